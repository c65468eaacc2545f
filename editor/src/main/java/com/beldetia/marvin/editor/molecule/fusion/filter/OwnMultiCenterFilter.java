/*
 * A join filter that refuses a pair when either atom is a multicenter atom whose multicenter
 * S-group in the host also holds the other atom. The check runs both ways because either side of
 * the pair may be the center.
 */
package com.beldetia.marvin.editor.molecule.fusion.filter;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.sgroup.MulticenterSgroup;

/**
 * Refuses to join a multicenter atom to an atom of its own multicenter group.
 */
public class OwnMultiCenterFilter implements JoinPointFilter {

    private final Molecule host;

    public OwnMultiCenterFilter(Molecule host) {
        this.host = host;
    }

    @Override
    public boolean isValidJoin(MolAtom hostAtom, MolAtom guestAtom) {
        return !isOwnGroupMember(hostAtom, guestAtom) && !isOwnGroupMember(guestAtom, hostAtom);
    }

    private boolean isOwnGroupMember(MolAtom center, MolAtom atom) {
        // 137: multicenter atom type
        if (center.getAtno() != 137) {
            return false;
        }
        // A center that lies in no multicenter group of the host does not block the join.
        MulticenterSgroup sgroup = host.findContainingMulticenterSgroup(center);
        return sgroup != null && sgroup.contains(atom);
    }
}
