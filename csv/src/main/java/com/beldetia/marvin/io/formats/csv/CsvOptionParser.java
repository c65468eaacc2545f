/*
 * Turns a comma-separated option string into settings applied alike to a CSV importer builder and
 * an exporter builder. The public setOptions skips a leading "csv" and walks the string with the
 * index-based overload, which matches a keyword at the current index, applies its value to both
 * builders and returns the index just past the option's comma. An index that does not move means
 * an unknown option and throws. The importer and exporter are built once in the constructor, so
 * later setOptions calls reach only the builders.
 */
package com.beldetia.marvin.io.formats.csv;

import java.util.ArrayList;
import java.util.List;

public class CsvOptionParser {


    /**
     * Keyword lengths here also set how far the index advances past a matched option.
     */
    private static final String STRUC = "struc";
    private static final String HEADLESS = "headless";
    private static final String FORMAT = "format";
    private static final String STYLE = "style";
    private final String options;

    private final CsvImporter.Builder<?> csvImporterBuilder;
    private final CsvExporter.Builder<?> csvExporterBuilder;
    private final CsvImporter csvImporter;
    private final CsvExporter csvExporter;

    public CsvOptionParser(String options) {
        this.options = options;
        this.csvImporterBuilder = CsvImporter.builder();
        this.csvExporterBuilder = CsvExporter.builder();
        // Options are applied to the builders here, before the importer and exporter are built
        // from them.
        initBuilder();
        this.csvImporter = csvImporterBuilder.build();
        this.csvExporter = csvExporterBuilder.build();
    }

    public CsvOptionParser() {
        this("");
    }

    public CsvImporter getCsvImporter() {
        return csvImporter;
    }

    public CsvExporter getCsvExporter() {
        return csvExporter;
    }

    private void initBuilder() {
        setOptions(options);
    }


    /**
     * @param opts option string
     */
    public void setOptions(String opts) {

        if (opts == null || opts.isEmpty()) {
            return;
        }

        // options are: struc:#number_or_name , f:name,name,name,name,name, headless, format, style
        List<String> fields = new ArrayList<>();

        int i = 0;
        // Skips "csv" and the one separator character after it, so "csv:headless" starts parsing
        // at "headless".
        if (opts.startsWith("csv")) {
            i = "csv".length() + 1;
        }

        while (i < opts.length()) {
            int k = i;
            i = setOptions(opts, k, fields);
            if (i == k) {
                // nothing detected
                throw new IllegalArgumentException(opts.substring(i) + ": unknown csv option");
            }
        }
        // Field names gathered from "f" entries are handed over only here, after the loop, so the
        // headless flag read here holds whatever its place in the string.
        if (!fields.isEmpty()) {
            csvImporterBuilder.fieldsMap(fields);
            csvExporterBuilder.fields(new CsvExporter.Fields(fields, csvExporterBuilder.isHeadless()));
        }
    }

    int setOptions(String opts, int i, List<String> fields) {
        char c = opts.charAt(i);
        // Each branch checks the full keyword, so "format" is not taken as a field entry and
        // "struc" and "style" are told apart; with no match the index comes back unchanged. A lone
        // "f" at the end of the string matches nothing.
        if (c == 'f' && opts.length() > i + 1 && !continuesWith(FORMAT, opts, i)) {
            // name of the fields , comma separated
            i = parseFieldName(opts, fields, i);
        } else if (c == 'f' && continuesWith(FORMAT, opts, i)) {
            // structure format
            i = parseFormat(opts, i);
        } else if (c == 'h' && continuesWith(HEADLESS, opts, i)) {
            // no header row
            i = parseHeadless(i);
        } else if (c == 's' && continuesWith(STRUC, opts, i)) {
            // structure field name - or number
            i = parseStructureFieldName(opts, i);
        } else if (c == 's' && continuesWith(STYLE, opts, i)) {
            // csv style
            i = parseStyle(opts, i);
        }
        return i;
    }

    private int parseStructureFieldName(String opts, int i) {
        String structureColumn = cutStringData(opts, i + STRUC.length());
        if (!structureColumn.isEmpty()) {
            csvImporterBuilder.structure(structureColumn);
            csvExporterBuilder.structure(structureColumn);
        }
        // Moves past the keyword, the value and one comma: for "struc3,headless" the value is "3"
        // and the index goes from 0 to 7, the start of "headless".
        i += STRUC.length() + structureColumn.length() + 1;
        return i;
    }

    private int parseHeadless(int i) {
        csvImporterBuilder.headless();
        csvExporterBuilder.headless();
        i += HEADLESS.length() + 1;
        return i;
    }

    private int parseFormat(String opts, int i) {
        String structureFormat = cutStringData(opts, i + FORMAT.length());
        if (!structureFormat.isEmpty()) {
            csvImporterBuilder.format(structureFormat);
            csvExporterBuilder.format(structureFormat);
        }
        i += FORMAT.length() + structureFormat.length() + 1;

        return i;
    }

    private int parseStyle(String opts, int i) {
        String style = cutStringData(opts, i + STYLE.length());
        if (!style.isEmpty()) {
            csvImporterBuilder.style(style);
            csvExporterBuilder.style(style);
        }
        i += STYLE.length() + style.length() + 1;

        return i;
    }

    private int parseFieldName(String opts, List<String> fields, int i) {
        // Steps over the "f", so "fid,fname" gives "id" and then "name"; an empty entry such as
        // "f," adds nothing but still steps over the comma.
        i++;
        int k = opts.indexOf(',', i);
        if (k < 0) {
            k = opts.length();
        }
        if (k > i) {
            fields.add(opts.substring(i, k));
            i = k;
        }
        i++;
        return i;
    }

    /**
     * Returns the text from beginIndex up to the next comma or the end; it is empty when
     * beginIndex equals the length.
     */
    private String cutStringData(String opts, int beginIndex) {
        String s = opts.substring(beginIndex);
        int n = s.indexOf(',');
        if (n < 0) {
            n = s.length();
        }
        return s.substring(0, n);
    }

    private boolean continuesWith(String keyword, String opts, int i) {
        // The length check keeps substring within bounds when the keyword would run past the end.
        if (opts.length() < i + keyword.length()) {
            return false;
        }
        return keyword.equals(opts.substring(i, i + keyword.length()));
    }

}
