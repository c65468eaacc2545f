package com.beldetia.marvin.editor.molecule.fusion.merge.atom.strategies;

import beldetia.struc.MolAtom;

import com.beldetia.marvin.editor.molecule.fusion.merge.atom.AtomMergeContext;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.AtomMergeStrategy;

/**
 * A guest atom with bonds dropped on a superatom: the bonds move onto the superatom, which keeps
 * its own label and attributes.
 */
public class ConnectingBondToSuperAtom extends AtomMergeStrategy {

    public ConnectingBondToSuperAtom(AtomMergeContext context) {
        super(context);
    }

    @Override
    public MolAtom merge() {
        MolAtom hostAtom = context.getHostAtom();
        MolAtom guestAtom = context.getGuestAtom();
        // The bonds move while the guest atom still holds them. The host atom's own attributes are
        // never touched.
        moveBonds(guestAtom, hostAtom);
        removeAtom(guestAtom, context.getGuest());
        return hostAtom;
    }
}
