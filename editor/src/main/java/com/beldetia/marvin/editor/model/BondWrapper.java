package com.beldetia.marvin.editor.model;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;

/**
 * Questions about a bond that the join asks after atoms were merged.
 */
public class BondWrapper {

    private final MolBond bond;

    public BondWrapper(MolBond bond) {
        this.bond = bond;
    }

    /**
     * A bond is invalid after a merge when one of its ends left every graph, or when it lies on the
     * given atom and either joins it to itself or doubles an earlier bond of the atom.
     */
    public boolean isBondInvalid(MolAtom atom) {
        // This check comes first, so a bond with a detached end is invalid whatever atom is
        // passed.
        if (bond.getAtom1().getParent() == null || bond.getAtom2().getParent() == null) {
            return true;
        }
        if (bond.getAtom1() != atom && bond.getAtom2() != atom) {
            return false;
        }
        if (isBondSelfCyclic()) {
            return true;
        }
        MolAtom other = bond.getOtherAtom(atom);
        // Only bonds listed before this one count. Of two bonds between the same atoms, the first
        // stays valid and the later one is reported.
        for (int i = 0; i < atom.getBondCount() && atom.getBond(i) != bond; i++) {
            if (atom.getBond(i).getOtherAtom(atom) == other) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both ends are the same atom.
     */
    public boolean isBondSelfCyclic() {
        return bond.getAtom1() == bond.getAtom2();
    }
}
