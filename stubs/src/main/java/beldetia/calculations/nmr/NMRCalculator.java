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

        /** "1H" (or "H") and "13C" (or "C"). */
        public Builder setNucleus(String nucleus) {
            String n = nucleus == null ? "1H" : nucleus.trim().toUpperCase();
            if (!n.equals("1H") && !n.equals("H") && !n.equals("13C") && !n.equals("C")) {
                throw new IllegalArgumentException("Unsupported nucleus: " + nucleus);
            }
            carbon = n.endsWith("C");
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
        Aromaticity.apply(ElectronDonation.daylight(), ac);
        long[] sym = Canon.symmetry(ac, GraphUtil.toAdjList(ac));
        Map<Long, List<Integer>> classes = new LinkedHashMap<>();
        for (int i = 0; i < m.getAtomCount(); i++) {
            if (m.getAtom(i).getAtno() == (carbon ? 6 : 1)) {
                classes.computeIfAbsent(sym[i], k -> new ArrayList<>()).add(i);
            }
        }
        List<Multiplet> multiplets = new ArrayList<>();
        for (List<Integer> cls : classes.values()) {
            IAtom a = ac.getAtom(cls.get(0));
            int[] increments = new int[1];
            double shift = carbon ? carbonShift(a, increments) : hydrogenShift(a, increments);
            List<Double> j = new ArrayList<>();
            IAtom p = a.getBondCount() == 1 ? a.bonds().iterator().next().getOther(a) : null;
            if (coupled && carbon) {
                a.neighbors().forEach(h -> {
                    if (h.getAtomicNumber() == 1) {
                        j.add(a.isAromatic() || maxOrder(a) == 2 ? 160.0 : maxOrder(a) == 3 ? 250.0 : 125.0);
                    }
                });
            } else if (coupled && p != null && p.getAtomicNumber() == 6) {
                // exchangeable hydrogens (on O, N) neither split nor are split
                for (IAtom q : p.neighbors()) {
                    for (IAtom h : q.getAtomicNumber() == 6 ? q.neighbors() : List.<IAtom>of()) {
                        if (h.getAtomicNumber() == 1 && sym[h.getIndex()] != sym[a.getIndex()]) {
                            j.add(7.0);
                        }
                    }
                }
            }
            int[] atoms = cls.stream().mapToInt(Integer::intValue).toArray();
            int[] carriers = carbon ? atoms : cls.stream().mapToInt(i -> m.getAtom(i).getBondCount() == 1
                    ? m.indexOf(m.getAtom(i).getBond(0).getOtherAtom(m.getAtom(i))) : i).distinct().toArray();
            multiplets.add(new Multiplet(shift, j.stream().mapToDouble(Double::doubleValue).toArray(), atoms, carriers,
                    Math.min(3, 1 + increments[0] / 2), frequency, unit));
        }
        return new NMRSpectrum(carbon ? "13C" : "1H", unit, frequency, m, multiplets.toArray(new Multiplet[0]));
    }

    /** Each implicit hydrogen becomes an atom (without properties) bonded to its heavy atom. */
    private static void addHydrogens(Molecule m) {
        double len = m.getBondCount() == 0 ? 1.5
                : m.getBond(0).getAtom1().getLocation().distance(m.getBond(0).getAtom2().getLocation());
        len = len > 0 ? 0.75 * len : 1.1;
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
            double base = Math.atan2(-sy, -sx);
            double step = 2 * Math.PI / (h + a.getBondCount());
            for (int k = 0; k < h; k++) {
                double angle = base + (k - (h - 1) / 2.0) * step;
                MolAtom hydrogen = new MolAtom(1, a.getX() + len * Math.cos(angle), a.getY() + len * Math.sin(angle), 0);
                m.add(hydrogen);
                m.add(new MolBond(a, hydrogen));
            }
            a.setImplicitHcount(0);
        }
    }

    private static double hydrogenShift(IAtom h, int[] inc) {
        IAtom p = h.getBondCount() == 0 ? null : h.bonds().iterator().next().getOther(h);
        if (p == null || p.getAtomicNumber() != 6) {
            int z = p == null ? 1 : p.getAtomicNumber();
            inc[0]++;
            // O-H: alcohol 2.0, acid 11.0; N-H 1.5, amide 6.5
            return z == 8 ? (nextToCarbonyl(p) ? 11.0 : 2.0) : z == 7 ? (nextToCarbonyl(p) ? 6.5 : 1.5) : 1.0;
        }
        if (p.isAromatic()) {
            return 7.26;
        }
        if (bondTo(p, 8, 2)) {
            return 9.7;
        }
        if (maxOrder(p) > 1) {
            return maxOrder(p) == 2 ? 5.3 : 2.5;
        }
        int hc = 0;
        double shift = 0;
        for (IAtom q : p.neighbors()) {
            int z = q.getAtomicNumber();
            hc += z == 1 ? 1 : 0;
            double d = switch (z) {
                case 8 -> 2.5;
                case 7 -> 1.5;
                case 9 -> 3.3;
                case 17 -> 2.1;
                case 35 -> 2.0;
                case 53 -> 1.9;
                case 16 -> 1.2;
                case 6 -> q.isAromatic() ? 1.4 : bondTo(q, 8, 2) ? 1.2 : maxOrder(q) > 1 ? 0.8 : 0;
                default -> 0;
            };
            inc[0] += d != 0 ? 1 : 0;
            shift += d;
        }
        return shift + (hc >= 3 ? 0.9 : hc == 2 ? 1.3 : 1.5);
    }

    private static double carbonShift(IAtom c, int[] inc) {
        if (bondTo(c, 8, 2)) {
            boolean acid = false;
            boolean hydrogen = false;
            for (IAtom q : c.neighbors()) {
                acid |= (q.getAtomicNumber() == 8 || q.getAtomicNumber() == 7) && c.getBond(q).getOrder().numeric() == 1;
                hydrogen |= q.getAtomicNumber() == 1;
            }
            return acid ? 172 : hydrogen ? 200 : 207;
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
            double d = switch (z) {
                case 6 -> sp2 ? 9 : q.isAromatic() || maxOrder(q) > 1 ? 21 : 9.1;
                case 8 -> sp2 ? 31 : 49;
                case 7 -> sp2 ? 18 : 28;
                case 9 -> sp2 ? 35 : 68;
                case 17 -> sp2 ? 6 : 31;
                case 35 -> sp2 ? -6 : 20;
                case 16 -> sp2 ? 2 : 11;
                default -> 0;
            };
            inc[0]++;
            shift += d;
            for (IAtom r : sp2 ? List.<IAtom>of() : q.neighbors()) {
                // beta effect of every heavy atom two bonds away
                shift += r != c && r.getAtomicNumber() > 1 ? 9.4 : 0;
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

    private static boolean nextToCarbonyl(IAtom a) {
        for (IAtom q : a.neighbors()) {
            if (q.getAtomicNumber() == 6 && bondTo(q, 8, 2)) {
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
