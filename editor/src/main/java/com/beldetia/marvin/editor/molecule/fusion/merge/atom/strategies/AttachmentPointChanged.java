package com.beldetia.marvin.editor.molecule.fusion.merge.atom.strategies;

import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

import com.beldetia.marvin.editor.molecule.fusion.merge.atom.AtomMergeContext;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.AtomMergeStrategy;

/**
 * A lone attachment point (or an R atom of the host atom's own R-group) dropped on a host atom
 * switches the host atom's attachment point: an atom without one gets the next free order, an
 * atom with one loses it. The guest atom leaves the guest.
 */
public class AttachmentPointChanged extends AtomMergeStrategy {

    public AttachmentPointChanged(AtomMergeContext context) {
        super(context);
    }

    @Override
    public MolAtom merge() {
        MolAtom hostAtom = context.getHostAtom();
        // Any positive order counts as present. Zero or a negative order gets a new one.
        if (hostAtom.getRgroupAttachmentPointOrder() > 0) {
            hostAtom.setRgroupAttachmentPointOrder(0);
        } else {
            hostAtom.setRgroupAttachmentPointOrder(nextOrder(context.getHost().getGraphUnion()));
        }
        removeAtom(context.getGuestAtom(), context.getGuest());
        return hostAtom;
    }

    /**
     * Scans every atom of the host union, so orders 1 and 3 give 4 and gaps are never reused. With
     * no orders at all the result is 1.
     */
    private static int nextOrder(MoleculeGraph graph) {
        int max = 0;
        for (int i = 0; i < graph.getAtomCount(); i++) {
            max = Math.max(max, graph.getAtom(i).getRgroupAttachmentPointOrder());
        }
        return max + 1;
    }
}
