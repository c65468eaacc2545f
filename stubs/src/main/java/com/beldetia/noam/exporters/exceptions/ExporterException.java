// Stand-in for the maker's document library: a document could not be exported.
package com.beldetia.noam.exporters.exceptions;

public class ExporterException extends Exception {
    public ExporterException(String message) {
        super(message);
    }
}
