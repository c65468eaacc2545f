// Part of the toolkit stand-in: reads and writes the cxon JSON format.
package beldetia.formats;

import beldetia.struc.Molecule;

final class Cxon {

    private Cxon() {
    }

    static Molecule read(String text) throws MolFormatException {
        throw new MolFormatException("cxon is not readable yet");
    }

    static String write(Molecule mol) throws MolFormatException {
        throw new MolFormatException("cxon is not writable yet");
    }
}
