/*
 * Checks that one parsed option string sets the same values on both the importer and the exporter,
 * what the defaults are, and which options the parser refuses at once.
 */
package com.beldetia.marvin.io.formats.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class CsvOptionParserTest {

    @Test
    void eachOptionReachesBothImporterAndExporter() {
        // An optional csv: prefix is accepted, fields keep their order, and the format and style
        // values come back lower-cased.
        CsvOptionParser p = new CsvOptionParser("csv:fid,fmol,headless,struc2,formatMOL,styleRFC4180");
        for (CsvSetting s : List.<CsvSetting>of(p.getCsvImporter(), p.getCsvExporter())) {
            assertEquals(List.of("id", "mol"), s.getFields());
            assertTrue(s.isHeadless());
            assertEquals("2", s.getStructure());
            assertEquals("mol", s.getFormat());
            assertEquals("rfc4180", s.getStyle());
        }
        // With no options the importer has no field list and is not headless, while a null option
        // string gives the exporter an empty list.
        CsvImporter none = new CsvOptionParser("").getCsvImporter();
        assertNull(none.getFields());
        assertFalse(none.isHeadless());
        assertEquals(List.of(), new CsvOptionParser(null).getCsvExporter().getFields());
    }

    @Test
    void refusesUnknownOptionsAndFormats() {
        // An unknown option is named in the message; a bare f, an unknown format and csv as the
        // molecule format are also refused while parsing.
        assertEquals("xyz: unknown csv option",
                assertThrows(IllegalArgumentException.class, () -> new CsvOptionParser("headless,xyz")).getMessage());
        assertThrows(IllegalArgumentException.class, () -> new CsvOptionParser("f"));
        assertThrows(IllegalArgumentException.class, () -> new CsvOptionParser("formatnosuch"));
        assertThrows(IllegalArgumentException.class, () -> new CsvOptionParser("formatcsv"));
    }

    @Test
    void unknownStyleFailsWhenTheFormatIsLookedUp() {
        // getFormat maps the upper-case style name to its constant and throws for a name it does
        // not know.
        assertEquals(CsvConstants.BELDETIA, CsvConstants.getFormat("BELDETIA"));
        assertThrows(IllegalArgumentException.class, () -> CsvConstants.getFormat("nosuch"));
    }
}
