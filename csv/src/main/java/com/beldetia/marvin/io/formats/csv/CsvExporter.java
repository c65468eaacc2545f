/*
 * Holds the CSV export options as immutable values that a self-typed builder collects: the
 * structure column name, the molecule format, the headless flag, the CSV style and the field list.
 * CsvExport reads them through the getters to choose the molecule format and CSV style, to decide
 * whether a header row is written, and to build the header columns. A default instance from the
 * no-argument constructor has no structure, format or style, is not headless, and has an empty
 * field list.
 */
package com.beldetia.marvin.io.formats.csv;

import beldetia.formats.Format;
import beldetia.formats.FormatOption;
import beldetia.formats.GeneralExportOptions;
import beldetia.formats.MFileFormat;
import beldetia.formats.MFileFormatUtil;
import beldetia.formats.TextExporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Format(name = "csv", separator = ",")
public class CsvExporter extends GeneralExportOptions implements TextExporter, CsvSetting {

    /**
     * Name of the molecule column; CsvExport looks for it in the field list and, when it is
     * absent, inserts it as column 0.
     */
    @FormatOption(
            name = "structure",
            description = "Tells which column has the molecule source",
            string = "struc%s",
            order = 1
    )
    private final String structure;

    /**
     * A non-empty value is always a known format other than CSV, lower-cased by the builder; null
     * leaves CsvExport's own default format in place.
     */
    @FormatOption(
            name = "input",
            description = "The format of the structure column",
            string = "format%s",
            order = 2
    )
    private final String format;

    @FormatOption(
            name = "headless",
            description = "If set not column headers are printed",
            string = "headless",
            order = 3
    )
    private final boolean headless;

    @FormatOption(
            name = "style",
            description = "The csv style of document (DEFAULT, POSTGRESSQLCSV, MYSQL, ORACLE, EXCEL, etc)",
            string = "style%s",
            order = 4
    )
    private final String style;

    @FormatOption(
            name = "fields",
            description = "",
            string = "%s",
            order = 4
    )
    private final Fields fields;

    /**
     * Fields cannot contain the value headless if it is set, outside of the builder here it is complemented
     */
    static class Fields {

        /**
         * Each entry becomes one header column name in the exported document.
         */
        private List<String> subFields = new ArrayList<>();
        private boolean headless = false;

        Fields() {
        }

        /**
         * Copies the given list, so later changes to the caller's list do not reach this instance.
         */
        Fields(List<String> fields, boolean headless) {
            this.subFields = new ArrayList<>(fields);
            this.headless = headless;
        }

        @Override
        public String toString() {
            // A headless Fields renders as empty text even when it still holds names.
            if (headless || subFields.isEmpty()) {
                return "";
            } else {
                // Example: fields [id, name] render as fid,fname.
                StringBuilder sb = new StringBuilder();
                for (String field : subFields) {
                    sb.append("f").append(field).append(",");
                }
                // Drops the comma after the last field; subFields is non-empty here, so at least
                // one comma exists.
                sb.setLength(sb.length() - 1);
                return sb.toString();
            }
        }
    }

    public abstract static class Builder<T extends Builder<T>> extends GeneralExportOptions.Builder<T> {

        private String structure;

        private String format;

        private String style;

        private boolean headless;

        /**
         * Starts empty and not headless, so a builder without field calls yields an exporter whose
         * getFields is an empty list rather than null.
         */
        private Fields fields = new Fields();

        @Override
        public CsvExporter build() {
            return new CsvExporter(this);
        }

        public T structure(String structure) {
            this.structure = structure;
            return self();
        }

        public String structure() {
            return this.structure;
        }

        /**
         * Set the format of the molecule column for the export
         */
        public T format(String format) {
            // Rejects unknown format names and CSV itself before storing; a null or empty value
            // skips the check.
            validateFormat(format);
            if (format == null) {
                this.format = null;
            } else {
                // Locale.ROOT keeps the lower-casing independent of the default locale.
                this.format = format.toLowerCase(Locale.ROOT);
            }
            return self();
        }

        public String format() {
            return this.format;
        }

        public String style() {
            return this.style;
        }

        public T style(String style) {
            if (style == null) {
                this.style = null;
            } else {
                // CsvConstants.getFormat compares names case-insensitively, so a lower-cased
                // "excel" still selects the predefined EXCEL format.
                this.style = style.toLowerCase(Locale.ROOT);
            }
            return self();
        }

        public T headless() {
            this.headless = true;
            // A headless copy of the current Fields, so its rendered text stays empty and an
            // exporter already built keeps its own.
            this.fields = new Fields(fields.subFields, true);
            return self();
        }

        public boolean isHeadless() {
            return this.headless;
        }

        /**
         * Unlike the other fields setters, this leaves the builder's headless flag unchanged.
         */
        public T fields(Fields fields) {
            this.fields = fields;
            return self();
        }

        public T fields(List<String> fields) {
            // Takes the headless value from the time of this call; calling headless() later makes
            // the builder's Fields headless.
            this.fields = new Fields(fields, headless);
            return self();
        }

        public T fields(boolean headless) {
            // Rebuilds Fields with the current names and the new flag, so the builder's headless
            // value and the Fields flag stay in step.
            fields = new Fields(fields.subFields, headless);
            this.headless = headless;
            return self();
        }

        public T fields(List<String> fields, boolean headless) {
            this.fields = new Fields(fields, headless);
            this.headless = headless;
            return self();
        }

        public Fields fields() {
            return fields;
        }

        private void validateFormat(String format) {
            if (format != null && !format.isEmpty()) {
                MFileFormat mff = MFileFormatUtil.getFormat(format.toLowerCase(Locale.ROOT));
                if (mff == null) {
                    throw new IllegalArgumentException(format + " is not a valid format");
                } else if (mff == MFileFormat.CSV) {
                    throw new IllegalArgumentException("you can not export csv inside a csv");
                }
            }
        }
    }

    public static CsvExporter.Builder<?> builder() {
        return new CsvBuilder();
    }

    static class CsvBuilder extends Builder<CsvBuilder> {

        @Override
        public CsvBuilder self() {
            return this;
        }
    }

    public CsvExporter() {
        this(builder());
    }

    /**
     * Takes each builder value once; later builder setters assign new Fields objects, so they do
     * not alter this exporter's Fields.
     */
    public CsvExporter(CsvExporter.Builder<?> builder) {
        super(builder);
        structure = builder.structure();
        format = builder.format();
        style = builder.style();
        headless = builder.isHeadless();
        fields = builder.fields();
    }

    public String getStructure() {
        return structure;
    }

    public boolean isHeadless() {
        return headless;
    }

    public String getFormat() {
        return format;
    }

    public String getStyle() {
        return style;
    }

    /**
     * For an exporter from the default builder this is an empty list, not null. CsvExport treats
     * empty as taking headers from the molecule's properties, and CsvMoleculeColumFinder searches
     * this list first; when it finds no molecule column it throws, and CsvExport then inserts the
     * molecule column at index 0.
     */
    public List<String> getFields() {
        return fields.subFields;
    }
}
