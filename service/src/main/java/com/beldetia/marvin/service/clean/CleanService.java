package com.beldetia.marvin.service.clean;

import beldetia.calculations.clean.Cleaner;
import beldetia.struc.Molecule;

/**
 * Gives a molecule coordinates in the requested dimension.
 */
public class CleanService {

    /**
     * Only static methods, so no instances.
     */
    private CleanService() {
    }

    /**
     * Cleans the molecule in place; a failed layout is reported as a CleanException.
     */
    public static void cleanMolecule(Molecule molecule, int dim) throws CleanException {
        // Only runtime exceptions are wrapped. Errors pass through unchanged.
        try {
            Cleaner.clean(molecule, dim);
        } catch (RuntimeException e) {
            // The message names the dimension, for example "Molecule cannot be cleaned in 2D:
            // ...".
            throw new CleanException("Molecule cannot be cleaned in " + dim + "D: " + e.getMessage(), e);
        }
    }
}
