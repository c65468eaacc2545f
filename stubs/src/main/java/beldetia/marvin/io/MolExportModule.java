// Stand-in for the toolkit's MolExportModule: the base of a format plug-in's exporter, opened with an
// option string and then given one molecule at a time.
package beldetia.marvin.io;

import beldetia.struc.MPropertyContainer;
import beldetia.struc.Molecule;

public abstract class MolExportModule {

    /** @return the output for the molecule */
    public abstract Object convert(Molecule mol) throws MolExportException;

    /**
     * Walks the option string through {@link #parseOption}; an option nobody consumes is refused.
     * @return output that comes before the first molecule, or null
     */
    public Object open(String opts, MPropertyContainer props) throws MolExportException {
        int pos = 0;
        while (opts != null && pos < opts.length()) {
            int next;
            try {
                next = parseOption(opts, pos);
            } catch (IllegalArgumentException e) {
                throw new MolExportException(e.getMessage(), e);
            }
            if (next <= pos) {
                throw new MolExportException("Unknown option: " + opts.substring(pos));
            }
            pos = next;
        }
        return null;
    }

    /** Parses the option at pos and returns the position after it; this base consumes nothing. */
    protected int parseOption(String opts, int pos) throws IllegalArgumentException {
        return pos;
    }
}
