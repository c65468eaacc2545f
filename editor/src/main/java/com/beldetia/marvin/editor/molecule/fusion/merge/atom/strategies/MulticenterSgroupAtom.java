package com.beldetia.marvin.editor.molecule.fusion.merge.atom.strategies;

import beldetia.struc.MolAtom;

import com.beldetia.marvin.editor.molecule.fusion.merge.atom.AtomMergeContext;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.AtomMergeStrategy;

/**
 * The general case, multicenter atoms included: the host atom survives with the guest atom's
 * attributes and bonds. Two multicenter atoms keep their groups here; JoinPointMerger unites them.
 */
public class MulticenterSgroupAtom extends AtomMergeStrategy {

    public MulticenterSgroupAtom(AtomMergeContext context) {
        super(context);
    }

    @Override
    public MolAtom merge() {
        // Unlike FictionalOrSpecialAttribute, the host atom's location is not restored here.
        return mergeGuestAtomIntoHostAtom();
    }
}
