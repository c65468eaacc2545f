package com.beldetia.marvin.service.util.uid;

/**
 * A uid that the molecule does not have, or an atom that lacks one.
 */
public class InvalidUIdException extends RuntimeException {

    /**
     * Unchecked, so it can leave stream lambdas such as the one in mapUIdsToIndices.
     */
    public InvalidUIdException(String message) {
        super(message);
    }
}
