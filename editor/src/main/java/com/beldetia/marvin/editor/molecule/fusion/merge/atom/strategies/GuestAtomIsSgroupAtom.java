package com.beldetia.marvin.editor.molecule.fusion.merge.atom.strategies;

import beldetia.struc.MolAtom;

import com.beldetia.marvin.editor.molecule.fusion.merge.atom.AtomMergeContext;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.AtomMergeStrategy;

/**
 * A superatom dropped on a host atom takes its place: the host atom's bonds move onto the
 * superatom, and the host atom leaves the host.
 */
public class GuestAtomIsSgroupAtom extends AtomMergeStrategy {

    public GuestAtomIsSgroupAtom(AtomMergeContext context) {
        super(context);
    }

    /**
     * Null: the guest atom survives.
     */
    @Override
    public MolAtom merge() {
        MolAtom hostAtom = context.getHostAtom();
        MolAtom guestAtom = context.getGuestAtom();
        // The superatom takes the host atom's place before the bonds move. The host atom is
        // removed only after its bonds have moved.
        guestAtom.setLocation(hostAtom.getLocation());
        moveBonds(hostAtom, guestAtom);
        removeAtom(hostAtom, context.getHost());
        return null;
    }
}
