// Stand-in for the maker's document library: the format an import is held to; the stand-in reads VMN only.
package com.beldetia.noam.importers;

public final class DocumentImporterContext {

    public static final class Builder {
        public Builder forcedToVMN() {
            return this;
        }

        public DocumentImporterContext build() {
            return new DocumentImporterContext();
        }
    }
}
