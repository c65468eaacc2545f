package com.beldetia.marvin.service.cleantocore;

/**
 * Which of the request's structures the others are aligned to.
 */
public enum AlignmentReference {
    /**
     * FIRST goes by input order. SMALLEST and LARGEST go by atom count, with ties settled in
     * CleanToCoreService.
     */
    FIRST,
    SMALLEST,
    LARGEST,
}
