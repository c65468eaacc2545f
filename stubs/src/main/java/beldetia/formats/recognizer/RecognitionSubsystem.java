// Stand-in for the toolkit's RecognitionSubsystem: collects lines and tells their format by trying to
// import them, a molfile (multi-line, or one line with "\n" sequences) first, then a cxon text, then a single SMILES line.
package beldetia.formats.recognizer;

import beldetia.formats.MFileFormat;
import beldetia.formats.MFileFormatUtil;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;

public class RecognitionSubsystem {
    private final StringBuilder text = new StringBuilder();
    private int lines;

    public RecognitionSubsystem() throws MolFormatException {
    }

    /** @return whether more lines are needed: until the last line or the end of a molfile */
    public boolean processLine(String line, boolean isLast) {
        text.append(line).append('\n');
        lines++;
        return !isLast && !line.trim().equals("M  END");
    }

    /**
     * @param fileName decides by its extension when the text is not recognised; may be null
     * @return the recognised format name or null
     * @throws MolFormatException if no line was given
     */
    public String getFormat(String fileName) throws MolFormatException {
        if (lines == 0) {
            throw new MolFormatException("No lines to recognise");
        }
        String s = text.toString();
        if (s.contains("M  END") && imports(s, "mol")) {
            return MFileFormat.MOL.getName();
        }
        String line = s.trim();
        if (line.startsWith("{") && imports(line, "cxon")) {
            return MFileFormat.CXON.getName();
        }
        if (lines == 1 && !line.isEmpty() && line.chars().noneMatch(Character::isWhitespace) && imports(line, "smiles")) {
            return MFileFormat.SMILES.getName();
        }
        if (fileName != null && fileName.contains(".")) {
            MFileFormat f = MFileFormatUtil.getFormat(fileName.substring(fileName.lastIndexOf('.') + 1));
            return f == null ? null : f.getName();
        }
        return null;
    }

    private static boolean imports(String s, String format) {
        try {
            MolImporter.importMol(s, format);
            return true;
        } catch (MolFormatException e) {
            return false;
        }
    }
}
