/*
 * Drives MolJoin end to end on small carbon skeletons placed by coordinates, then checks join
 * points, atom and bond counts, ring sizes and atom attributes. carbons builds a chain or ring
 * from x, y pairs, and ringOn supplies regular ring coordinates. molJoin sets stick and merge
 * distances of 0.5 under a given view transform. Each test places guest atoms within or just
 * outside 0.5 of chosen host atoms, calls join, and inspects the host, which the join changes in
 * place. atomPairs turns bonds into unordered atom pairs, so a doubled bond shows up as a count
 * mismatch.
 */
package com.beldetia.marvin.editor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.formats.CdkBridge;
import beldetia.formats.MolExporter;
import beldetia.struc.CTransform3D;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.SelectionMolecule;

import com.beldetia.marvin.editor.molecule.fusion.MolJoin;
import com.beldetia.marvin.editor.molecule.fusion.filter.MulticenterSgroupJoinFilter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.openscience.cdk.graph.Cycles;

class MolJoinTest {

    /** Carbons at the x, y pairs, bonded in turn, and the last to the first when closed. */
    static Molecule carbons(boolean closed, double... xy) {
        Molecule mol = new Molecule();
        // Coordinates are read in pairs, so an odd-length array throws on its last x; z is always
        // 0.
        for (int i = 0; i < xy.length; i += 2) {
            mol.add(new MolAtom(6, xy[i], xy[i + 1], 0));
        }
        // Bond i joins atoms i-1 and i, so in a closed ring of n atoms the closing bond has index
        // n-1.
        for (int i = 1; i < mol.getAtomCount(); i++) {
            mol.add(new MolBond(mol.getAtom(i - 1), mol.getAtom(i)));
        }
        if (closed) {
            mol.add(new MolBond(mol.getAtom(mol.getAtomCount() - 1), mol.getAtom(0)));
        }
        return mol;
    }

    static MolJoin molJoin(MoleculeGraph host, MoleculeGraph guest, CTransform3D view) {
        return MolJoin.builder().setHostMolecule(host).setGuestMolecule(guest)
                .setStickDistance(0.5).setMergeDistance(0.5).setViewTranformation(view).createMolJoin();
    }

    /** A regular ring of carbons with bond length 1.5 whose first two atoms lie on the given points. */
    static double[] ringOn(int size, double x1, double y1, double x2, double y2) {
        // Only the direction from the first point to the second is used, so the second atom lands
        // on that point only when the points are 1.5 apart. Example: size 6 from (0,0) toward
        // (1.5,0) gives (0,0), then (1.5,0), then (2.25,-1.30). The heading drops by 60 degrees
        // each step, so the ring turns clockwise.
        double[] xy = new double[2 * size];
        double angle = Math.atan2(y2 - y1, x2 - x1);
        double x = x1;
        double y = y1;
        for (int i = 0; i < size; i++) {
            xy[2 * i] = x;
            xy[2 * i + 1] = y;
            x += 1.5 * Math.cos(angle);
            y += 1.5 * Math.sin(angle);
            angle -= 2 * Math.PI / size;
        }
        return xy;
    }

    @Test
    void joinsEthaneIntoEthaneAsPropane() throws Exception {
        Molecule host = carbons(false, 0, 0, 1.5, 0);
        // Guest atom 0 sits 0.22 from host atom 1, inside the 0.5 distance, while every other pair
        // is farther apart. Exactly one primary pair forms, and the two ethanes share one carbon.
        Molecule guest = carbons(false, 1.7, 0.1, 3.2, 0.1);
        MolJoin molJoin = molJoin(host, guest, new CTransform3D());

        assertEquals(List.of(host.getAtom(1), guest.getAtom(0)), molJoin.getPrimaryJoinPoints());
        assertTrue(molJoin.getSecondaryJoinPoints().isEmpty());
        assertFalse(molJoin.isJoin(host.getAtom(0)));
        assertTrue(molJoin.isJoin(host.getAtom(1)));

        assertNotNull(molJoin.join(guest, 0));
        assertEquals("CCC", MolExporter.exportToFormat(host, "smiles"));
        assertEquals(3, host.getAtomCount());
        assertEquals(2, host.getBondCount());
    }

