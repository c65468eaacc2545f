// Stand-in for the toolkit's repeating unit S-group: the atoms inside the brackets.
package beldetia.struc.sgroup;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;

public class RepeatingUnitSgroup extends Sgroup {

    public RepeatingUnitSgroup(Molecule parent) {
        super(parent);
    }

    /** A star atom lies outside the unit, has no element (atno 0) and is bonded to an atom of the unit. */
    public boolean isStarAtom(MolAtom atom) {
        if (atom.getAtno() != 0 || contains(atom)) {
            return false;
        }
        for (MolBond b : atom.getBondArray()) {
            if (contains(b.getOtherAtom(atom))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Sgroup newInstance(Molecule m) {
        return new RepeatingUnitSgroup(m);
    }
}
