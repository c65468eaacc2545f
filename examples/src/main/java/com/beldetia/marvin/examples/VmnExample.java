package com.beldetia.marvin.examples;

import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MolExportException;
import beldetia.struc.Molecule;

import com.beldetia.marvin.io.formats.vmn.VmnExport;
import com.beldetia.marvin.io.formats.vmn.VmnImport;
import com.beldetia.marvin.io.formats.vmn.VmnRecordReader;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The host's part for the VMN plug-in. Arguments: a structure (text, or a file holding it), its format, and
 * optionally the export options (e.g. expandSgroups). Exports the structure with VmnExport to a file, reads the
 * file back through VmnRecordReader and VmnImport, and prints the molecule as SMILES with its atom count.
 * With the format "vmn" the given file is read back as it is, without the export.
 */
public final class VmnExample {

    public static void main(String[] args) throws Exception {
        Path given = Path.of(args[0]);
        // A regular file at args[0] is read for its content. Otherwise args[0] itself is taken as
        // the structure text.
        boolean isFile = Files.isRegularFile(given);
        Path vmn = given;
        // With the format "vmn" the export is skipped and the given path is read back directly.
        if (!args[1].equals("vmn")) {
            Molecule mol = MolImporter.importMol(isFile ? Files.readString(given) : args[0], args[1]);
            System.out.println("input: '" + MolExporter.exportToFormat(mol, "smiles") + "', " + mol.getAtomCount() + " atoms");
            VmnExport exporter = new VmnExport();
            // The third argument is optional; without it the export options are empty.
            exporter.open(args.length > 2 ? args[2] : "", null);
            byte[] bytes;
            try {
                // The VMN export result is used as raw bytes.
                bytes = (byte[]) exporter.convert(mol);
            } catch (MolExportException e) {
                // A refused export ends the run, and no file is written.
                System.out.println("export refused: " + e.getMessage());
                return;
            }
            vmn = Files.createTempFile("example", ".vmn");
            Files.write(vmn, bytes);
            System.out.println("exported " + bytes.length + " bytes to " + vmn);
        }

        try (InputStream in = Files.newInputStream(vmn)) {
            // Only the first record of the file is read.
            MRecord rec = new VmnRecordReader(in, null).nextRecord();
            VmnImport importer = new VmnImport();
            importer.initMolImport(rec, vmn.toString());
            Molecule mol = importer.createMol();
            // readMol returns false for input that is not VMN, and nothing more is printed.
            if (!importer.readMol(mol)) {
                System.out.println("readMol: false (not VMN)");
                return;
            }
            System.out.println("read back: '" + MolExporter.exportToFormat(mol, "smiles") + "', " + mol.getAtomCount()
                    + " atoms, contracted groups: " + mol.hasContractedSgroup());
        }
    }
}
