package com.beldetia.marvin.io.formats.csv;

import beldetia.formats.MFileFormat;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.csv.CSVFormat;

/**
 * Static constant of the CSVformatt and the molecule header names
 */
public final class CsvConstants {

    /**
     * Matched lowercase, since the column finder lowers each header before the lookup; element 0
     * is the name given to an added molecule column.
     */
    public static final List<String> MOL_HEADER_NAMES = Collections.unmodifiableList(
            Arrays.asList("mol",
                    "molecule",
                    "structure",
                    "struc",
                    "smiles",
                    "cxsmiles",
                    "smarts",
                    "cxsmarts",
                    "inchi"));

    public static final List<MFileFormat> FORBIDDEN_FORMATS = Collections.unmodifiableList(
            List.of(MFileFormat.CSV)
    );

    /**
     * Differs from the default only by the backslash escape, which is why exported property values
     * are Java-escaped and imported ones unescaped for this format alone.
     */
    public static final CSVFormat BELDETIA = CSVFormat.DEFAULT
            .builder()
            .setEscape('\\')
            .get();

    /**
     * Return with the given format or return the default {@link #BELDETIA} format if style is null or it is equal with "beldetia"
     * @param style the format name or null
     * @return with the default format
     */
    public static CSVFormat getFormat(String style) {
        // Matched case-insensitively, so the lowercased style kept by the builders still resolves.
        if (style == null || style.equalsIgnoreCase("beldetia")) {
            return BELDETIA;
        } else {
            // Predefined names are compared ignoring case, so "excel" finds the Excel format.
            Optional<CSVFormat.Predefined> predefined = Arrays.stream(CSVFormat.Predefined.values())
                    .filter(p -> p.toString().equalsIgnoreCase(style)).findAny();
            if (predefined.isPresent()) {
                return predefined.get().getFormat();
            } else {
                // An unknown style fails here on every call, which in the exporter means on each
                // converted row.
                throw new IllegalArgumentException("This style: " + style + " can not be recognised!");
            }
        }
    }

    private CsvConstants() {
        // Throwing keeps even reflective construction from making an instance.
        throw new IllegalStateException("No CsvConstants instance for you!");
    }
}
