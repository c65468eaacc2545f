package com.beldetia.marvin.editor.molecule.fusion;

import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;

/**
 * Puts the atoms, bonds and document objects of a source graph into a target graph. The source
 * keeps them too.
 */
public class MDocumentFuser {

    private final MoleculeGraph source;
    private final MoleculeGraph target;

    public MDocumentFuser(MoleculeGraph source, MoleculeGraph target) {
        this.source = source;
        this.target = target;
    }

    /**
     * A bond goes in only when both of its atoms are in the target, so a bond dropped by a merge
     * does not come back. Document objects go in only when both graphs have a document.
     */
    public void fuse() {
        // Read from the union, so atoms and bonds in source subgraphs are fused as well.
        MoleculeGraph sourceUnion = source.getGraphUnion();
        for (MolAtom atom : sourceUnion.getAtomArray()) {
            // All atoms go in before any bond, so the containment check below can see atoms that
            // were added in this call.
            target.add(atom);
        }
        for (MolBond bond : sourceUnion.getBondArray()) {
            if (target.contains(bond.getAtom1()) && target.contains(bond.getAtom2())) {
                target.add(bond);
            }
        }
        MDocument sourceDoc = source.getDocument();
        MDocument targetDoc = target.getDocument();
        // When both graphs share one document, nothing is copied, so objects are never added to
        // the document that already holds them.
        if (sourceDoc != null && targetDoc != null && sourceDoc != targetDoc) {
            for (MObject object : sourceDoc.getAllObjects()) {
                targetDoc.addObject(object);
            }
        }
    }
}
