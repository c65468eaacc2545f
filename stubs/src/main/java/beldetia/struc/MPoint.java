// Stand-in for the toolkit's point of a graphical object; a plain point refers to no atom.
package beldetia.struc;

public class MPoint {

    public boolean containsAtom(MolAtom atom) {
        return false;
    }

    public void replaceAtom(MolAtom oldAtom, MolAtom newAtom) {
    }
}
