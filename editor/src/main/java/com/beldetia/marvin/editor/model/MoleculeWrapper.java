package com.beldetia.marvin.editor.model;

import beldetia.struc.MoleculeGraph;

/**
 * Questions about a molecule that the join asks.
 */
public class MoleculeWrapper {

    private final MoleculeGraph molecule;

    public MoleculeWrapper(MoleculeGraph molecule) {
        this.molecule = molecule;
    }

    /**
     * The molecule is a single atom without bonds.
     */
    public boolean isAtom() {
        // The counts are over the graph union, so atoms or bonds in any subgraph also count.
        MoleculeGraph union = molecule.getGraphUnion();
        return union.getAtomCount() == 1 && union.getBondCount() == 0;
    }
}
