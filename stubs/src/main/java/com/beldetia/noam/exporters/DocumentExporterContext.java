// Stand-in for the maker's document library: the target format of an export.
package com.beldetia.noam.exporters;

public final class DocumentExporterContext {
    private final String format;

    private DocumentExporterContext(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String format;

        public Builder toVMN() {
            format = "vmn";
            return this;
        }

        public DocumentExporterContext build() {
            return new DocumentExporterContext(format);
        }
    }
}
