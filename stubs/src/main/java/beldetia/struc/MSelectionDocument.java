// Stand-in for the toolkit's document of a selection.
package beldetia.struc;

public class MSelectionDocument extends MDocument {

    public MSelectionDocument(SelectionMolecule selection) {
        super(selection);
    }
}
