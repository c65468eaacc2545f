/*
 * Converts a structure while carrying an atom selection across formats. The molecule is imported
 * once, the resolver that accepts the request's conversion type translates the selection, and the
 * same molecule is then exported. Resolution runs before export for two reasons: export removes
 * "uid" properties for non-cxon output, and one resolver adds uids to the molecule that a cxon
 * export should keep.
 */
package com.beldetia.marvin.service.molconverter.selection;

import beldetia.struc.Molecule;

import com.beldetia.marvin.service.clean.CleanException;
import com.beldetia.marvin.service.molconverter.MolConverterSelectionRequest;
import com.beldetia.marvin.service.molconverter.MolConverterSelectionResponse;
import com.beldetia.marvin.service.molconverter.MolFormatConverter;
import com.beldetia.marvin.service.molconverter.MolFormatConverterUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class MolFormatSelectionConverter implements MolFormatConverter<MolConverterSelectionRequest, MolConverterSelectionResponse> {

    private final List<SelectionResolver> selectionResolvers;


    public MolFormatSelectionConverter() {
        // Each resolver tests for a different ConversionType constant.
        this.selectionResolvers = Arrays.asList(
                new CxonToCxonSelectionResolver(),
                new CxonToNonCxonSelectionResolver(),
                new NonCxonToCxonSelectionResolver(),
                new NonCxonToNonCxonSelectionResolver()
        );
    }

    @Override
    public MolConverterSelectionResponse convert(MolConverterSelectionRequest request) throws IOException, CleanException {
        MolConverterSelectionResponse response = new MolConverterSelectionResponse();

        Molecule mol = MolFormatConverterUtil.importAndCleanMol(request.getStructure(), request.getInputParams());

        // Without a selection no resolver runs, and the response's selected uids and positions
        // stay unset.
        if (!request.hasSelection()) {
            response.setStructure(MolFormatConverterUtil.export(mol, request.getOutputParams()));
            return response;
        }

        // The first resolver whose test passes is used; a conversion type that none of them
        // accepts, such as null, raises IllegalStateException.
        SelectionResolver selectionResolver = selectionResolvers.stream()
                .filter(resolver -> resolver.canResolve(request.getConversionType()))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Selection resolver cannot be found"));

        // Both the request's uids and its positions are passed in. Each resolver reads the field
        // its direction needs and returns a Selection with either uids or positions set, leaving
        // the other null.
        Selection resolvedSelection = selectionResolver.resolve(mol, new Selection(request.getSelectedUIds(), request.getSelectedPositions()));

        response.setSelectedPositions(resolvedSelection.selectedPositions());
        response.setSelectedUIds(resolvedSelection.selectedUIds());

        response.setStructure(MolFormatConverterUtil.export(mol, request.getOutputParams()));

        return response;
    }
}
