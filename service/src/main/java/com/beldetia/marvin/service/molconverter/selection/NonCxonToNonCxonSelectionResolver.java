/*
 * Handles selections when neither side is cxon. Positions are validated against the molecule as
 * imported, without expanding sgroups, and are returned unchanged because no uids are involved.
 */
package com.beldetia.marvin.service.molconverter.selection;

import beldetia.struc.Molecule;

import com.beldetia.marvin.service.molconverter.ConversionType;
import com.beldetia.marvin.service.util.uid.AtomUIdHandler;

public class NonCxonToNonCxonSelectionResolver implements SelectionResolver {

    @Override
    public boolean canResolve(ConversionType conversionType) {
        return ConversionType.NON_CXON_TO_NON_CXON.equals(conversionType);
    }

    @Override
    public Selection resolve(Molecule mol, Selection selection) {
        AtomUIdHandler.validateAtomPositions(mol, selection.selectedPositions());
        return new Selection(selection.selectedPositions());
    }
}
