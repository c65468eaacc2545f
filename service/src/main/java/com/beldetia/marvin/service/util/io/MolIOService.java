package com.beldetia.marvin.service.util.io;

import beldetia.formats.MolExporter;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

/**
 * Reads and writes structures; stateless, so one instance can be shared.
 */
public class MolIOService {

    /**
     * A null format means the format is recognised from the structure.
     */
    public Molecule importMol(String structure, String format) throws MolFormatException {
        // Only static calls, so the instance holds no state and needs no locking.
        return MolImporter.importMol(structure, format);
    }

    public String exportMol(Molecule molecule, String format) throws MolFormatException {
        return MolExporter.exportToFormat(molecule, format);
    }
}
