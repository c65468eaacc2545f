// Stand-in for the toolkit's NMR predictor: 1H or 13C shifts from a small additive table, first-order splitting.
package beldetia.calculations.nmr;

import beldetia.formats.CdkBridge;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.openscience.cdk.aromaticity.Aromaticity;
import org.openscience.cdk.aromaticity.ElectronDonation;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.graph.Cycles;
import org.openscience.cdk.graph.GraphUtil;
import org.openscience.cdk.graph.invariant.Canon;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;

public class NMRCalculator {

    private final boolean carbon;
    private final NMRSpectrum.Unit unit;
    private final double frequency;
    private final boolean coupled;

    private NMRCalculator(Builder b) {
        carbon = b.carbon;
        unit = b.unit;
        frequency = b.frequency;
        coupled = b.coupled;
    }

    public static class Builder {
        private boolean carbon;
        private NMRSpectrum.Unit unit = NMRSpectrum.Unit.ppm;
        private double frequency = 400;
        private boolean coupled = true;

        /** "1H" or "13C". */
        public Builder setNucleus(String nucleus) {
            if (!"1H".equals(nucleus) && !"13C".equals(nucleus)) {
                throw new IllegalArgumentException("Unsupported nucleus: " + nucleus);
            }
            carbon = nucleus.equals("13C");
            return this;
        }

        public Builder setUnit(NMRSpectrum.Unit unit) {
            this.unit = unit == null ? NMRSpectrum.Unit.ppm : unit;
            return this;
        }

        /** The observed nucleus' frequency in MHz; 400 when not positive. */
        public Builder setFrequency(double frequency) {
            this.frequency = frequency > 0 ? frequency : 400;
            return this;
        }

        public Builder setCoupled(boolean coupled) {
            this.coupled = coupled;
            return this;
        }

        public NMRCalculator build() {
            return new NMRCalculator(this);
        }
    }

    /** One multiplet per class of symmetry-equivalent atoms of the nucleus, in atom order. */
    public NMRSpectrum calculate(Molecule mol) {
        Molecule m = mol.clone();
        addHydrogens(m);
        IAtomContainer ac = CdkBridge.toCdk(m);
        try {
            new Aromaticity(ElectronDonation.daylight(), Cycles.or(Cycles.all(), Cycles.relevant())).apply(ac);
        } catch (CDKException e) {
            throw new IllegalStateException(e);
        }
        long[] sym = Canon.symmetry(ac, GraphUtil.toAdjList(ac));
        Map<Long, List<IAtom>> classes = new LinkedHashMap<>();
        for (IAtom a : ac.atoms()) {
            if (a.getAtomicNumber() == (carbon ? 6 : 1)) {
                classes.computeIfAbsent(sym[a.getIndex()], k -> new ArrayList<>()).add(a);
            }
        }
        List<Multiplet> multiplets = new ArrayList<>();
        for (List<IAtom> cls : classes.values()) {
            IAtom a = cls.get(0);
            IAtom p = carbon || a.getBondCount() != 1 ? a : a.bonds().iterator().next().getOther(a);
            int[] increments = new int[1];
            double shift = carbon ? carbonShift(a, increments) : hydrogenShift(p, increments);
            List<Double> j = new ArrayList<>();
            for (IAtom q : coupled ? p.neighbors() : List.<IAtom>of()) {
                if (carbon && q.getAtomicNumber() == 1) {
                    // one-bond C-H coupling
                    j.add(a.isAromatic() || maxOrder(a) == 2 ? 160.0 : maxOrder(a) == 3 ? 250.0 : 125.0);
                }
                // H-C-C-H coupling; exchangeable hydrogens (on O, N) neither split nor are split
                for (IAtom h : !carbon && p.getAtomicNumber() == 6 && q.getAtomicNumber() == 6 ? q.neighbors() : List.<IAtom>of()) {
                    if (h.getAtomicNumber() == 1 && sym[h.getIndex()] != sym[a.getIndex()]) {
                        j.add(7.0);
                    }
                }
            }
            int[] atoms = cls.stream().mapToInt(IAtom::getIndex).toArray();
            int[] carriers = cls.stream().mapToInt(h -> carbon || h.getBondCount() != 1 ? h.getIndex()
                    : h.bonds().iterator().next().getOther(h).getIndex()).distinct().toArray();
            multiplets.add(new Multiplet(shift, j.stream().mapToDouble(Double::doubleValue).toArray(), atoms, carriers,
                    Math.min(3, 1 + increments[0] / 2), frequency, unit));
        }
        return new NMRSpectrum(carbon ? "13C" : "1H", unit, frequency, m, multiplets.toArray(new Multiplet[0]));
    }

