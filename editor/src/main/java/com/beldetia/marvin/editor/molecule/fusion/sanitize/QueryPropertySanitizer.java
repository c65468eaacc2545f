package com.beldetia.marvin.editor.molecule.fusion.sanitize;

import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops query properties that a join made impossible to match.
 */
public class QueryPropertySanitizer {

    /** Query properties that count the neighbours of an atom. */
    private static final String[] NEIGHBOUR_COUNTS = {"s", "D", "X"};

    /**
     * On the merged atoms and the joined fragment's atoms, a neighbour count below the atom's bond
     * count is dropped. Values from 255 up are commands or "as drawn", not counts, and stay.
     */
    public void sanitizeQueryProperties(MoleculeGraph molToJoin, List<MolAtom> mergedAtoms) {
        // Works on a copy, so the caller's list is left unchanged. An atom in both lists is
        // checked twice; the second pass sees -1 and skips it.
        List<MolAtom> atoms = new ArrayList<>(mergedAtoms);
        atoms.addAll(molToJoin.getGraphUnion().atoms());
        for (MolAtom atom : atoms) {
            for (String name : NEIGHBOUR_COUNTS) {
                int count = atom.getQPropAsInt(name);
                // For example, "D" of 2 on an atom with three bonds becomes -1, while 2 on an atom
                // with two bonds stays.
                if (count >= 0 && count < 255 && count < atom.getBondCount()) {
                    atom.setQProp(name, -1);
                }
            }
        }
    }
}
