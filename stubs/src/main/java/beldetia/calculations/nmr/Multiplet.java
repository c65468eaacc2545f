// Stand-in for the toolkit's NMR multiplet: equivalent atoms, their shift and first-order splitting.
package beldetia.calculations.nmr;

import java.util.Arrays;

public class Multiplet {

    private static final String[] NAMES = {"s", "d", "t", "q", "quint", "sext", "sept"};

    private final double shiftPpm;
    private final double[] couplingsHz;
    private final int[] atoms;
    private final int[] carriers;
    private final int errorClass;
    private final double frequency;
    private final NMRSpectrum.Unit unit;
    boolean implicitHydrogenMode;

    Multiplet(double shiftPpm, double[] couplingsHz, int[] atoms, int[] carriers, int errorClass, double frequency,
              NMRSpectrum.Unit unit) {
        this.shiftPpm = shiftPpm;
        this.couplingsHz = couplingsHz;
        this.atoms = atoms;
        this.carriers = carriers;
        this.errorClass = errorClass;
        this.frequency = frequency;
        this.unit = unit;
    }

    private double toUnit(double ppm) {
        return unit == NMRSpectrum.Unit.Hz ? ppm * frequency : ppm;
    }

    public double getShift() {
        return toUnit(shiftPpm);
    }

    /** 1 for a shift from the table's base value alone, growing with the increments added, at most 3. */
    public int getShiftErrorClassification() {
        return errorClass;
    }

    public boolean getCouplingNeeded() {
        return couplingsHz.length > 0;
    }

    /** One constant per coupled nucleus, from the given index on. */
    public double[] getCouplingConstants(int from, NMRSpectrum.Unit u) {
        return Arrays.stream(couplingsHz).skip(from).map(j -> u == NMRSpectrum.Unit.Hz ? j : j / frequency).toArray();
    }

    /** The number of atoms in the multiplet. */
    public double getNetIntensity() {
        return atoms.length;
    }

    /** The shift less half the sum of the couplings and 5 Hz. */
    public double getDomainMin() {
        return toUnit(shiftPpm - (5 + Arrays.stream(couplingsHz).sum() / 2) / frequency);
    }

    public double getDomainMax() {
        return 2 * getShift() - getDomainMin();
    }

    public int[] getAtomIndices() {
        return (implicitHydrogenMode ? carriers : atoms).clone();
    }

    /** The multiplicity: s, d, t, q, quint, sext, sept, or m beyond. */
    @Override
    public String toString() {
        return couplingsHz.length < NAMES.length ? NAMES[couplingsHz.length] : "m";
    }
}
