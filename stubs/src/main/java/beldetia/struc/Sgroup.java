// Stand-in for the toolkit's S-group: a named set of atoms of a molecule.
package beldetia.struc;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class Sgroup {
    protected final Molecule parent;
    protected final List<MolAtom> atoms = new ArrayList<>();

    public Sgroup(Molecule parent) {
        this.parent = parent;
    }

    public Molecule getParentMolecule() {
        return parent;
    }

    public void add(MolAtom atom) {
        if (!atoms.contains(atom)) {
            atoms.add(atom);
        }
    }

    public int getAtomCount() {
        return atoms.size();
    }

    public MolAtom getAtom(int i) {
        return atoms.get(i);
    }

    public MolAtom[] getAtomArray() {
        return atoms.toArray(new MolAtom[0]);
    }

    public boolean contains(MolAtom atom) {
        return atoms.contains(atom);
    }

    /** The bonds between two atoms of the group. */
    public MolBond[] getBondArray() {
        return atoms.stream().flatMap(a -> a.bondList().stream())
                .filter(b -> atoms.contains(b.getAtom1()) && atoms.contains(b.getAtom2()))
                .distinct().toArray(MolBond[]::new);
    }

    /** A copy in molecule m, its atoms mapped to m's atoms. */
    protected Sgroup cloneSgroup(Molecule m, UnaryOperator<MolAtom> map) {
        Sgroup sg = newInstance(m);
        atoms.forEach(a -> sg.add(map.apply(a)));
        return sg;
    }

    protected Sgroup newInstance(Molecule m) {
        return new Sgroup(m);
    }
}
