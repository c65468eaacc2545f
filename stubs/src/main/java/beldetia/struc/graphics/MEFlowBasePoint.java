// Stand-in for the toolkit's base point of an electron flow arrow: an atom, or the two atoms of a bond.
package beldetia.struc.graphics;

import beldetia.struc.MolAtom;

public class MEFlowBasePoint extends MAtomSetPoint {

    public MEFlowBasePoint(MolAtom... atoms) {
        super(atoms);
    }
}
