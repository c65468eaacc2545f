package com.beldetia.marvin.editor.molecule.fusion.merge.atom.operation;

import beldetia.struc.MolAtom;

/**
 * Merges the charge and the radical of a guest atom into a host atom.
 */
public class ElectronShellPropertiesMerger {

    private final MolAtom hostAtom;
    private final MolAtom guestAtom;

    public ElectronShellPropertiesMerger(MolAtom hostAtom, MolAtom guestAtom) {
        this.hostAtom = hostAtom;
        this.guestAtom = guestAtom;
    }

    /**
     * A guest of a real element brings its own charge and radical, zero included, as it brings its
     * element. Any other guest (any atom, query atom) only sets the ones it has.
     */
    public void mergeElectronShellProperties() {
        // Only atomic numbers 1 to 118 count. For example, a carbon guest with charge 0 clears a
        // host charge of +1, while an atno-0 guest with charge 0 leaves it.
        boolean realElement = guestAtom.getAtno() > 0 && guestAtom.getAtno() <= 118;
        if (realElement || guestAtom.getCharge() != 0) {
            hostAtom.setCharge(guestAtom.getCharge());
        }
        if (realElement || guestAtom.getRadical() != 0) {
            hostAtom.setRadical(guestAtom.getRadical());
        }
    }
}
