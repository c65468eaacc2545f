// Stand-in for the toolkit's exporter: smiles and mol through CDK, cxon as JSON.
package beldetia.formats;

import beldetia.struc.Molecule;

import java.io.StringWriter;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.io.MDLV2000Writer;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;

public final class MolExporter {

    private MolExporter() {
    }

    public static Object exportToObject(Molecule mol, String fmt) throws MolFormatException {
        return exportToFormat(mol, fmt);
    }

    /** Options after ':' are ignored. */
    public static String exportToFormat(Molecule mol, String fmt) throws MolFormatException {
        String format = fmt.split(":", 2)[0].trim().toLowerCase();
        try {
            switch (format) {
                case "smiles", "smi", "cxsmiles":
                    return new SmilesGenerator(SmiFlavor.Default).create(CdkBridge.toCdk(mol));
                case "mol", "sdf", "mdl":
                    StringWriter out = new StringWriter();
                    try (MDLV2000Writer writer = new MDLV2000Writer(out)) {
                        writer.write(CdkBridge.toCdk(mol));
                    }
                    return out.toString();
                case "cxon":
                    return Cxon.write(mol);
                default:
                    throw new MolFormatException("Unsupported output format: " + format);
            }
        } catch (CDKException | java.io.IOException e) {
            throw new MolFormatException(e.getMessage(), e);
        }
    }
}
