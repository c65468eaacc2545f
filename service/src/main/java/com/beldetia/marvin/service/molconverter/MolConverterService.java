/*
 * Entry point for converting molecules between formats. Plain requests go to a base converter, and
 * only the converted structure string is returned. Selection requests go to a selection converter,
 * which also maps selected atoms between unique ids and positions and returns the whole response.
 * Both paths rethrow any IOException as a MolFormatException whose message names the input and
 * output params.
 */
package com.beldetia.marvin.service.molconverter;

import beldetia.formats.MolFormatException;

import com.beldetia.marvin.service.clean.CleanException;
import com.beldetia.marvin.service.molconverter.selection.MolFormatSelectionConverter;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MolConverterService {

    private final static Logger LOG = LoggerFactory.getLogger(MolConverterService.class);

    private final MolFormatConverter<MolConverterRequest, MolConverterResponse> baseConverter;
    private final MolFormatConverter<MolConverterSelectionRequest, MolConverterSelectionResponse> selectionConverter;

    public MolConverterService() {
        this.baseConverter = new MolFormatBaseConverter();
        this.selectionConverter = new MolFormatSelectionConverter();
    }

    /**
     * The response is unwrapped to its structure string; a CleanException from 2D cleaning passes
     * through unchanged.
     */
    public String convert(MolConverterRequest request) throws IOException, CleanException {
        try {
            return baseConverter.convert(request).getStructure();
        } catch (IOException e) {
            LOG.debug("Molecule cannot be converted: {} to {}", request.getInputParams(), request.getOutputParams());
            // For a message "bad input" with params a and b, the new message reads "bad input(a to
            // b)", and the caught exception is kept as the cause.
            throw new MolFormatException(e.getMessage() + "(" + request.getInputParams() + " to " + request.getOutputParams() + ")", e);
        }
    }

    public MolConverterSelectionResponse convert(MolConverterSelectionRequest request) throws IOException, CleanException {
        try {
            return selectionConverter.convert(request);
        } catch (IOException e) {
            LOG.debug("Molecule cannot be converted: {} to {}", request.getInputParams(), request.getOutputParams());
            throw new MolFormatException(e.getMessage() + "(" + request.getInputParams() + " to " + request.getOutputParams() + ")", e);
        }
    }
}
