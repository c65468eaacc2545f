// Stand-in for the toolkit's importer: smiles and mol through CDK, name through OPSIN, cxon as JSON.
package beldetia.formats;

import beldetia.struc.Molecule;

import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.io.MDLV2000Reader;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmilesParser;

import uk.ac.cam.ch.wwmm.opsin.NameToStructure;

public final class MolImporter {

    private MolImporter() {
    }

    public static Molecule importMol(byte[] data, String fmt, String enc) throws MolFormatException {
        return importMol(new String(data, enc == null ? StandardCharsets.UTF_8 : Charset.forName(enc)), fmt);
    }

    /** A null format is recognised from the text; options after ':' are ignored. */
    public static Molecule importMol(String text, String fmt) throws MolFormatException {
        String format = fmt == null ? recognize(text) : fmt.split(":", 2)[0].trim().toLowerCase();
        Molecule mol = switch (format) {
            case "smiles", "smi", "cxsmiles" -> fromSmiles(text.trim());
            case "mol", "sdf", "mdl" -> fromMolfile(text);
            case "name" -> fromName(text.trim());
            case "cxon" -> Cxon.read(text);
            default -> throw new MolFormatException("Unsupported input format: " + format);
        };
        mol.setInputFormat(format);
        return mol;
    }

    private static String recognize(String text) {
        String t = text.trim();
        if (t.startsWith("{")) {
            return "cxon";
        }
        return t.contains("M  END") ? "mol" : "smiles";
    }

    private static Molecule fromSmiles(String smiles) throws MolFormatException {
        try {
            return CdkBridge.fromCdk(new SmilesParser(SilentChemObjectBuilder.getInstance()).parseSmiles(smiles), new Molecule());
        } catch (CDKException e) {
            throw new MolFormatException(e.getMessage(), e);
        }
    }

    /** A molfile written on one line with "\n" sequences is accepted too. */
    private static Molecule fromMolfile(String text) throws MolFormatException {
        String molfile = text.strip().contains("\n") ? text : text.replace("\\n", "\n");
        try (MDLV2000Reader reader = new MDLV2000Reader(new StringReader(molfile))) {
            IAtomContainer ac = reader.read(SilentChemObjectBuilder.getInstance().newAtomContainer());
            return CdkBridge.fromCdk(ac, new Molecule());
        } catch (Exception e) {
            throw new MolFormatException("Cannot read molfile: " + e.getMessage(), e);
        }
    }

    private static Molecule fromName(String name) throws MolFormatException {
        String smiles = NameToStructure.getInstance().parseToSmiles(name);
        if (smiles == null) {
            throw new MolFormatException("Name not recognised: " + name);
        }
        return fromSmiles(smiles);
    }
}
