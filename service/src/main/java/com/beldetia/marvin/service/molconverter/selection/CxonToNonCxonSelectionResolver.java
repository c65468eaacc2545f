/*
 * Turns uid selections from cxon input into atom positions for non-cxon output. The positions are
 * measured on a clone with its sgroups expanded, so atoms inside sgroups receive positions as
 * well.
 */
package com.beldetia.marvin.service.molconverter.selection;

import beldetia.struc.Molecule;

import com.beldetia.marvin.service.molconverter.ConversionType;
import com.beldetia.marvin.service.util.uid.AtomUIdToIndexMapper;

import java.util.Arrays;
import java.util.function.IntUnaryOperator;

public class CxonToNonCxonSelectionResolver implements SelectionResolver {

    private final AtomUIdToIndexMapper atomUIdToIndexMapper = new AtomUIdToIndexMapper();
    /**
     * Mapper indices start at 0 while positions start at 1, so index 0 becomes position 1 and
     * index 4 becomes position 5.
     */
    private static final IntUnaryOperator indexToPosition = idx -> idx + 1;

    @Override
    public boolean canResolve(ConversionType conversionType) {
        return ConversionType.CXON_TO_NON_CXON.equals(conversionType);
    }

    @Override
    public Selection resolve(Molecule mol, Selection selection) {
        Molecule expandedMol = mol.clone();
        expandedMol.expandSgroups();

        int[] positions = Arrays.stream(atomUIdToIndexMapper
                        .mapUIdsToIndices(expandedMol.atoms(), selection.selectedUIds()))
                .map(indexToPosition)
                .toArray();
        // Only positions are set, and the uids field of the result is null.
        return new Selection(positions);
    }
}
