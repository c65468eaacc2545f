// Stand-in for the toolkit's point placed on a set of atoms (their centre).
package beldetia.struc.graphics;

import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MAtomSetPoint extends MPoint {
    private final List<MolAtom> atoms = new ArrayList<>();

    public MAtomSetPoint(MolAtom... atoms) {
        Collections.addAll(this.atoms, atoms);
    }

    @Override
    public boolean containsAtom(MolAtom atom) {
        return atoms.contains(atom);
    }

    @Override
    public void replaceAtom(MolAtom oldAtom, MolAtom newAtom) {
        atoms.replaceAll(a -> a == oldAtom ? newAtom : a);
    }
}
