// Stand-in for the toolkit's selection: a graph that refers to atoms and bonds of other graphs.
package beldetia.struc;

public class SelectionMolecule extends MoleculeGraph {
    @Override
    protected boolean ownsAtoms() {
        return false;
    }
}
