// Stand-in for the toolkit's spectrum exporter: samples the sum of Lorentzian lines of all multiplets.
package beldetia.calculations.nmr.io;

import beldetia.calculations.nmr.Multiplet;
import beldetia.calculations.nmr.NMRSpectrum;

import java.util.Map;
import java.util.TreeMap;

public final class NMRExporter {

    private NMRExporter() {
    }

    /** {x, y} points, resolution of them evenly over [min, max], in the spectrum's unit. */
    public static double[][] export(NMRSpectrum spectrum, double min, double max, int resolution) {
        Map<Double, Double> lines = new TreeMap<>();
        for (Multiplet m : spectrum.getMultiplets()) {
            Map<Double, Double> split = new TreeMap<>(Map.of(m.getShift(), m.getNetIntensity()));
            for (double j : m.getCouplingConstants(0, spectrum.getUnit())) {
                Map<Double, Double> next = new TreeMap<>();
                split.forEach((x, i) -> {
                    next.merge(Math.rint((x - j / 2) * 1e6) / 1e6, i / 2, Double::sum);
                    next.merge(Math.rint((x + j / 2) * 1e6) / 1e6, i / 2, Double::sum);
                });
                split = next;
            }
            split.forEach((x, i) -> lines.merge(x, i, Double::sum));
        }
        double step = resolution > 1 ? (max - min) / (resolution - 1) : 0;
        // half width: 1 Hz, but at least one sampling step so that no line falls between samples
        double w = Math.max(spectrum.getUnit() == NMRSpectrum.Unit.Hz ? 1 : 1 / spectrum.getFrequency(), step);
        double[][] xy = new double[Math.max(0, resolution)][];
        for (int k = 0; k < xy.length; k++) {
            double x = min + k * step;
            double y = 0;
            for (Map.Entry<Double, Double> e : lines.entrySet()) {
                y += e.getValue() * w * w / ((x - e.getKey()) * (x - e.getKey()) + w * w);
            }
            xy[k] = new double[] {x, y};
        }
        return xy;
    }
}
