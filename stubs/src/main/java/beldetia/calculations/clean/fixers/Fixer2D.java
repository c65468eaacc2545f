// Stand-in for the toolkit's 2D fixer: lays out a structure that has no 2D coordinates.
package beldetia.calculations.clean.fixers;

import beldetia.calculations.clean.Cleaner;
import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

public final class Fixer2D {

    private Fixer2D() {
    }

    public static void fixStructure(MoleculeGraph mol) {
        boolean laidOut = mol.getAtomCount() < 2;
        for (MolAtom a : mol.getAtomArray()) {
            laidOut |= a.getX() != mol.getAtom(0).getX() || a.getY() != mol.getAtom(0).getY();
        }
        if (mol.getDim() < 2 || !laidOut) {
            Cleaner.clean(mol, 2);
        }
    }
}
