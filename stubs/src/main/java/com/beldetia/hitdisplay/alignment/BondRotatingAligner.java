// Stand-in for the maker's aligner: moves a molecule rigidly so that its atoms matching the reference lie on the reference's.
package com.beldetia.hitdisplay.alignment;

import beldetia.calculations.clean.fixers.Fixer2D;
import beldetia.formats.CdkBridge;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.isomorphism.AtomMatcher;
import org.openscience.cdk.isomorphism.BondMatcher;
import org.openscience.cdk.isomorphism.VentoFoggia;

public final class BondRotatingAligner {

    private BondRotatingAligner() {
    }

    /**
     * Lays mol out if it has no coordinates, finds the reference in mol or mol in the reference
     * (same elements and connections, any bond order) and, over all matches, applies the rotation
     * and translation that lays the matched atoms on the reference's with the least squared
     * distance. Without a match mol is only laid out.
     */
    public static void align(Molecule ref, Molecule mol) {
        Fixer2D.fixStructure(mol);
        IAtomContainer r = CdkBridge.toCdk(ref);
        IAtomContainer m = CdkBridge.toCdk(mol);
        boolean refInMol = r.getAtomCount() <= m.getAtomCount()
                && VentoFoggia.findSubstructure(r, AtomMatcher.forElement(), BondMatcher.forAny()).matches(m);
        double[] best = null;
        for (int[] match : VentoFoggia.findSubstructure(refInMol ? r : m, AtomMatcher.forElement(), BondMatcher.forAny())
                .matchAll(refInMol ? m : r).limit(1000)) {
            // pairs of (mol atom, ref atom)
            MolAtom[][] pairs = new MolAtom[match.length][];
            for (int i = 0; i < match.length; i++) {
                pairs[i] = new MolAtom[] {mol.getAtom(refInMol ? match[i] : i), ref.getAtom(refInMol ? i : match[i])};
            }
            double[] fit = fit(pairs);
            best = best == null || fit[0] < best[0] ? fit : best;
        }
        for (MolAtom a : best == null ? new MolAtom[0] : mol.getAtomArray()) {
            double x = a.getX() - best[3];
            double y = a.getY() - best[4];
            a.setXYZ(best[1] * x - best[2] * y + best[5], best[2] * x + best[1] * y + best[6], a.getZ());
        }
    }

    /** {squared error, cos, sin, mol centre x, y, ref centre x, y} of the best rotation of the pairs. */
    private static double[] fit(MolAtom[][] pairs) {
        double[] c = new double[4];
        for (MolAtom[] p : pairs) {
            c[0] += p[0].getX() / pairs.length;
            c[1] += p[0].getY() / pairs.length;
            c[2] += p[1].getX() / pairs.length;
            c[3] += p[1].getY() / pairs.length;
        }
        double dot = 0;
        double cross = 0;
        for (MolAtom[] p : pairs) {
            dot += (p[0].getX() - c[0]) * (p[1].getX() - c[2]) + (p[0].getY() - c[1]) * (p[1].getY() - c[3]);
            cross += (p[0].getX() - c[0]) * (p[1].getY() - c[3]) - (p[0].getY() - c[1]) * (p[1].getX() - c[2]);
        }
        double cos = Math.cos(Math.atan2(cross, dot));
        double sin = Math.sin(Math.atan2(cross, dot));
        double err = 0;
        for (MolAtom[] p : pairs) {
            double x = p[0].getX() - c[0];
            double y = p[0].getY() - c[1];
            err += Math.pow(cos * x - sin * y + c[2] - p[1].getX(), 2) + Math.pow(sin * x + cos * y + c[3] - p[1].getY(), 2);
        }
        return new double[] {err, cos, sin, c[0], c[1], c[2], c[3]};
    }
}
