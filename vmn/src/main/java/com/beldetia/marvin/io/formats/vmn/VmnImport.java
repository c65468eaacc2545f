/*
 * Reads a VMN document from the stream handed to initMolImport and copies its main molecule into
 * the caller's molecule. initMolImport must run before readMol, because readMol reads the stored
 * inputStream field. createMol supplies the RgMolecule that readMol fills.
 */
package com.beldetia.marvin.io.formats.vmn;

import beldetia.calculations.clean.fixers.Fixer2D;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MolImportModule;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;

import com.beldetia.noam.connector.NOAMImporter;
import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.exceptions.FormatMismatchException;

import java.io.IOException;
import java.io.InputStream;

public class VmnImport extends MolImportModule {

    private InputStream inputStream;

    @Override
    public boolean readMol(Molecule m) throws MolFormatException, IOException {
        NOAMImporter importer = new NOAMImporter();
        DocumentImporterContext importerContext = importer.defaultBuilder().forcedToVMN().build();
        try {
            MDocument doc = importer.importDocument(inputStream, importerContext);
            // The main graph is 2D-fixed before copying. A graph that is an RgMolecule is copied
            // into m whole; any other graph is copied into the root of m, so m must then be an
            // RgMolecule.
            Fixer2D.fixStructure(doc.getMainMoleculeGraph());
            Molecule mainMol = (Molecule)doc.getMainMoleculeGraph();
            if (mainMol instanceof RgMolecule) {
                mainMol.clonecopy(m);
            } else {
                mainMol.clonecopy(((RgMolecule) m).getRoot());
            }
            return true;
        } catch (FormatMismatchException ex) {
            return false;
        }
    }

    @Override
    public Molecule createMol() {
        return new RgMolecule();
    }

    @Override
    public void setOptions(String options) throws IllegalArgumentException {
    }
    @Override
    public void initMolImport(MolInputStream inputStream) throws MolFormatException, IOException {
        super.initMolImport(inputStream);
        this.inputStream = inputStream;
    }
}
