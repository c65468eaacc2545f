package com.beldetia.marvin.editor.molecule.fusion.merge;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.MulticenterSgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

/**
 * Takes the joined guest atoms into the host S-groups that they now belong to.
 */
public class SgroupMerger {

    /**
     * Class comment: the options passed to mergeToSgroup are never read.
     */
    private final MoleculeGraph host;
    private final MoleculeGraph guest;

    public SgroupMerger(MoleculeGraph host, MoleculeGraph guest) {
        this.host = host;
        this.guest = guest;
    }

    /**
     * A guest joined at an atom of a host S-group, such as a repeating unit, becomes part of it, as
     * a substituent of the group does. A superatom or multicenter group keeps its border. The
     * options do not change which groups take the atoms.
     */
    public void mergeToSgroup(MolAtom atom, int options) {
        // Only a Molecule host has an S-group array here. Any other host leaves the groups
        // unchanged.
        if (!(host instanceof Molecule)) {
            return;
        }
        // The union is taken once, before atoms are added to any group.
        MoleculeGraph hostUnion = host.getGraphUnion();
        for (Sgroup sgroup : ((Molecule) host).getSgroupArray()) {
            if (sgroup.contains(atom) && !(sgroup instanceof SuperatomSgroup) && !(sgroup instanceof MulticenterSgroup)) {
                for (MolAtom joined : guest.getGraphUnion().getAtomArray()) {
                    // Guest atoms removed by the merge are not in the host union, so they never
                    // join a group. An atom is added to every matching group it qualifies for.
                    if (hostUnion.contains(joined)) {
                        sgroup.add(joined);
                    }
                }
            }
        }
    }
}
