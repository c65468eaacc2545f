// Stand-in for the toolkit's MFileFormatUtil: finds formats by name and recognises one-line structures.
package beldetia.formats;

import beldetia.formats.recognizer.RecognitionSubsystem;

import java.util.Arrays;
import java.util.Locale;

public final class MFileFormatUtil {

    private MFileFormatUtil() {
    }

    /** The format of the given name (case-insensitive, options after ':' ignored), or null. */
    public static MFileFormat getFormat(String name) {
        if (name == null) {
            return null;
        }
        String n = name.split(":", 2)[0].trim().toLowerCase(Locale.ROOT);
        return Arrays.stream(MFileFormat.values()).filter(f -> f.getName().equals(n)).findFirst().orElse(null);
    }

    /** The name of the format the one-line text is written in, or null if unknown or forbidden. */
    public static String recognizeOneLineFormat(String line, MFileFormat[] forbidden) throws MolFormatException {
        RecognitionSubsystem rs = new RecognitionSubsystem();
        rs.processLine(line, true);
        MFileFormat f = getFormat(rs.getFormat(null));
        return f == null || Arrays.asList(forbidden).contains(f) ? null : f.getName();
    }
}
