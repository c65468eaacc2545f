/*
 * Runs valence checks on atoms after a merge, first giving each parent graph default options when
 * checking is enabled there.
 */
package com.beldetia.marvin.editor.molecule.fusion;

import beldetia.core.calculations.valencecheck.ValenceCheckOptions;
import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

import java.util.List;

public class MergedAtomsValenceChecker {

    public void check(List<MolAtom> atomsToCheck) {
        for (MolAtom atom : atomsToCheck) {
            check(atom);
        }
    }

    public void check(MolAtom atom) {
        MoleculeGraph atomParent = atom.getParent();
        // Atoms with no parent are skipped without any check.
        if (atomParent != null) {
            // The options are replaced only when checking is enabled, but the atom's check runs
            // either way.
            if (atomParent.isValenceCheckEnabled()) {
                atomParent.setValenceCheckOptions(buildDefaultValenceCheckOption());
            }
            atom.valenceCheck();
        }
    }

    private ValenceCheckOptions buildDefaultValenceCheckOption() {
        ValenceCheckOptions.Builder builder = new ValenceCheckOptions.Builder();
        // Defaults: local aromatic checking off and traditional nitrogen allowed.
        builder.setLocalAromaticChecking(false);
        builder.setTraditionalNitrogenAllowed(true);
        return builder.build();
    }

}
