// Stand-in for the toolkit's document: the main molecule it is made with.
package beldetia.struc;

import java.util.ArrayList;
import java.util.List;

public class MDocument {
    private final MoleculeGraph main;
    private final List<MObject> objects = new ArrayList<>();

    public MDocument(MoleculeGraph main) {
        this.main = main;
        main.setDocument(this);
    }

    public MoleculeGraph getMainMoleculeGraph() {
        return main;
    }

    /** The graphical objects (arrows, shapes) besides the main molecule. */
    public List<MObject> getAllObjects() {
        return List.copyOf(objects);
    }

    public void addObject(MObject object) {
        if (!objects.contains(object)) {
            objects.add(object);
        }
    }

    /** Whether the other document's objects and main-graph atoms are all in this one. */
    public boolean contains(MDocument doc) {
        return objects.containsAll(doc.objects) && main.getGraphUnion().contains(doc.main);
    }

    /** The molecules of the document: the main one, when it is a Molecule. */
    public Molecule[] getAllMolecules() {
        return main instanceof Molecule m ? new Molecule[] {m} : new Molecule[0];
    }

    /** A new document around a copy of the main molecule. */
    public MDocument cloneDocument() {
        Molecule copy = main instanceof RgMolecule ? new RgMolecule() : new Molecule();
        ((Molecule) main).clonecopy(copy);
        return new MDocument(copy);
    }
}
