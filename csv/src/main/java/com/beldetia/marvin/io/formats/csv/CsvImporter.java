/*
 * Holds the CSV import options, namely the structure column, molecule format, headless flag, CSV
 * style and field mapping, as immutable values filled from a self-typed builder. As a CsvSetting
 * it feeds CsvMoleculeColumFinder, which uses the field mapping, the headless flag and the
 * structure to locate the molecule column. CsvImport uses the style to choose the CSV format and
 * whether to unescape values, and uses the format for the molecule string. Unlike CsvExporter, a
 * default instance has a null field mapping.
 */
package com.beldetia.marvin.io.formats.csv;

import beldetia.formats.AbstractImporter;
import beldetia.formats.Format;
import beldetia.formats.FormatOption;
import beldetia.formats.ImportOptions;
import beldetia.formats.MFileFormat;
import beldetia.formats.MFileFormatUtil;
import beldetia.formats.TextImporter;

import java.util.List;
import java.util.Locale;

@Format(name = "csv", separator = ",")
public class CsvImporter extends AbstractImporter implements TextImporter, ImportOptions, CsvSetting {

    @FormatOption(
            name = "structure",
            description = "Tells which column has the molecule source",
            string = "struc%s",
            order = 1
    )
    private final String structure;

    @FormatOption(
            name = "input",
            description = "The format of the structure column",
            string = "format%s",
            order = 2
    )
    private final String format;

    /**
     * With headless set and no field mapping, CsvMoleculeColumFinder parses structure as an
     * integer index, so "2" selects the third column, and uses column 0 when structure is null.
     */
    @FormatOption(
            name = "headless",
            description = "Decides if the input should be handled as headless",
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

    /**
     * Left null unless set; a non-null list takes precedence in CsvMoleculeColumFinder over the
     * headless and structure settings.
     */
    @FormatOption(
            name = "fieldsMap",
            description = "Remapping import data fields from a multi-column file.",
            string = "{f%s,},",
            order = 5
    )
    private final List<String> fieldsMap;

    @Override
    public boolean isHeadless() {
        return headless;
    }

    @Override
    public List<String> getFields() {
        return fieldsMap;
    }

    @Override
    public String getFormat() {
        return format;
    }

    @Override
    public String getStructure() {
        return structure;
    }

    public String getStyle() {
        return style;
    }


    public abstract static class Builder<T extends Builder<T>> {

        private String structure;

        private String format;

        private String style;

        private boolean headless;

        /**
         * Stored as the list object passed in; null means no mapping.
         */
        private List<String> fieldsMap;

        protected abstract T self();

        public T structure(String structure) {
            this.structure = structure;
            return self();
        }

        /**
         * Set the format of the molecule column for import
         */
        public T format(String format) {
            // Same check as the exporter's builder: unknown names and CSV are rejected, while null
            // or empty passes.
            validateFormat(format);
            if (format == null) {
                this.format = null;
            } else {
                this.format = format.toLowerCase(Locale.ROOT);
            }
            return self();
        }

        public T headless() {
            this.headless = true;
            return self();
        }

        public T fieldsMap(List<String> fieldsMap) {
            this.fieldsMap = fieldsMap;
            return self();
        }

        public T style(String style) {
            if (style == null) {
                this.style = null;
            } else {
                // The style lookup in CsvConstants ignores case, and a null style there selects
                // the BELDETIA format.
                this.style = style.toLowerCase(Locale.ROOT);
            }
            return self();
        }

        public CsvImporter build() {
            return new CsvImporter(this);
        }

        public boolean isHeadless() {
            return this.headless;
        }

        public String getStructure() {
            return structure;
        }

        public String format() {
            return this.format;
        }

        public String getStyle() {
            return this.style;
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

    /**
     * The only concrete builder; builder() hands it out under the wildcard type.
     */
    private static class Builder2 extends CsvImporter.Builder<Builder2> {
        @Override
        public Builder2 self() {
            return this;
        }
    }

    public static Builder<?> builder() {
        return new Builder2();
    }

    /**
     * Reads the builder's private fields directly, which the enclosing class may do; fieldsMap
     * keeps the same list object given to the builder.
     */
    protected CsvImporter(Builder<?> builder) {
        this.headless = builder.isHeadless();
        this.format = builder.format;
        this.structure = builder.structure;
        this.fieldsMap = builder.fieldsMap;
        this.style = builder.style;
    }

    /**
     * All options at their defaults: no structure, format or style, not headless, null field
     * mapping.
     */
    public CsvImporter() {
        this(builder());
    }
}
