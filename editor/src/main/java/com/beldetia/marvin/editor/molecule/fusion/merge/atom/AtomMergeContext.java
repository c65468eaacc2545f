/*
 * Immutable holder for the two graphs being merged, the active fragment and the host and guest
 * atoms. Instances come from AtomMergeContextBuilder, which rejects null values, and are read
 * through the getters by AtomMerger and MergeStrategyFactory.
 */
package com.beldetia.marvin.editor.molecule.fusion.merge.atom;

import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

public class AtomMergeContext {
    private final MoleculeGraph host;
    private final MoleculeGraph guest;
    private final MoleculeGraph activeFragment;
    private final MolAtom hostAtom;
    private final MolAtom guestAtom;

    /**
     * Package-private, so code outside this package has to build instances through builder(),
     * which null-checks every argument first.
     */
    AtomMergeContext(MoleculeGraph host, MoleculeGraph guest, MoleculeGraph activeFragment, MolAtom hostAtom, MolAtom guestAtom) {
        this.host = host;
        this.guest = guest;
        this.activeFragment = activeFragment;
        this.hostAtom = hostAtom;
        this.guestAtom = guestAtom;
    }

    public static AtomMergeContextBuilder builder() {
        return new AtomMergeContextBuilder();
    }

    public MoleculeGraph getHost() {
        return host;
    }

    public MoleculeGraph getGuest() {
        return guest;
    }

    public MoleculeGraph getActiveFragment() {
        return activeFragment;
    }

    public MolAtom getHostAtom() {
        return hostAtom;
    }

    public MolAtom getGuestAtom() {
        return guestAtom;
    }
}
