/*
 * Tests VMN export and import together as a round trip. Each test builds a molecule from SMILES or
 * from the inline molfile, exports it through VmnExport with an option string, and reads the bytes
 * back through VmnRecordReader and VmnImport. The tests cover the "AMN:" companion after the
 * document, atoms, coordinates and title surviving the trip, refusal of a contracted S-group
 * unless "expandSgroups" is given, and input that is not VMN.
 */
package com.beldetia.marvin.io.formats.vmn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MolExportException;
import beldetia.struc.Molecule;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class VmnTest {
    /** Benzoic acid, its COOH a contracted SUP group. */
    private static final String SUP_MOL = """
            benzoic acid
              test

              9  9  0  0  0  0  0  0  0  0999 V2000
                0.0000    1.4000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0
                1.2124    0.7000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0
                1.2124   -0.7000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0
                0.0000   -1.4000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0
               -1.2124   -0.7000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0
               -1.2124    0.7000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0
                0.0000    2.8000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0
                1.2124    3.5000    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0
               -1.2124    3.5000    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0
              1  2  2  0  0  0  0
              2  3  1  0  0  0  0
              3  4  2  0  0  0  0
              4  5  1  0  0  0  0
              5  6  2  0  0  0  0
              6  1  1  0  0  0  0
              1  7  1  0  0  0  0
              7  8  2  0  0  0  0
              7  9  1  0  0  0  0
            M  STY  1   1 SUP
            M  SAL   1  3   7   8   9
            M  SBL   1  1   7
            M  SMT   1 COOH
            M  END
            """;
    /**
     * The same compound as SUP_MOL, with nine heavy atoms: seven carbons and two oxygens.
     */
    private static final String BENZOIC_ACID = "OC(=O)c1ccccc1";

    private static byte[] export(Molecule mol, String opts) throws Exception {
        VmnExport export = new VmnExport();
        // The tests pass "", null, "other" and "other,expandSgroups" here, so open must accept an
        // empty or missing option string.
        export.open(opts, null);
        return (byte[]) export.convert(mol);
    }

    /** Through VmnRecordReader and VmnImport; null when readMol says no. */
    private static Molecule readBack(byte[] data) throws Exception {
        VmnRecordReader reader = new VmnRecordReader(new ByteArrayInputStream(data), null);
        MRecord rec = reader.nextRecord();
        // A second nextRecord must give null, because the reader treats the whole input as one
        // record.
        assertNull(reader.nextRecord(), "the whole input is one record");
        VmnImport importer = new VmnImport();
        // Only the record's molecule bytes reach the importer, not the original stream.
        importer.initMolImport(new MolInputStream(new ByteArrayInputStream(rec.getMolBytes())));
        Molecule mol = importer.createMol();
        // A false from readMol becomes null, and inputThatIsNotVmnIsNotRead relies on this.
        return importer.readMol(mol) ? mol : null;
    }

    private static String smiles(Molecule mol) throws Exception {
        return MolExporter.exportToFormat(mol, "smiles");
    }

    @Test
    void exportWritesTheDocumentAndItsCompanion() throws Exception {
        Molecule mol = MolImporter.importMol(BENZOIC_ACID, "smiles");
        byte[] data = export(mol, "");
        String text = new String(data, StandardCharsets.UTF_8);
        // A result above zero means the marker is not at the start, and the endsWith check means
        // something follows it, so the document comes first and the companion after it.
        assertTrue(text.indexOf("AMN:") > 0 && !text.endsWith("AMN:"), text);
        Molecule back = readBack(data);
        assertEquals(9, back.getAtomCount());
        // Comparing SMILES checks bond orders and connections, not only the atom count.
        assertEquals(smiles(mol), smiles(back));
    }

    @Test
    void importBringsBackAtomsBondsCoordinatesAndTitle() throws Exception {
        // Removes every "M  S" line (STY, SAL, SBL and SMT), which leaves the same molfile without
        // its S-group, ending at "M  END".
        Molecule mol = MolImporter.importMol(SUP_MOL.replaceAll("M  S.*\n", ""), "mol");
        Molecule back = readBack(export(mol, null));
        assertEquals("benzoic acid", back.getName());
        assertEquals(9, back.getBondCount());
        // Atoms are compared index by index, so the round trip must keep atom order; z is not
        // compared.
        for (int i = 0; i < 9; i++) {
            assertEquals(mol.getAtom(i).getSymbol(), back.getAtom(i).getSymbol());
            assertEquals(mol.getAtom(i).getLocation().x, back.getAtom(i).getLocation().x, 1e-9);
            assertEquals(mol.getAtom(i).getLocation().y, back.getAtom(i).getLocation().y, 1e-9);
        }
    }

    @Test
    void contractedGroupIsRefusedWithoutExpandSgroups() throws Exception {
        Molecule mol = MolImporter.importMol(SUP_MOL, "mol");
        // "other" alone lacks expandSgroups, and the message must name that option in quotes.
        MolExportException e = assertThrows(MolExportException.class, () -> export(mol, "other"));
        assertTrue(e.getMessage().contains("\"expandSgroups\""), e.getMessage());
    }

    @Test
    void expandSgroupsExportsEveryAtom() throws Exception {
        Molecule mol = MolImporter.importMol(SUP_MOL, "mol");
        // Options are comma separated, and expandSgroups turns the contracted COOH back into its
        // three ordinary atoms.
        Molecule back = readBack(export(mol, "other,expandSgroups"));
        assertEquals(9, back.getAtomCount());
        assertFalse(back.hasContractedSgroup());
        // The exact string follows the molfile's order: ring atoms 1 to 6 first, then the carboxyl
        // carbon 7 and oxygens 8 and 9.
        assertEquals("C1(=CC=CC=C1)C(=O)O", smiles(back), "benzoic acid in the molfile's atom order");
    }

    @Test
    void inputThatIsNotVmnIsNotRead() throws Exception {
        // Two text lines with no VMN header must make readMol return false rather than throw, and
        // must still form one record.
        assertNull(readBack("benzoic acid\nOC(=O)c1ccccc1\n".getBytes(StandardCharsets.UTF_8)));
    }
}