    /** Each implicit hydrogen becomes an atom (without properties) bonded to its heavy atom, placed around it. */
    private static void addHydrogens(Molecule m) {
        double len = m.getBondCount() == 0 ? 1.5
                : m.getBond(0).getAtom1().getLocation().distance(m.getBond(0).getAtom2().getLocation());
        for (MolAtom a : m.getAtomArray()) {
            int h = a.getImplicitHcount();
            double sx = 0;
            double sy = 0;
            for (MolBond b : a.getBondArray()) {
                MolAtom o = b.getOtherAtom(a);
                double d = Math.max(1e-9, Math.hypot(o.getX() - a.getX(), o.getY() - a.getY()));
                sx += (o.getX() - a.getX()) / d;
                sy += (o.getY() - a.getY()) / d;
            }
            double step = 2 * Math.PI / (h + a.getBondCount());
            for (int k = 0; k < h; k++) {
                double angle = Math.atan2(-sy, -sx) + (k - (h - 1) / 2.0) * step;
                MolAtom hydrogen = new MolAtom(1, a.getX() + 0.75 * len * Math.cos(angle), a.getY() + 0.75 * len * Math.sin(angle), 0);
                m.add(hydrogen);
                m.add(new MolBond(a, hydrogen));
            }
            a.setImplicitHcount(0);
        }
    }

    /** The shift of a hydrogen on atom p. */
    private static double hydrogenShift(IAtom p, int[] inc) {
        int z = p.getAtomicNumber();
        if (z != 6) {
            inc[0]++;
            boolean acyl = false;
            for (IAtom q : p.neighbors()) {
                acyl |= q.getAtomicNumber() == 6 && bondTo(q, 8, 2);
            }
            return z == 8 ? (acyl ? 11.0 : 2.0) : z == 7 ? (acyl ? 6.5 : 1.5) : 1.0;
        }
        if (p.isAromatic() || maxOrder(p) > 1) {
            return p.isAromatic() ? 7.26 : bondTo(p, 8, 2) ? 9.7 : maxOrder(p) == 2 ? 5.3 : 2.5;
        }
        int hc = 0;
        double shift = 0;
        for (IAtom q : p.neighbors()) {
            double d = switch (q.getAtomicNumber()) {
                case 8, 9 -> 2.5;
                case 7 -> 1.5;
                case 17, 35, 53 -> 2.0;
                case 16 -> 1.2;
                case 6 -> q.isAromatic() ? 1.4 : bondTo(q, 8, 2) ? 1.2 : maxOrder(q) > 1 ? 0.8 : 0;
                default -> 0;
            };
            hc += q.getAtomicNumber() == 1 ? 1 : 0;
            inc[0] += d != 0 ? 1 : 0;
            shift += d;
        }
        return shift + (hc >= 3 ? 0.9 : hc == 2 ? 1.3 : 1.5);
    }

    private static double carbonShift(IAtom c, int[] inc) {
        if (bondTo(c, 8, 2)) {
            // acid, ester or amide; aldehyde; ketone
            return bondTo(c, 8, 1) || bondTo(c, 7, 1) ? 172 : bondTo(c, 1, 1) ? 200 : 207;
        }
        if (maxOrder(c) == 3) {
            return bondTo(c, 7, 3) ? 118 : 75;
        }
        boolean sp2 = c.isAromatic() || maxOrder(c) == 2;
        double shift = c.isAromatic() ? 128.5 : sp2 ? 123 : -2.3;
        for (IAtom q : c.neighbors()) {
            int z = q.getAtomicNumber();
            if (z == 1 || sp2 && z == 6 && (q.isAromatic() || c.getBond(q).getOrder().numeric() == 2)) {
                continue;
            }
            // alpha increments for sp3 and sp2 carbon
            double d = switch (z) {
                case 6 -> sp2 ? 9 : q.isAromatic() || maxOrder(q) > 1 ? 23 : 9.1;
                case 8 -> sp2 ? 31 : 49;
                case 7 -> sp2 ? 18 : 28;
                case 9 -> sp2 ? 35 : 68;
                case 17 -> sp2 ? 6 : 31;
                case 35 -> sp2 ? -6 : 20;
                default -> sp2 ? 2 : 11;
            };
            inc[0]++;
            shift += d;
            for (IAtom r : sp2 || q.isAromatic() || maxOrder(q) > 1 ? List.<IAtom>of() : q.neighbors()) {
                shift += r != c && r.getAtomicNumber() > 1 ? 9.4 : 0; // beta effect through saturated atoms
            }
        }
        return shift;
    }

    private static boolean bondTo(IAtom a, int z, int order) {
        for (IAtom q : a.neighbors()) {
            if (q.getAtomicNumber() == z && a.getBond(q).getOrder().numeric() == order) {
                return true;
            }
        }
        return false;
    }

    private static int maxOrder(IAtom a) {
        int max = 0;
        for (IAtom q : a.neighbors()) {
            max = Math.max(max, a.getBond(q).getOrder().numeric());
        }
        return max;
    }
}
