// Stand-in for the toolkit's Recognizer: the base of a format recogniser that the host feeds line by line.
package beldetia.formats.recognizer;

import beldetia.common.util.Pair;

import java.util.Collection;
import java.util.List;

public class Recognizer {
    protected boolean needsMore = true;
    private boolean lastLine;

    /**
     * @return whether the lines so far are recognised, with the formats considered; this base
     *         recognises nothing and asks for more lines until the last one
     */
    public Pair<Boolean, Collection<String>> tryToRecognize(String line, int lineNumber) {
        needsMore = !lastLine;
        return new Pair<>(false, List.of());
    }

    /** The host tells the recogniser that the next line it feeds is the last one. */
    public void setLastLine(boolean lastLine) {
        this.lastLine = lastLine;
    }

    protected boolean isLastLine() {
        return lastLine;
    }

    public boolean needsMoreLines() {
        return needsMore;
    }
}
