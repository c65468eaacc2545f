/*
 * Common contract for converters that take a conversion request and return a response of the
 * matching type.
 */
package com.beldetia.marvin.service.molconverter;

import com.beldetia.marvin.service.clean.CleanException;

import java.io.IOException;

public interface MolFormatConverter<T extends MolConverterRequest, U extends MolConverterResponse> {

    U convert(T request) throws IOException, CleanException;
}
