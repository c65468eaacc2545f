package com.beldetia.marvin.editor.molecule.fusion.merge.atom.strategies;

import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;

import com.beldetia.marvin.editor.molecule.fusion.merge.atom.AtomMergeContext;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.AtomMergeStrategy;

/**
 * A lone guest atom dropped on a host atom only gives it its attributes (element, charge, query
 * properties ...). The host atom keeps its place and its bonds.
 */
public class FictionalOrSpecialAttribute extends AtomMergeStrategy {

    public FictionalOrSpecialAttribute(AtomMergeContext context) {
        super(context);
    }

    @Override
    public MolAtom merge() {
        MolAtom hostAtom = context.getHostAtom();
        // The place is saved before the merge and put back after it, since the merge may move the
        // host atom.
        DPoint3 place = hostAtom.getLocation();
        mergeGuestAtomIntoHostAtom();
        hostAtom.setLocation(place);
        return hostAtom;
    }
}
