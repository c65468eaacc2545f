/*
 * Converts a structure between formats without selection handling. The input is imported and
 * cleaned to 2D when it has fewer than two dimensions, then exported with the output params and
 * wrapped in a response.
 */
package com.beldetia.marvin.service.molconverter;

import beldetia.struc.Molecule;

import com.beldetia.marvin.service.clean.CleanException;

import java.io.IOException;

public class MolFormatBaseConverter implements MolFormatConverter<MolConverterRequest, MolConverterResponse> {

    @Override
    public MolConverterResponse convert(MolConverterRequest request) throws IOException, CleanException {
        Molecule mol = MolFormatConverterUtil.importAndCleanMol(request.getStructure(), request.getInputParams());
        return new MolConverterResponse(MolFormatConverterUtil.export(mol, request.getOutputParams()));
    }
}
