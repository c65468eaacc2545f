package com.beldetia.marvin.editor.molecule.fusion.sanitize;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.SelectionMolecule;

import com.beldetia.marvin.editor.molecule.fusion.joinpoints.JoinPointsCalculator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps aromatic bonds (type 4) only where a ring holds them after a join.
 */
public class AromatizationSanitizer {

    private final MoleculeGraph host;
    /**
     * Holds no duplicates, so a bond noted in both the host and the fragment appears once.
     */
    private final List<MolBond> aromaticBonds = new ArrayList<>();

    /**
     * Made before the merge: it notes the aromatic bonds of the host and the fragment then. Without
     * primary joins nothing merges, so it notes none. The selection holds the same bonds as the
     * fragment, and the options do not change the result.
     */
    public AromatizationSanitizer(MoleculeGraph currentFragment, JoinPointsCalculator joinCalculator, int options,
                                  MoleculeGraph host, SelectionMolecule selection) {
        this.host = host;
        if (!joinCalculator.getPrimaryJoins().isEmpty()) {
            collectAromaticBonds(host.getGraphUnion());
            collectAromaticBonds(currentFragment.getGraphUnion());
        }
    }

    /**
     * A noted aromatic bond of the host that no ring holds any more becomes a single bond.
     */
    public void sanitizeAndDearomatizeIfNeeded() {
        MoleculeGraph union = host.getGraphUnion();
        for (MolBond bond : aromaticBonds) {
            // Noted bonds no longer in the host union are skipped. Fragment bonds are checked only
            // once they belong to the union.
            if (union.contains(bond) && !isInRing(union, bond)) {
                bond.setType(1);
            }
        }
    }

    private void collectAromaticBonds(MoleculeGraph graph) {
        for (MolBond bond : graph.getBondArray()) {
            if (bond.getType() == 4 && !aromaticBonds.contains(bond)) {
                aromaticBonds.add(bond);
            }
        }
    }

    /**
     * The bond is in a ring when its ends stay connected without it.
     */
    private static boolean isInRing(MoleculeGraph graph, MolBond bond) {
        // Searches from atom1, skipping the bond itself and any bond outside the graph. Each atom
        // is pushed once, so the cost is linear in what is reached.
        Set<MolAtom> seen = new HashSet<>();
        Deque<MolAtom> todo = new ArrayDeque<>();
        todo.push(bond.getAtom1());
        seen.add(bond.getAtom1());
        while (!todo.isEmpty()) {
            MolAtom atom = todo.pop();
            for (MolBond b : atom.getBondArray()) {
                MolAtom next = b.getOtherAtom(atom);
                if (b == bond || !graph.contains(b)) {
                    continue;
                }
                // The bond itself was skipped above, so only another path to atom2 counts.
                if (next == bond.getAtom2()) {
                    return true;
                }
                if (seen.add(next)) {
                    todo.push(next);
                }
            }
        }
        return false;
    }
}
