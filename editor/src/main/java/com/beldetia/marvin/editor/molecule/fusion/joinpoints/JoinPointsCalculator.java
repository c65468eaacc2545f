package com.beldetia.marvin.editor.molecule.fusion.joinpoints;

import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.SelectionMolecule;

import com.beldetia.marvin.editor.molecule.fusion.filter.JoinPointFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Finds where a guest molecule joins a host molecule. Everything is calculated at construction.
 * Join lists hold host and guest atoms in turn: host, guest, host, guest.
 */
public class JoinPointsCalculator {

    private final MoleculeGraph host;
    private final MoleculeGraph guest;
    private final MolAtom rotationCenter;
    private final CTransform3D viewTransformation;
    private final List<MolAtom> primaryJoins;
    private final MoleculeGraph transformedGuest;
    private final List<MolAtom> secondaryJoins;
    private final MoleculeGraph activeFrag;

    /**
     * The steps must stay in this order: primary joins, then the placed copy built from them, then
     * secondary joins measured on that copy, then the active fragment.
     */
    JoinPointsCalculator(MoleculeGraph host, MoleculeGraph guest, double stickDistance, double mergeDistance,
                         MolAtom rotationCenter, CTransform3D viewTransformation) {
        this.host = host;
        this.guest = guest;
        this.rotationCenter = rotationCenter;
        this.viewTransformation = viewTransformation;
        MoleculeGraph guestUnion = guest.getGraphUnion();
        // Primary joins measure the guest at its own positions, with the stick distance.
        primaryJoins = findJoins(guestUnion.atoms(), guestUnion, stickDistance);
        transformedGuest = transformGuest();
        List<MolAtom> others = new ArrayList<>(guestUnion.atoms());
        // Guest atoms already in a primary pair are removed, so they are not paired again as
        // secondary joins.
        others.removeAll(primaryJoins);
        // Secondary joins follow from the placement that the primary joins give.
        secondaryJoins = primaryJoins.isEmpty() ? new ArrayList<>()
                : findJoins(others, transformedGuest.getGraphUnion(), mergeDistance);
        activeFrag = primaryJoins.isEmpty() ? null : fragmentOf(primaryJoins.get(0));
    }

    public static JoinPointsCalculatorBuilder builder() {
        return new JoinPointsCalculatorBuilder();
    }

    public List<MolAtom> getPrimaryJoins(JoinPointFilter... filters) {
        // Returns a new list. The stored lists are never changed by filtering.
        return filter(primaryJoins, filters);
    }

    public List<MolAtom> getSecondaryJoins(JoinPointFilter... filters) {
        return filter(secondaryJoins, filters);
    }

    public boolean hasSecondaryJoins() {
        return !secondaryJoins.isEmpty();
    }

    /**
     * A copy of the guest, atoms in the same order, placed so that the primary guest atoms lie on
     * their host atoms.
     */
    public MoleculeGraph getTransformedGuest() {
        return transformedGuest;
    }

    /**
     * The host fragment that holds the first primary host atom, or null without primary joins.
     */
    public MoleculeGraph getActiveFrag() {
        return activeFrag;
    }

    public boolean isJoin(MolAtom atom) {
        return primaryJoins.contains(atom) || secondaryJoins.contains(atom);
    }

    /**
     * Pairs each of the guest atoms with the nearest host atom within the distance, measured in
     * the view. Positions are read from the same atom index in the placed graph.
     */
    private List<MolAtom> findJoins(Collection<MolAtom> guestAtoms, MoleculeGraph placed, double distance) {
        MoleculeGraph guestUnion = guest.getGraphUnion();
        // Copied, so the removeAll below does not touch the host.
        List<MolAtom> hostAtoms = new ArrayList<>(host.getGraphUnion().atoms());
        // A guest that is part of the host is not joined to itself.
        hostAtoms.removeAll(guestUnion.atoms());
        List<MolAtom> joins = new ArrayList<>();
        for (MolAtom guestAtom : guestAtoms) {
            // The placed graph must keep the atom order of the guest union. The copy made by
            // copyOfGuest keeps that order.
            DPoint3 p = inView(placed.getAtom(guestUnion.indexOf(guestAtom)));
            MolAtom nearest = null;
            double best = distance;
            for (MolAtom hostAtom : hostAtoms) {
                double d = inView(hostAtom).distance(p);
                // With <= a host atom exactly at the distance is accepted, and among equal
                // distances the later host atom wins. Host atoms are not removed once paired, so
                // one host atom can be nearest to several guest atoms.
                if (d <= best) {
                    best = d;
                    nearest = hostAtom;
                }
            }
            if (nearest != null) {
                joins.add(nearest);
                joins.add(guestAtom);
            }
        }
        return joins;
    }

    private DPoint3 inView(MolAtom atom) {
        DPoint3 p = atom.getLocation();
        viewTransformation.transform(p);
        return p;
    }

