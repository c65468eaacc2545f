/*
 * Runs whole CSV round trips through the service. Records are read and each is imported as a
 * molecule, molecules are exported as a header and rows, and the recognizer is fed lines one at a
 * time. The shared helpers drive the modules in a host's order: options or open first, then one
 * init and read, or one convert, per record. Cases cover column choice by header, by index and by
 * field list, tolerated import failures, quoting in each style, and recognition.
 */
package com.beldetia.marvin.io.formats.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.formats.MolExporter;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.formats.MolInputStream;
import beldetia.formats.recognizer.Recognizer;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;
import beldetia.struc.Molecule;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CsvServiceImplTest {

    /**
     * A two-atom molfile, carbon bonded once to oxygen, used as a multi-line value inside a quoted
     * CSV cell; MolStringFixerTest reuses it.
     */
    static final String MOLFILE = "\n  test\n\n  2  1  0  0  0  0  0  0  0  0999 V2000\n"
            + "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "    1.5000    0.0000    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "  1  2  1  0  0  0  0  0  0  0  0  0\nM  END\n";

    private final CsvServiceImpl service = new CsvServiceImpl();

    /** The host's part of CSV import: every record read and imported. */
    static List<Molecule> importAll(String csv, String opts) throws Exception {
        CsvServiceImpl service = new CsvServiceImpl();
        // The record reader and the import module get the same option string: the reader when it
        // is created, the module through setOptions.
        MRecordReader reader = service.createCsvRecordReader(
                new MolInputStream(new ByteArrayInputStream(csv.getBytes(StandardCharsets.UTF_8))), opts);
        MolImportModule importer = service.createCsvImport();
        importer.setOptions(opts);
        List<Molecule> mols = new ArrayList<>();
        // Reading stops when nextRecord returns null; each record passes through initMolImport
        // before createMol and readMol, and a false from readMol fails the test.
        for (MRecord rec = reader.nextRecord(); rec != null; rec = reader.nextRecord()) {
            importer.initMolImport(rec, null);
            Molecule m = importer.createMol();
            assertTrue(importer.readMol(m));
            mols.add(m);
        }
        return mols;
    }

    static String exportAll(String opts, List<Molecule> mols) throws Exception {
        MolExportModule exporter = new CsvServiceImpl().createCsvExport(null);
        // open may return null, as it does when headless, so the text then starts with the first
        // row; each convert call returns one row with its line end.
        Object head = exporter.open(opts, null);
        StringBuilder sb = new StringBuilder(head == null ? "" : head.toString());
        for (Molecule m : mols) {
            sb.append(exporter.convert(m));
        }
        return sb.toString();
    }

    @Test
    void importsRowsWithTheMoleculeColumnFoundByHeader() throws Exception {
        // An empty SMILES cell gives a molecule with no atoms rather than an error, and the
        // molecule column is not kept as a property, so only name and mw remain, in header order.
        List<Molecule> mols = importAll("name,SMILES,mw\nethanol,CCO,46.07\nempty,,0\nbenzene,c1ccccc1,78.11\n", "");
        assertEquals(3, mols.size());
        assertEquals(List.of(3, 0, 6), mols.stream().map(Molecule::getAtomCount).toList());
        assertEquals("ethanol", mols.get(0).getPropertyObject("name"));
        assertEquals("0", mols.get(1).getPropertyObject("mw"));
        assertEquals("78.11", mols.get(2).getPropertyObject("mw"));
        assertEquals(List.of("name", "mw"), List.of(mols.get(2).properties().getKeys()));

        // Ragged rows: the extra cell is stored under the name column_1, and a short row gives an
        // empty molecule that still keeps the cells it has.
        List<Molecule> ragged = importAll("name,smiles\nmethane,C,extra\nshort\n", "");
        assertEquals("extra", ragged.get(0).getPropertyObject("column_1"));
        assertEquals(0, ragged.get(1).getAtomCount());
        assertEquals("short", ragged.get(1).getPropertyObject("name"));
    }

    @Test
    void importsByColumnIndexWhenHeadlessAndByFieldListWithMultiLineMolfile() throws Exception {
        // With headless and struc1 the second cell is the structure, and the first is stored as
        // column_0.
        List<Molecule> headless = importAll("ethanol,CCO\nammonia,N\n", "headless,struc1");
        assertEquals(List.of(3, 1), headless.stream().map(Molecule::getAtomCount).toList());
        assertEquals("ammonia", headless.get(1).getPropertyObject("column_0"));

        // Two records come back from three lines, so the first line is still skipped as a header
        // when a field list is given; the quoted multi-line molfile stays one cell.
        String csv = "anything,x\n\"" + MOLFILE + "\",m1\nCCN,m2\n";
        List<Molecule> fields = importAll(csv, "fmol,fid");
        assertEquals(2, fields.size());
        assertEquals("CO", MolExporter.exportToFormat(fields.get(0), "smiles"));
        assertEquals("m1", fields.get(0).getPropertyObject("id"));
        assertEquals(3, fields.get(1).getAtomCount());
        // formatmol makes the single cell be read as a molfile, which gives its two atoms.
        assertEquals(2, importAll("x\n\"" + MOLFILE + "\"\n", "fmol,formatmol").get(0).getAtomCount());
    }

    @Test
    void failedImportIsToleratedOnlyForNames() throws Exception {
        // With names as the format, an unknown name leaves an empty molecule that keeps its other
        // cells, while an unclosed ring in SMILES under default settings throws.
        List<Molecule> names = importAll("name,id\nethanol,1\nno such compound,2\n", "strucname,formatname");
        assertEquals(List.of(3, 0), names.stream().map(Molecule::getAtomCount).toList());
        assertEquals("2", names.get(1).getPropertyObject("id"));
        assertThrows(MolFormatException.class, () -> importAll("smiles\nC1CC\n", ""));
    }

    @Test
    void exportsHeaderOnceThenOneRowPerMolecule() throws Exception {
        Molecule a = withProps(MolImporter.importMol("CCO", "smiles"), "name", "ethanol", "mw", "46");
        Molecule b = withProps(MolImporter.importMol("N", "smiles"), "name", "ammonia");
        String sa = MolExporter.exportToFormat(a, "smiles");
        // The header is written once, before the first row; a molecule without mw gets an empty
        // last cell, so every row has as many cells as the header.
        assertEquals("mol,name,mw\n" + sa + ",ethanol,46\nN,ammonia,\n", exportAll("", List.of(a, b)));
        assertEquals(sa + ",ethanol,46\n", exportAll("headless", List.of(a)));
        // A field list sets both the columns and their order, and the smiles field takes the
        // structure.
        assertEquals("mw,smiles\n46," + sa + "\n", exportAll("fmw,fsmiles", List.of(a)));

        // A molfile exported in a cell reads back through the same field list with its structure
        // and id.
        String mol = exportAll("formatmol,fid,fmol", List.of(withProps(a, "id", "7")));
        List<Molecule> back = importAll(mol, "fid,fmol");
        assertEquals(sa, MolExporter.exportToFormat(back.get(0), "smiles"));
        assertEquals("7", back.get(0).getPropertyObject("id"));
    }

    @Test
    void propertyValuesSurviveExportAndImportInEachStyle() throws Exception {
        // One value holding a quote, a comma, a tab, a backslash, a line break and a non-ASCII
        // letter must survive each style, including the empty option and styleDefault.
        String value = "say \"hi\",\ttab \\ back\nnew line caf\u00e9";
        for (String style : new String[] {"", "stylebeldetia", "stylerfc4180", "styletdf", "styleDefault"}) {
            String csv = exportAll(style, List.of(withProps(new Molecule(), "note", value)));
            assertEquals(value, importAll(csv, style).get(0).getPropertyObject("note"), style);
        }
        // The default style quotes with backslash escapes, while RFC 4180 doubles the quote inside
        // the quotes.
        assertTrue(exportAll("", List.of(withProps(new Molecule(), "n", "a\"b"))).endsWith("\"a\\\\\\\"b\"\n"));
        assertTrue(exportAll("stylerfc4180", List.of(withProps(new Molecule(), "n", "a\"b"))).endsWith("\"a\"\"b\"\n"));
    }

    @Test
    void recognisesCsvWithOneLineStructureInMoleculeColumn() throws Exception {
        // Text counts as CSV only when a molecule-named column holds a readable structure; plain
        // text, a cell that is no structure, or a header with no data row are refused.
        assertTrue(recognise("id,Smiles\n1,CCO\n2,CCN\n"));
        assertTrue(recognise("mol\nCCO\n"));
        assertTrue(recognise(exportAll("formatcxon", List.of(MolImporter.importMol("CCO", "smiles")))));
        assertFalse(recognise("hello world\nthis is plain text\n"));
        assertFalse(recognise("id,smiles\n1,not a structure\n"));
        assertFalse(recognise("id,smiles\n"));
    }

    /**
     * Feeds lines until the recognizer wants no more, marks the last line, and returns the answer
     * of the last call; by the end of the text the recognizer must need no more lines.
     */
    private boolean recognise(String text) {
        Recognizer r = service.createCsvRecognizer();
        String[] lines = text.split("\n");
        Boolean answer = null;
        for (int i = 0; i < lines.length && r.needsMoreLines(); i++) {
            r.setLastLine(i == lines.length - 1);
            answer = r.tryToRecognize(lines[i], i + 1).getLeft();
        }
        assertFalse(r.needsMoreLines());
        return answer;
    }

    /**
     * Sets alternating keys and values as properties on the given molecule and returns it; an odd
     * count fails on the last key.
     */
    static Molecule withProps(Molecule m, String... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            m.setPropertyObject(kv[i], kv[i + 1]);
        }
        return m;
    }

}
