/*
 * Hands out per-atom toolkits for one molecule and rejects atoms that are not in it.
 */
package com.beldetia.marvin.editor.model.toolkit;

import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

public class MoleculeEditorToolkit {

    private final MoleculeGraph molecule;

    public MoleculeEditorToolkit(MoleculeGraph molecule) {
        this.molecule = molecule;
    }

    public AtomEditorToolkit getAtomEditorToolkit(MolAtom atom) {
        MoleculeGraph union = molecule.getGraphUnion();
        // Membership is tested on the graph union, so atoms of any fragment in it pass. A negative
        // index throws.
        if (union.indexOf(atom) < 0) {
            throw new IllegalArgumentException("The given atom's parent is not valid. The atom should be in the molecule of this toolkit.");
        }
        return new AtomEditorToolkit(atom, molecule);
    }

}