    /**
     * One pair moves the copy; two or more also turn it, by the angle that best lays the guest
     * atoms on the host atoms, about the rotation center or else the centre of the guest atoms.
     */
    private MoleculeGraph transformGuest() {
        MoleculeGraph copy = copyOfGuest();
        // The number of pairs. For example, 6 list entries give 3 pairs.
        int n = primaryJoins.size() / 2;
        if (n == 0) {
            return copy;
        }
        List<DPoint3> to = new ArrayList<>();
        List<DPoint3> from = new ArrayList<>();
        for (int i = 0; i < primaryJoins.size(); i += 2) {
            // Even entries are host targets and odd entries are the guest atoms that move onto
            // them.
            to.add(primaryJoins.get(i).getLocation());
            from.add(primaryJoins.get(i + 1).getLocation());
        }
        DPoint3 toCenter = center(to);
        DPoint3 fromCenter = center(from);
        double dot = 0;
        double cross = 0;
        for (int i = 0; i < n; i++) {
            double fx = from.get(i).x - fromCenter.x;
            double fy = from.get(i).y - fromCenter.y;
            double tx = to.get(i).x - toCenter.x;
            double ty = to.get(i).y - toCenter.y;
            // Summed over vectors centred on each side, in x and y only. For example, guest (1,0)
            // and host (0,1) give dot 0 and cross 1, so atan2 gives a quarter turn.
            dot += fx * tx + fy * ty;
            cross += fx * ty - fy * tx;
        }
        // With one pair both centred vectors are zero, so the copy is only shifted.
        double angle = n > 1 ? Math.atan2(cross, dot) : 0;
        DPoint3 pivot = rotationCenter != null ? rotationCenter.getLocation() : fromCenter;
        DPoint3 turnedCenter = turn(fromCenter, pivot, angle);
        for (MolAtom atom : copy.getAtomArray()) {
            DPoint3 p = turn(atom.getLocation(), pivot, angle);
            // After turning, the copy is shifted so the turned guest centre lands on the host
            // centre. For example, with angle 0, centres (1,0) and (5,5) give a shift of (4,5). z
            // is kept by turn and only shifted here.
            atom.setXYZ(p.x + toCenter.x - turnedCenter.x, p.y + toCenter.y - turnedCenter.y, p.z + toCenter.z - turnedCenter.z);
        }
        return copy;
    }

    private MoleculeGraph copyOfGuest() {
        MoleculeGraph union = guest.getGraphUnion();
        Molecule copy = new Molecule();
        for (MolAtom atom : union.getAtomArray()) {
            copy.add(atom.cloneAtom());
        }
        for (MolBond bond : union.getBondArray()) {
            int i = union.indexOf(bond.getAtom1());
            int j = union.indexOf(bond.getAtom2());
            // indexOf gives -1 for an atom outside the union, and such a bond is left out of the
            // copy.
            if (i >= 0 && j >= 0) {
                // Copy index i matches guest union index i, which findJoins relies on when it
                // reads positions.
                copy.add(new MolBond(copy.getAtom(i), copy.getAtom(j), bond.getFlags()));
            }
        }
        return copy;
    }

    private static DPoint3 center(List<DPoint3> points) {
        DPoint3 c = new DPoint3(0, 0, 0);
        for (DPoint3 p : points) {
            // Never called with an empty list, because transformGuest returns before this when
            // there are no pairs.
            c.x += p.x / points.size();
            c.y += p.y / points.size();
            c.z += p.z / points.size();
        }
        return c;
    }

    private static DPoint3 turn(DPoint3 p, DPoint3 pivot, double angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double x = p.x - pivot.x;
        double y = p.y - pivot.y;
        return new DPoint3(pivot.x + x * cos - y * sin, pivot.y + x * sin + y * cos, p.z);
    }

    private MoleculeGraph fragmentOf(MolAtom atom) {
        MoleculeGraph union = host.getGraphUnion();
        int[] fragIds = union.getFragIds(1);
        int fragId = fragIds[union.indexOf(atom)];
        SelectionMolecule fragment = new SelectionMolecule();
        for (int i = 0; i < fragIds.length; i++) {
            if (fragIds[i] == fragId) {
                fragment.add(union.getAtom(i));
            }
        }
        for (MolBond bond : union.getBondArray()) {
            // Only the first end is tested, because both ends of a bond lie in the same fragment.
            if (fragment.contains(bond.getAtom1())) {
                fragment.add(bond);
            }
        }
        return fragment;
    }

    private static List<MolAtom> filter(List<MolAtom> joins, JoinPointFilter[] filters) {
        List<MolAtom> kept = new ArrayList<>();
        // Reads the list as host, guest pairs, so the list must have an even length.
        for (int i = 0; i < joins.size(); i += 2) {
            MolAtom hostAtom = joins.get(i);
            MolAtom guestAtom = joins.get(i + 1);
            boolean valid = true;
            for (JoinPointFilter f : filters) {
                // With &= every filter runs even after one has failed. With no filters, every pair
                // is kept.
                valid &= f.isValidJoin(hostAtom, guestAtom);
            }
            if (valid) {
                kept.add(hostAtom);
                kept.add(guestAtom);
            }
        }
        return kept;
    }
}
