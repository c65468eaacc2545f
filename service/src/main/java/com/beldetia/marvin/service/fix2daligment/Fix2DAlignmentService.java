package com.beldetia.marvin.service.fix2daligment;

import beldetia.calculations.clean.fixers.Fixer2D;
import beldetia.struc.Molecule;

/**
 * Makes sure a molecule has a 2D layout before it is aligned or exported.
 */
public class Fix2DAlignmentService {

    /**
     * Only static methods, so no instances.
     */
    private Fix2DAlignmentService() {
    }

    /**
     * A molecule without 2D coordinates is laid out; one that has them is left as it is. The
     * options are accepted for the callers' sake and not used.
     */
    public static void fixMolecule(Molecule molecule, String options) {
        // The molecule is changed in place and nothing is returned.
        Fixer2D.fixStructure(molecule);
    }
}