    @Test
    void joinsCyclopentaneOnTwoBenzeneAtomsAsIndane() throws Exception {
        Molecule host = carbons(true, ringOn(6, 0, 0, 1.5, 0));
        // Bonds 1, 3 and 5 become double, alternating with the single bonds around the six-ring.
        for (int i = 1; i < 6; i += 2) {
            host.getBond(i).setType(2);
        }
        // The pentagon starts 0.14 from host atom 1 and 0.11 from host atom 0, and heads left. Its
        // clockwise turn takes it above the x axis, while the host ring lies below. Sharing 2
        // atoms gives 6 + 5 - 2 = 9 atoms, and sharing 1 bond gives 6 + 5 - 1 = 10 bonds.
        Molecule guest = carbons(true, ringOn(5, 1.6, 0.1, 0.1, 0.05));

        assertNotNull(molJoin(host, guest, new CTransform3D()).join(guest, 0));
        assertEquals(9, host.getAtomCount());
        assertEquals(10, host.getBondCount());
        // Ten distinct atom pairs for ten bonds means the shared edge is not bonded twice.
        assertEquals(10, atomPairs(host).size());
        // Each SSSR path is closed: its first atom stands again at its end.
        int[] ringSizes = Arrays.stream(Cycles.sssr(CdkBridge.toCdk(host)).paths()).mapToInt(p -> p.length - 1).sorted().toArray();
        assertArrayEquals(new int[] {5, 6}, ringSizes);
    }

    @Test
    void mergesSecondaryJoinsAfterPlacingTheGuest() throws Exception {
        Molecule host = carbons(true, ringOn(6, 0, 0, 1.5, 0));
        // Turned by 15 degrees: only the first atom is within stick distance until the guest is placed.
        double[] xy = ringOn(5, 1.5, 0, 0, 0);
        double turn = Math.toRadians(15);
        // Each point is turned 15 degrees about (1.5,0), then shifted 0.3 along x. Guest atom 0
        // ends at (1.8,0), 0.3 from host atom 1. Guest atom 1 ends near (0.35,-0.39), 0.52 from
        // host atom 0, just past 0.5.
        for (int i = 0; i < xy.length; i += 2) {
            double x = xy[i] - 1.5;
            double y = xy[i + 1];
            xy[i] = 1.5 + x * Math.cos(turn) - y * Math.sin(turn) + 0.3;
            xy[i + 1] = x * Math.sin(turn) + y * Math.cos(turn);
        }
        Molecule guest = carbons(true, xy);
        MolJoin molJoin = molJoin(host, guest, new CTransform3D());

        assertEquals(List.of(host.getAtom(1), guest.getAtom(0)), molJoin.getPrimaryJoinPoints());
        assertEquals(List.of(host.getAtom(0), guest.getAtom(1)), molJoin.getSecondaryJoinPoints());
        molJoin.join(guest, 0);
        // Nine atoms and ten distinct pairs show that the secondary pair was merged as well,
        // closing the shared edge.
        assertEquals(9, host.getAtomCount());
        assertEquals(10, atomPairs(host).size());
    }

    @Test
    void addsAGuestThatTouchesNothingAsASecondFragment() {
        Molecule host = carbons(false, 0, 0, 1.5, 0);
        // The guest lies 10 units away, well past both distances, so no join points form and join
        // returns null.
        Molecule guest = carbons(false, 11.5, 0, 13, 0);
        MolJoin molJoin = molJoin(host, guest, new CTransform3D());

        assertTrue(molJoin.getPrimaryJoinPoints().isEmpty());
        assertTrue(molJoin.getSecondaryJoinPoints().isEmpty());
        assertNull(molJoin.join(guest, 0));
        assertEquals(4, host.getAtomCount());
        // A highest fragment id of 1 means the guest was added as a second fragment beside the
        // host's.
        assertEquals(1, Arrays.stream(host.getFragIds(1)).max().getAsInt());
        // The counts add up, so the fragment is kept.
        assertEquals(2, guest.getAtomCount());
    }

    @Test
    void emptiesAFragmentWhoseAtomsTheHostAlreadyHad() {
        Molecule host = carbons(false, 0, 0, 1.5, 0);
        // The lone carbon is already in the host, and the guest is a selection holding only that
        // carbon.
        MolAtom lone = new MolAtom(6, 10, 0, 0);
        host.add(lone);
        SelectionMolecule guest = new SelectionMolecule();
        guest.add(lone);

        assertNull(molJoin(host, guest, new CTransform3D()).join(guest, 0));
        // The selection is emptied and the host keeps 3 atoms, so the carbon is not added a second
        // time.
        assertEquals(0, guest.getAtomCount());
        assertEquals(3, host.getAtomCount());
    }

