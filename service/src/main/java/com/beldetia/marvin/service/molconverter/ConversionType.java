/*
 * Four pairings of whether a conversion's input and output are CXON.
 */
package com.beldetia.marvin.service.molconverter;

public enum ConversionType {
    CXON_TO_CXON,
    CXON_TO_NON_CXON,
    NON_CXON_TO_CXON,
    NON_CXON_TO_NON_CXON,
}
