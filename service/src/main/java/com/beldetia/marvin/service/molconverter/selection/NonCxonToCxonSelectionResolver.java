/*
 * Converts position selections from non-cxon input into uids for cxon output. Uids are generated
 * on the molecule itself rather than on a clone, so they are still present when that molecule is
 * exported as cxon afterward. The uid of each selected atom is then looked up from its position.
 */
package com.beldetia.marvin.service.molconverter.selection;

import beldetia.struc.Molecule;

import com.beldetia.marvin.service.molconverter.ConversionType;
import com.beldetia.marvin.service.util.uid.AtomUIdHandler;
import com.beldetia.marvin.service.util.uid.AtomUIdToIndexMapper;

import java.util.Arrays;
import java.util.function.IntUnaryOperator;

public class NonCxonToCxonSelectionResolver implements SelectionResolver {

    private static final AtomUIdToIndexMapper atomUIdToIndexMapper = new AtomUIdToIndexMapper();
    /**
     * Positions are one-based and indices zero-based, so position 3 maps to index 2.
     */
    private static final IntUnaryOperator positionToIndex = pos -> pos - 1;


    @Override
    public boolean canResolve(ConversionType conversionType) {
        return ConversionType.NON_CXON_TO_CXON.equals(conversionType);
    }

    @Override
    public Selection resolve(Molecule mol, Selection selection) {
        // Add atom ids
        AtomUIdHandler.generateAtomUIds(mol);

        // The uids keep the order of the given positions, and the result has no positions set.
        String[] selectedUIdsFromPositions = Arrays.stream(selection.selectedPositions())
                .map(positionToIndex)
                .mapToObj(idx -> atomUIdToIndexMapper.idxToUId(mol, idx))
                .toArray(String[]::new);

        return new Selection(selectedUIdsFromPositions);
    }
}
