// Stand-in for the maker's document library: the input is not in the format the importer reads.
package com.beldetia.noam.importers.exceptions;

public class FormatMismatchException extends Exception {
    public FormatMismatchException(String message) {
        super(message);
    }
}
