/*
 * Checks which column of a CSV line the finder picks as the molecule column for a given option
 * string, and which inputs make it throw. Each case parses the options into an importer and asks
 * for the zero-based column index in one line.
 */
package com.beldetia.marvin.io.formats.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CsvMoleculeColumFinderTest {

    /**
     * Builds a fresh importer from the options for every call, so no settings carry over between
     * assertions.
     */
    private static int find(String opts, String line) {
        return new CsvMoleculeColumFinder(new CsvOptionParser(opts).getCsvImporter()).findMoleculeColumnInLine(line);
    }

    @Test
    void findsTheColumnBySettingsBeforeTheHeaderLine() {
        assertEquals(1, find("", "id,Structure,smiles"));
        assertEquals(2, find("strucmy mol", "id,x,my mol"));
        assertEquals(2, find("headless,struc2", "mol,a,b"));
        // Headless without a struc option expects the first column, whatever the cells hold.
        assertEquals(0, find("headless", "a,smiles"));
        assertEquals(1, find("styletdf", "id\tsmiles"));
        // A field list decides the column without reading the line: fsmiles is the second field,
        // so index 1.
        assertEquals(1, find("fid,fsmiles", "mol,x"));
        // With a field list, struc names a field, so id at position 0 is expected although the
        // line has one cell.
        assertEquals(0, find("fid,fsmiles,strucid", "x"));
    }

    @Test
    void saysWhyNoColumnIsFound() {
        // A header with no known molecule name fails, and the message ends with the list of names
        // that were searched for.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> find("", "name,formula"));
        assertTrue(e.getMessage().endsWith(CsvConstants.MOL_HEADER_NAMES.toString()), e.getMessage());
        // The struc name is matched with its case here, so Mol does not find the mol header.
        assertThrows(IllegalArgumentException.class, () -> find("strucMol", "id,mol"));
        assertThrows(IllegalArgumentException.class, () -> find("fa,fb", "a,b"));
        assertThrows(IllegalArgumentException.class, () -> find("fa,fb,strucc", "a,b"));
        // A headless struc value that is not a number fails while the index is parsed.
        assertThrows(NumberFormatException.class, () -> find("headless,strucmol", "a,b"));
    }
}
