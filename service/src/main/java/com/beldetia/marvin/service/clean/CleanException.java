package com.beldetia.marvin.service.clean;

/**
 * Thrown when a molecule cannot be laid out.
 */
public class CleanException extends Exception {

    /**
     * The cause is kept so that the layout failure behind the message is not lost.
     */
    public CleanException(String message, Throwable cause) {
        super(message, cause);
    }
}
