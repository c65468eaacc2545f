package com.beldetia.marvin.editor.molecule.fusion.filter;

import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

/**
 * Refuses to join a multicenter atom to an atom that is not multicenter.
 */
public class MulticenterSgroupJoinFilter implements JoinPointFilter {

    /**
     * The atom types alone decide, so the graphs are not kept.
     */
    public MulticenterSgroupJoinFilter(MoleculeGraph host, MoleculeGraph guest) {
    }

    /**
     * Two multicenter atoms pass, and so do two atoms that are not multicenter. Only a mixed pair
     * is refused.
     */
    @Override
    public boolean isValidJoin(MolAtom hostAtom, MolAtom guestAtom) {
        // 137: multicenter atom type
        return (hostAtom.getAtno() == 137) == (guestAtom.getAtno() == 137);
    }
}
