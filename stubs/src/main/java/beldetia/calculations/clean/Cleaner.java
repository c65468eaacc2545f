// Stand-in for the toolkit's cleaner: a 2D layout through CDK's structure diagram generator.
package beldetia.calculations.clean;

import beldetia.formats.CdkBridge;
import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.layout.StructureDiagramGenerator;

public final class Cleaner {

    private Cleaner() {
    }

    /** Lays the molecule out in 2D; other dimensions are not supported by the stand-in. */
    public static void clean(MoleculeGraph mol, int dim) {
        if (dim != 2) {
            throw new IllegalArgumentException("Only 2D cleaning is supported");
        }
        if (mol.getAtomCount() == 0) {
            return;
        }
        IAtomContainer ac = CdkBridge.toCdk(mol);
        try {
            new StructureDiagramGenerator().generateCoordinates(ac);
        } catch (CDKException e) {
            throw new IllegalStateException("2D layout failed: " + e.getMessage(), e);
        }
        for (int i = 0; i < mol.getAtomCount(); i++) {
            MolAtom a = mol.getAtom(i);
            a.setXYZ(ac.getAtom(i).getPoint2d().x, ac.getAtom(i).getPoint2d().y, 0);
        }
        mol.setDim(2);
    }
}
