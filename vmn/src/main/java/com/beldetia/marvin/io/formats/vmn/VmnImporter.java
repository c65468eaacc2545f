package com.beldetia.marvin.io.formats.vmn;

import beldetia.formats.AbstractBinaryImporter;
import beldetia.formats.BinaryImporter;
import beldetia.formats.Format;
import beldetia.formats.ImportOptions;
import beldetia.struc.Molecule;

/**
 * Binary importer registered for the "vmn" format.
 */
@Format(name = "vmn")
public class VmnImporter extends AbstractBinaryImporter implements ImportOptions, BinaryImporter<Molecule> {
}
