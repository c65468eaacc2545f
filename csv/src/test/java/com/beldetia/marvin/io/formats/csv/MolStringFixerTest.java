/*
 * Checks how a structure string from a CSV cell is put onto one line, and which format is reported
 * for it.
 */
package com.beldetia.marvin.io.formats.csv;

import static com.beldetia.marvin.io.formats.csv.CsvServiceImplTest.MOLFILE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class MolStringFixerTest {

    /**
     * The molfile without its final line end, each line break written as a backslash and n,
     * followed by a single line end.
     */
    private static final String ONE_LINE = MOLFILE.substring(0, MOLFILE.length() - 1).replace("\n", "\\n") + "\n";

    /**
     * Both the reported format and the fixed text must match, so a right text with a wrong guess
     * still fails.
     */
    private static void assertFixed(String in, String format, String expectedFormat, String expected) {
        MolStringFixer f = MolStringFixer.fixMolecule(in, format);
        assertEquals(expectedFormat, f.getFormat());
        assertEquals(expected, f.getFixed());
    }

    @Test
    void multiLineMolfileIsPutOnOneLine() {
        assertFixed(MOLFILE, null, "mol", ONE_LINE);
        assertFixed(MOLFILE, "mol", "mol", ONE_LINE);
        // Input that is already on one line comes back unchanged and is still recognised as a
        // molfile.
        assertFixed(ONE_LINE, null, "mol", ONE_LINE);
    }

    @Test
    void otherStringsAreLeftAloneOrOnlyJoined() {
        // One-line SMILES is kept as it is; a multi-line string that is no molfile keeps its
        // breaks when a format is given, while a string that is no structure gets its breaks
        // escaped and no format.
        assertFixed("CCO\n", null, "smiles", "CCO\n");
        assertFixed("CC\nO\n", "smiles", "smiles", "CC\nO\n");
        assertFixed("C\nno structure\n", "mol", "mol", "C\nno structure\n");
        assertFixed("no structure\nat all", null, null, "no structure\\nat all\n");
        assertNull(MolStringFixer.fixMolecule("ethanol\n", null).getFormat());
    }
}
