// Stand-in for the maker's aligner: moves a molecule rigidly so that its atoms matching the reference lie on the reference's.
package com.beldetia.hitdisplay.alignment;

import beldetia.calculations.clean.fixers.Fixer2D;
import beldetia.formats.CdkBridge;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;

import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.isomorphism.AtomMatcher;
import org.openscience.cdk.isomorphism.BondMatcher;
import org.openscience.cdk.isomorphism.VentoFoggia;

public final class BondRotatingAligner {

    private static final int MAX_MATCHES = 1000;

    private BondRotatingAligner() {
    }

    /**
     * Finds the reference in mol, or mol in the reference (same elements and connections, any bond
     * order), and applies the rotation and translation that lays the matched atoms on the
     * reference's atoms with the least squared distance. Without a match mol is only laid out.
     */
    public static void align(Molecule ref, Molecule mol) {
        Fixer2D.fixStructure(mol);
        IAtomContainer r = CdkBridge.toCdk(ref);
        IAtomContainer m = CdkBridge.toCdk(mol);
        List<int[]> pairs = new ArrayList<>();
        // each match as {mol index, ref index} pairs
        if (r.getAtomCount() <= m.getAtomCount()) {
            for (int[] match : VentoFoggia.findSubstructure(r, AtomMatcher.forElement(), BondMatcher.forAny()).matchAll(m).limit(MAX_MATCHES)) {
                pairs.add(interleave(match, false));
            }
        }
        if (pairs.isEmpty()) {
            for (int[] match : VentoFoggia.findSubstructure(m, AtomMatcher.forElement(), BondMatcher.forAny()).matchAll(r).limit(MAX_MATCHES)) {
                pairs.add(interleave(match, true));
            }
        }
        double[] best = null;
        for (int[] p : pairs) {
            double[] fit = fit(ref, mol, p);
            if (best == null || fit[0] < best[0]) {
                best = fit;
            }
        }
        if (best == null) {
            return;
        }
        for (MolAtom a : mol.getAtomArray()) {
            double x = a.getX() - best[3];
            double y = a.getY() - best[4];
            a.setXYZ(best[1] * x - best[2] * y + best[5], best[2] * x + best[1] * y + best[6], a.getZ());
        }
    }

    /** match[i] is the target index of query atom i; gives {mol, ref, mol, ref, ...}. */
    private static int[] interleave(int[] match, boolean molIsQuery) {
        int[] p = new int[2 * match.length];
        for (int i = 0; i < match.length; i++) {
            p[2 * i] = molIsQuery ? i : match[i];
            p[2 * i + 1] = molIsQuery ? match[i] : i;
        }
        return p;
    }

    /** {squared error, cos, sin, mol centre x, y, ref centre x, y} of the best rotation for the pairs. */
    private static double[] fit(Molecule ref, Molecule mol, int[] p) {
        int n = p.length / 2;
        double mx = 0, my = 0, rx = 0, ry = 0;
        for (int i = 0; i < p.length; i += 2) {
            mx += mol.getAtom(p[i]).getX() / n;
            my += mol.getAtom(p[i]).getY() / n;
            rx += ref.getAtom(p[i + 1]).getX() / n;
            ry += ref.getAtom(p[i + 1]).getY() / n;
        }
        double dot = 0, cross = 0;
        for (int i = 0; i < p.length; i += 2) {
            double ax = mol.getAtom(p[i]).getX() - mx, ay = mol.getAtom(p[i]).getY() - my;
            double bx = ref.getAtom(p[i + 1]).getX() - rx, by = ref.getAtom(p[i + 1]).getY() - ry;
            dot += ax * bx + ay * by;
            cross += ax * by - ay * bx;
        }
        double angle = Math.atan2(cross, dot);
        double c = Math.cos(angle), s = Math.sin(angle), err = 0;
        for (int i = 0; i < p.length; i += 2) {
            double ax = mol.getAtom(p[i]).getX() - mx, ay = mol.getAtom(p[i]).getY() - my;
            double dx = c * ax - s * ay + rx - ref.getAtom(p[i + 1]).getX();
            double dy = s * ax + c * ay + ry - ref.getAtom(p[i + 1]).getY();
            err += dx * dx + dy * dy;
        }
        return new double[] {err, c, s, mx, my, rx, ry};
    }
}
