package com.beldetia.marvin.service.search;

/**
 * Unchecked failure while loading or converting search data.
 */
public class ConversionException extends RuntimeException {

    /**
     * The cause keeps the original failure, such as the IOException of a dictionary read.
     */
    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