    @Test
    void givesALoneChargedAtomsAttributesToTheHostAtom() {
        Molecule host = carbons(false, 0, 0, 1.5, 0);
        Molecule guest = new Molecule();
        // Placed exactly on host atom 1 and without bonds, the nitrogen only passes on attributes.
        // As a real element under ElectronShellPropertiesMerger, it brings its +1 charge along
        // with its element.
        MolAtom nitrogen = new MolAtom(7, 1.5, 0, 0);
        nitrogen.setCharge(1);
        guest.add(nitrogen);

        assertNotNull(molJoin(host, guest, new CTransform3D()).join(guest, 0));
        assertEquals(2, host.getAtomCount());
        assertEquals(7, host.getAtom(1).getAtno());
        assertEquals(1, host.getAtom(1).getCharge());
    }

    @Test
    void dropsTheBondThatWouldDoubleAHostBond() {
        Molecule host = carbons(false, 0, 0, 1.5, 0);
        // Each guest atom sits 0.1 from a host atom, so both merge. The guest bond would then
        // double the host bond, and moveBonds drops such a bond, leaving one.
        Molecule guest = carbons(false, 0.1, 0, 1.6, 0);

        assertNotNull(molJoin(host, guest, new CTransform3D()).join(guest, 0));
        assertEquals(2, host.getAtomCount());
        assertEquals(1, host.getBondCount());
        assertEquals(1, host.getAtom(0).getBondCount());
    }

    @Test
    void bondToolOnAHostBondReplacesIt() {
        Molecule host = carbons(false, 0, 0, 1.5, 0);
        Molecule guest = new Molecule();
        // Atoms numbered 0 fall outside the 1 to 118 range that ElectronShellPropertiesMerger
        // treats as elements, so their zero charge and radical are not copied.
        guest.add(new MolAtom(0, 0.1, 0, 0));
        guest.add(new MolAtom(0, 1.6, 0, 0));
        guest.add(new MolBond(guest.getAtom(0), guest.getAtom(1)));
        guest.getBond(0).setType(2);

        // Only the bond's double type is expected to reach the host: one bond of type 2 remains,
        // and host atom 0 still has one bond.
        molJoin(host, guest, new CTransform3D()).join(guest, 0);
        assertEquals(1, host.getBondCount());
        assertEquals(2, host.getBond(0).getType());
        assertEquals(1, host.getAtom(0).getBondCount());
    }

    @Test
    void measuresDistancesInTheViewAndAppliesFilters() {
        Molecule host = carbons(false, 0, 0, 1.5, 0);
        Molecule guest = carbons(false, 1.8, 0, 3.3, 0);
        CTransform3D zoom = new CTransform3D();
        zoom.setScale(2);
        // The gap between host atom 1 and guest atom 0 is 0.3 in the model. With the view scaled
        // by 2, the test expects no primary join, so distances are judged in the view.
        assertTrue(molJoin(host, guest, zoom).getPrimaryJoinPoints().isEmpty());

        // With host atom 1 renumbered 137, the plain join still finds its pair, listed as two
        // atoms. MulticenterSgroupJoinFilter refuses that pair, as it refuses such an atom joined
        // to a carbon.
        host.getAtom(1).setAtno(137);
        MolJoin molJoin = molJoin(host, guest, new CTransform3D());
        assertEquals(2, molJoin.getPrimaryJoinPoints().size());
        assertTrue(molJoin.getPrimaryJoinPoints(new MulticenterSgroupJoinFilter(host, guest)).isEmpty());
    }

    /**
     * A set of two-atom sets ignores bond direction and collapses bonds joining the same pair. Its
     * size falls below the bond count only when some pair is bonded twice.
     */
    private static Set<Set<MolAtom>> atomPairs(MoleculeGraph mol) {
        Set<Set<MolAtom>> pairs = new HashSet<>();
        for (MolBond b : mol.getBondArray()) {
            pairs.add(Set.of(b.getAtom1(), b.getAtom2()));
        }
        return pairs;
    }
}
