/*
 * Translates an atom selection for one conversion direction; canResolve tells the selection
 * converter which resolver applies.
 */
package com.beldetia.marvin.service.molconverter.selection;

import beldetia.struc.Molecule;

import com.beldetia.marvin.service.molconverter.ConversionType;

public interface SelectionResolver {

    boolean canResolve(ConversionType conversionType);

    Selection resolve(Molecule mol, Selection selection);
}
