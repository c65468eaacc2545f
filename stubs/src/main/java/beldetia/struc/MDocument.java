// Stand-in for the toolkit's document: the main molecule it is made with.
package beldetia.struc;

public class MDocument {
    private final MoleculeGraph main;

    public MDocument(MoleculeGraph main) {
        this.main = main;
        main.setDocument(this);
    }

    public MoleculeGraph getMainMoleculeGraph() {
        return main;
    }
}
