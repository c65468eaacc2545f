/*
 * Builds the selection molecule that a fragment is joined through. createSelectionMoleculeToJoin
 * makes an empty selection, gives the host and the selection documents when the fragment has one,
 * then fuses the fragment into the selection with MDocumentFuser. MolJoin then merges join points
 * on this selection and fuses it into the host.
 */
package com.beldetia.marvin.editor.molecule.fusion;

import beldetia.struc.MDocument;
import beldetia.struc.MSelectionDocument;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.SelectionMolecule;

public class SelectionMoleculeForJoin {

    private MoleculeGraph host;
    private final MoleculeGraph molToJoin;

    public SelectionMoleculeForJoin(MoleculeGraph host, MoleculeGraph molToJoin) {
        this.host = host;
        this.molToJoin = molToJoin;
    }

    public SelectionMolecule createSelectionMoleculeToJoin() {
        final SelectionMolecule molToJoinAsSelection = createMolToJoinAsSelection(molToJoin);
        // This step runs before the fuse, so documents exist on both sides whenever the fragment
        // has one.
        createMDocumentForMolToJoinAsSelection(molToJoin.getDocument(), molToJoinAsSelection);
        new MDocumentFuser(molToJoin, molToJoinAsSelection).fuse();
        return molToJoinAsSelection;
    }

    private void createMDocumentForMolToJoinAsSelection(MDocument molToJoinDoc, SelectionMolecule molToJoinAsSelection) {
        // A fragment with no document leaves both graphs untouched. An existing host or selection
        // document is kept as it is.
        if (molToJoinDoc != null) {
            if (host.getDocument() == null) {
                new MDocument(host);
            }
            if (molToJoinAsSelection.getDocument() == null) {
                new MSelectionDocument(molToJoinAsSelection);
            }
        }
    }

    private SelectionMolecule createMolToJoinAsSelection(MoleculeGraph molToJoin) {
        SelectionMolecule molToJoinAsSelection;
        // A Molecule makes its own selection through newSelectionMolecule. Any other graph type
        // gets a plain new SelectionMolecule.
        if (molToJoin instanceof Molecule) {
            molToJoinAsSelection = ((Molecule)molToJoin).newSelectionMolecule();
        } else {
            molToJoinAsSelection = new SelectionMolecule();
        }
        return molToJoinAsSelection;
    }

}
