/*
 * Collects the five inputs of an atom merge through chained setters and turns them into an
 * AtomMergeContext. Each setter returns the builder itself, and setters may be called in any order
 * or repeatedly, with the last value kept. No value is checked until createMergeContext runs.
 */
package com.beldetia.marvin.editor.molecule.fusion.merge.atom;

import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

import com.google.common.base.Preconditions;

public class AtomMergeContextBuilder {
    private MoleculeGraph host;
    private MoleculeGraph guest;
    private MoleculeGraph activeFragment;
    private MolAtom hostAtom;
    private MolAtom guestAtom;

    AtomMergeContextBuilder() {
    }

    public AtomMergeContextBuilder setHost(MoleculeGraph host) {
        this.host = host;
        return this;
    }

    public AtomMergeContextBuilder setGuest(MoleculeGraph guest) {
        this.guest = guest;
        return this;
    }

    public AtomMergeContextBuilder setActiveFragment(MoleculeGraph activeFragment) {
        this.activeFragment = activeFragment;
        return this;
    }

    public AtomMergeContextBuilder setHostAtom(MolAtom hostAtom) {
        this.hostAtom = hostAtom;
        return this;
    }

    public AtomMergeContextBuilder setGuestAtom(MolAtom guestAtom) {
        this.guestAtom = guestAtom;
        return this;
    }

    /**
     * Fields are checked in declaration order, so the first null one makes Guava's checkNotNull
     * throw a NullPointerException with that field's message, and no context is built. The builder
     * keeps its values afterwards.
     */
    public AtomMergeContext createMergeContext() {
        Preconditions.checkNotNull(host, "'host' cant be null!");
        Preconditions.checkNotNull(guest, "'guest' cant be null!");
        Preconditions.checkNotNull(activeFragment, "'activeFragment' cant be null!");
        Preconditions.checkNotNull(hostAtom, "'hostAtom' cant be null!");
        Preconditions.checkNotNull(guestAtom, "'guestAtom' cant be null!");

        return new AtomMergeContext(host, guest, activeFragment, hostAtom, guestAtom);
    }
}
