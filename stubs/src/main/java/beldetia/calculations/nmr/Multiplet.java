// Stand-in for the toolkit's NMR multiplet: equivalent atoms, their shift and first-order splitting.
package beldetia.calculations.nmr;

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

    private double toUnit(double ppm, NMRSpectrum.Unit u) {
        return u == NMRSpectrum.Unit.Hz ? ppm * frequency : ppm;
    }

    public double getShift() {
        return toUnit(shiftPpm, unit);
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
        double[] j = new double[Math.max(0, couplingsHz.length - from)];
        for (int i = 0; i < j.length; i++) {
            j[i] = u == NMRSpectrum.Unit.Hz ? couplingsHz[from + i] : couplingsHz[from + i] / frequency;
        }
        return j;
    }

    /** The number of atoms in the multiplet. */
    public double getNetIntensity() {
        return atoms.length;
    }

    public double getDomainMin() {
        return getShift() - halfWidth();
    }

    public double getDomainMax() {
        return getShift() + halfWidth();
    }

    private double halfWidth() {
        double hz = 5;
        for (double j : couplingsHz) {
            hz += j / 2;
        }
        return unit == NMRSpectrum.Unit.Hz ? hz : hz / frequency;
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
