/*
 * Does all its work in the constructor: it first settles the molecule format, from the given name
 * or by running the recognition subsystem over the string, and then builds the fixed string. The
 * order matters, since a failed recognition of the raw string stores an escaped copy in
 * workingFixed, which the second step returns before any other rule. Instances come from a static,
 * replaceable factory shared by every caller of fixMolecule.
 */
package com.beldetia.marvin.io.formats.csv;

import beldetia.formats.MFileFormat;
import beldetia.formats.MFileFormatUtil;
import beldetia.formats.MolFormatException;
import beldetia.formats.recognizer.RecognitionSubsystem;

import java.util.function.BiFunction;

/**
 * Fixes molecule strings read from CSV fields whose {@code \n} sequences were
 * replaced by real newlines. The format is taken from the given format name, or
 * recognised from the molecule string; if the string is not recognised, the
 * newlines are replaced by {@code \n} sequences and the recognition is repeated.
 * For formats flagged with 65536, a multiline string is converted the same way;
 * when the format was given, the converted string is kept only if it is
 * recognised as the same format.
 */
class MolStringFixer {

    /**
     * Replacing this through setFactory changes what every later fixMolecule call returns.
     */
    private static BiFunction<String,String,MolStringFixer> factory =
            (moleculeString,moleculeFormat) -> new MolStringFixer(moleculeString, moleculeFormat);

    /**
     * Used as a regular expression in split and replaceAll; a newline has no special meaning
     * there, so it matches itself.
     */
    private static final String NEW_LINE = Character.toString('\n');
    private final String molString;
    private final String format;
    private final boolean formatIsSetByConstructor;
    private final MFileFormat mFileFormat;
    private final String fixedString;
    /**
     * Set only when the raw string was not recognized; it is then the result even if the escaped
     * copy is not recognized either.
     */
    private String workingFixed = null;

    private MolStringFixer(String molString, String format) {
        this.molString=molString;
        this.format=format;
        formatIsSetByConstructor = format != null;
        this.mFileFormat = findMFileFormat();
        this.fixedString = fixMolecule();
    }

    public String getFixed() {
        return fixedString;
    }

    public String getFormat() {
        // Null when no format was found.
        return mFileFormat == null ? null : mFileFormat.getName();
    }

    static MolStringFixer fixMolecule(String molString, String format) {
      return factory.apply(molString,format);
    }

    static  void setFactory(BiFunction<String,String,MolStringFixer> factory) {
        MolStringFixer.factory = factory;
    }

    static  BiFunction<String,String,MolStringFixer> getFactory() {
        return MolStringFixer.factory;
    }

    private MFileFormat findMFileFormat() {
        if (format == null) {
            return getMFileFormatFromSource();
        } else {
            return MFileFormatUtil.getFormat(format);
        }
    }

    private MFileFormat getMFileFormatFromSource(String source) {
        RecognitionSubsystem recogniserSubsystem = createRecognitionSubSystem();
        if (recogniserSubsystem == null) {
            return null;
        }
        feedRecogniser(source,recogniserSubsystem);
        return getRecognisedMFileFormat(recogniserSubsystem);
    }

    private MFileFormat getMFileFormatFromSource() {
        RecognitionSubsystem recogniserSubsystem = createRecognitionSubSystem();
        if (recogniserSubsystem == null) {
            return null;
        }
        feedRecogniser(molString,recogniserSubsystem);
        MFileFormat result = getMFileFormatFromSource(molString);
        if (result == null) {
            this.workingFixed = fixMolString(molString);
            return getMFileFormatFromSource(workingFixed);
        } else {
            return result;
        }
    }

    private void feedRecogniser(String molecule, RecognitionSubsystem rs) {
        // split drops trailing empty strings, so a final newline adds no empty line; each line is
        // passed with a flag that is true for the last one, and feeding stops once processLine
        // returns false.
        String[] lines = molecule.split(NEW_LINE);
        boolean needsMoreLine=true;
        for (int i = 0; i < lines.length && needsMoreLine; i++) {
            needsMoreLine = rs.processLine(lines[i], lines.length <= i+1);
        }
    }

    private RecognitionSubsystem createRecognitionSubSystem()  {
        try {
            return new RecognitionSubsystem();
        } catch (MolFormatException e) {
            return null;
        }
    }

    private MFileFormat getRecognisedMFileFormat(RecognitionSubsystem rs) {
        try {
            String recognized = rs.getFormat(null);
            if (recognized == null) {
                return null;
            }
            return MFileFormatUtil.getFormat(recognized);
        } catch (MolFormatException e) {
            return null;
        }
    }

    private String fixMolecule() {
        if (workingFixed != null) {
            return workingFixed;
        }
        if (mFileFormat == null) {
            return molString;
        }
        // With a given format carrying flag 65536, the escaped copy is kept only if it is
        // recognized under the same format name; otherwise the input is returned as read.
        if (formatIsSetByConstructor && mFileFormat.isFlagSet(65536L) && molString.contains(NEW_LINE)) {
            String fixed =  fixMolString(molString);
            MFileFormat mff = getMFileFormatFromSource(fixed);
            if (mff!=null && mff.getName().equals(this.mFileFormat.getName())) {
                return fixed;
            } else {
                return molString;
            }
        } else if (!formatIsSetByConstructor && mFileFormat.isFlagSet(65536L) && molString.contains(NEW_LINE) && molString.length()>2) {
            return fixMolString(molString);
        }
        return molString;
    }

    private String fixMolString(String baseString) {
        // The replacement turns each newline into a backslash followed by n. Input ending in a
        // newline has that last pair cut and a real newline put back, so a-newline-b-newline
        // becomes a\nb plus a newline; other input just gets a newline appended.
        String fixed = baseString.replaceAll(MolStringFixer.NEW_LINE,"\\\\n");
        if (baseString.endsWith(NEW_LINE)) {
            return fixed.substring(0, fixed.length() - 2) + NEW_LINE;
        } else {
            return fixed + NEW_LINE;
        }
    }

}
