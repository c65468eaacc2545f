package com.beldetia.marvin.editor.molecule.fusion.merge.atom.strategies;

import beldetia.struc.MolAtom;

import com.beldetia.marvin.editor.molecule.fusion.merge.atom.AtomMergeStrategy;

/**
 * Changes nothing: both atoms stay as they are.
 */
public class NullOperation extends AtomMergeStrategy {

    public NullOperation() {
        // merge never reads the context, so null is passed.
        super(null);
    }

    /**
     * Null, so the guest atom counts as the surviving one and the host atom is kept too.
     */
    @Override
    public MolAtom merge() {
        return null;
    }
}
