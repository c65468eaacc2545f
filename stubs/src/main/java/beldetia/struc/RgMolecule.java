// Stand-in for the toolkit's R-group molecule: its atoms and bonds are those of its root molecule.
package beldetia.struc;

public class RgMolecule extends Molecule {
    private final Molecule root;

    public RgMolecule() {
        this(new Molecule());
    }

    public RgMolecule(Molecule root) {
        this.root = root;
        atomList = root.atomList;
        bondList = root.bondList;
        sgroupList = root.sgroupList;
        setDim(root.getDim());
    }

    public Molecule getRoot() {
        return root;
    }
}
