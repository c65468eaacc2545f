package com.beldetia.marvin.editor.sgroup.utils;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.util.Arrays;
import java.util.function.Predicate;

/**
 * Finds and ungroups the S-groups that a new bond breaks.
 */
public final class ValidateSgroups {

    private ValidateSgroups() {
    }

    /**
     * The host S-groups holding the atom that the bond breaks, or null when there are none.
     */
    public static Sgroup[] getRemovableSgroups(MolAtom atom, MolBond bond, MoleculeGraph host) {
        // Without a bond nothing can be broken.
        if (bond == null) {
            return null;
        }
        Sgroup[] removable = findBroken(host, bond, sgroup -> sgroup.contains(atom));
        return removable.length == 0 ? null : removable;
    }

    /**
     * Ungroups each S-group: it leaves its molecule, its atoms stay.
     */
    public static void ungroupSgroupOf(Sgroup[] sgroups) {
        for (Sgroup sgroup : sgroups) {
            // Each S-group is ungrouped by its own parent molecule, which may differ between
            // entries.
            sgroup.getParentMolecule().ungroupSgroup(sgroup);
        }
    }

    /**
     * Ungroups the host S-groups that the bond breaks.
     */
    public static void ungroupSgroupOf(MolBond bond, MoleculeGraph host) {
        // Every S-group is a candidate here, not only those holding one atom. An empty result
        // ungroups nothing.
        ungroupSgroupOf(findBroken(host, bond, sgroup -> true));
    }

    private static Sgroup[] findBroken(MoleculeGraph host, MolBond bond, Predicate<Sgroup> candidate) {
        // Only a Molecule has S-groups; any other graph breaks none.
        if (!(host instanceof Molecule)) {
            return new Sgroup[0];
        }
        return Arrays.stream(((Molecule) host).getSgroupArray())
                .filter(candidate)
                .filter(sgroup -> isBrokenBy(sgroup, bond))
                .toArray(Sgroup[]::new);
    }

    /**
     * A bond breaks a superatom group when it crosses the group's border at an atom without an
     * attachment point. Other groups keep what is joined to them: SgroupMerger takes it in.
     */
    private static boolean isBrokenBy(Sgroup sgroup, MolBond bond) {
        boolean in1 = sgroup.contains(bond.getAtom1());
        boolean in2 = sgroup.contains(bond.getAtom2());
        // With both ends inside or both outside, the bond does not cross the border.
        if (in1 == in2 || !(sgroup instanceof SuperatomSgroup superatomSgroup)) {
            return false;
        }
        // The end inside the group is the one checked; an attachment point there lets the bond in.
        return superatomSgroup.getAttachmentPointOrders(in1 ? bond.getAtom1() : bond.getAtom2()).isEmpty();
    }
}
