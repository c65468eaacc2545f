// Stand-in for the toolkit's MolImportModule: the base of a format plug-in's importer, which the host
// gives one record (or stream) at a time and asks for the molecule in it.
package beldetia.marvin.io;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.struc.Molecule;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public abstract class MolImportModule {

    /** How a host should best show what this importer reads. */
    public enum PreferredView {
        Default, Spreadsheet
    }

    /** Reads the next molecule into m; false when the input holds no molecule of this format. */
    public abstract boolean readMol(Molecule m) throws MolFormatException, IOException;

    public abstract Molecule createMol();

    public abstract void setOptions(String options);

    public PreferredView getPreferredView() {
        return PreferredView.Default;
    }

    /** Starts reading the record: its bytes, or else its molecule text, are handed to the stream form. */
    public void initMolImport(MRecord rec, String fname) throws IOException {
        byte[] data = rec.getMolBytes();
        if (data == null) {
            data = rec.getMolString() == null ? new byte[0] : rec.getMolString().getBytes(StandardCharsets.UTF_8);
        }
        initMolImport(new MolInputStream(new ByteArrayInputStream(data)));
    }

    /** Starts reading the stream; importers that read a stream keep it. */
    public void initMolImport(MolInputStream mis) throws MolFormatException, IOException {
    }
}
