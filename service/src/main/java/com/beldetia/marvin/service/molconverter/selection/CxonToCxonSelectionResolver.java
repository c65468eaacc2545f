/*
 * Resolves selections when both input and output are cxon. The selected uids are checked against
 * the molecule with its sgroups expanded, then passed back unchanged with no positions.
 */
package com.beldetia.marvin.service.molconverter.selection;

import beldetia.struc.Molecule;

import com.beldetia.marvin.service.molconverter.ConversionType;
import com.beldetia.marvin.service.util.uid.AtomUIdHandler;

public class CxonToCxonSelectionResolver implements SelectionResolver {

    @Override
    public boolean canResolve(ConversionType conversionType) {
        return ConversionType.CXON_TO_CXON.equals(conversionType);
    }

    @Override
    public Selection resolve(Molecule mol, Selection selection) {
        // Expansion happens on a clone, so the molecule exported afterward keeps its sgroups
        // contracted, while uids of atoms inside sgroups still count as valid.
        Molecule expandedMol = mol.clone();
        expandedMol.expandSgroups();
        AtomUIdHandler.validateAtomUIds(expandedMol, selection.selectedUIds());
        return new Selection(selection.selectedUIds());
    }
}
