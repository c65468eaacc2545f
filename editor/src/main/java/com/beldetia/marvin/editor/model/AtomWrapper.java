package com.beldetia.marvin.editor.model;

import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

/**
 * Questions about an atom that the join asks.
 */
public class AtomWrapper {

    private final MolAtom atom;

    public AtomWrapper(MolAtom atom) {
        this.atom = atom;
    }

    /**
     * Atoms of different graphs, or without a graph, are never in the same fragment.
     */
    public static boolean inSameFragment(MolAtom atom1, MolAtom atom2) {
        MoleculeGraph parent = atom1.getParent();
        if (parent == null || parent != atom2.getParent()) {
            return false;
        }
        MoleculeGraph union = parent.getGraphUnion();
        // Fragment ids come from the union, so atoms in different subgraphs of one graph are
        // compared on a single numbering.
        int[] fragIds = union.getFragIds(1);
        return fragIds[union.indexOf(atom1)] == fragIds[union.indexOf(atom2)];
    }

    /**
     * An atom that only carries attributes for another: the any atom (0), a query string atom (131)
     * or an atom mapping marker (209, 210).
     */
    public boolean isFictionalOrSpecialAttributeAtom() {
        int atno = atom.getAtno();
        return atno == 0 || atno == 131 || atno == 209 || atno == 210;
    }

    /**
     * An atom of a real element, 1 to 118.
     */
    public boolean isExistingAtom() {
        // Atom numbers 0, 131, 209 and 210 all fall outside this range, so a fictional or special
        // attribute atom is never an existing atom.
        return atom.getAtno() >= 1 && atom.getAtno() <= 118;
    }
}
