// Stand-in for the toolkit's predicted NMR spectrum: the multiplets of one nucleus and the molecule they refer to.
package beldetia.calculations.nmr;

import beldetia.struc.Molecule;

import java.util.Arrays;

public class NMRSpectrum {

    public enum Unit { Hz, ppm }

    private final String nucleus;
    private final Unit unit;
    private final double frequency;
    private final Molecule molecule;
    private final Multiplet[] multiplets;
    private final double domainMin;
    private final double domainMax;

    NMRSpectrum(String nucleus, Unit unit, double frequency, Molecule molecule, Multiplet[] multiplets) {
        this.nucleus = nucleus;
        this.unit = unit;
        this.frequency = frequency;
        this.molecule = molecule;
        this.multiplets = multiplets;
        // the multiplets' range, widened by 1 ppm (1H) or 10 ppm (13C) on each side
        double pad = ("1H".equals(nucleus) ? 1 : 10) * (unit == Unit.Hz ? frequency : 1);
        domainMin = Arrays.stream(multiplets).mapToDouble(Multiplet::getDomainMin).min().orElse(0) - pad;
        domainMax = Arrays.stream(multiplets).mapToDouble(Multiplet::getDomainMax).max().orElse(0) + pad;
    }

    public String getNucleusType() {
        return nucleus;
    }

    public Unit getUnit() {
        return unit;
    }

    /** The observed nucleus' frequency in MHz. */
    public double getFrequency() {
        return frequency;
    }

    /** The input molecule with explicit hydrogens; the multiplets' atom indices refer to it. */
    public Molecule getMolecule() {
        return molecule;
    }

    public Multiplet[] getMultiplets() {
        return multiplets.clone();
    }

    public double getDomainMin() {
        return domainMin;
    }

    public double getDomainMax() {
        return domainMax;
    }

    /** In implicit hydrogen mode the 1H multiplets name the heavy atoms that carry the hydrogens. */
    public void setImplicitHydrogenMode(boolean implicitHydrogenMode) {
        for (Multiplet m : multiplets) {
            m.implicitHydrogenMode = implicitHydrogenMode;
        }
    }
}
