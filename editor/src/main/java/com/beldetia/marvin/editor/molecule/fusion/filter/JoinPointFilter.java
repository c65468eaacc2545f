package com.beldetia.marvin.editor.molecule.fusion.filter;

import beldetia.struc.MolAtom;

/**
 * Decides whether a host atom and a guest atom may be joined.
 */
public interface JoinPointFilter {

    /**
     * Every filter is asked about every pair. A single false drops the pair.
     */
    boolean isValidJoin(MolAtom hostAtom, MolAtom guestAtom);
}
