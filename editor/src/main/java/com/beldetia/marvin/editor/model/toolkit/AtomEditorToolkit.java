/*
 * Answers editing questions about one atom: whether another atom may replace it, and whether it
 * has free attachment points in a superatom group it belongs to.
 */
package com.beldetia.marvin.editor.model.toolkit;

import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.sgroup.SgroupAtom;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.util.ArrayList;
import java.util.List;

public class AtomEditorToolkit {

    private final MolAtom atom;
    private final MoleculeGraph parent;

    AtomEditorToolkit(MolAtom atom, MoleculeGraph parent) {
        this.parent = parent;
        this.atom = atom;
    }

    /**
     * A group atom fits only when every existing bond can take a free attachment point. For
     * example, 3 bonds against 2 free points gives false. Any other atom is accepted.
     */
    public boolean isReplaceableBy(MolAtom replacerAtom) {
        if (replacerAtom instanceof SgroupAtom sgroupAtom) {
            return atom.getBondCount() <= sgroupAtom.getSgroup().getFreeAttachmentPointCount();
        }
        return true;
    }

    private List<Integer> getFreeAttachmentPoints() {
        // An atom outside any superatom group yields an empty list, so
        // thereIsNoFreeAttachmentPoints returns true.
        if (atom.getAttachParentSgroup() instanceof SuperatomSgroup sgroup) {
            return sgroup.getFreeAttachmentPointOrders(atom);
        }
        return new ArrayList<>();
    }

    public boolean thereIsNoFreeAttachmentPoints() {
        return getFreeAttachmentPoints().isEmpty();
    }

}
