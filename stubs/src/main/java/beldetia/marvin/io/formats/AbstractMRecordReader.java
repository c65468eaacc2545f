// Stand-in for the toolkit's AbstractMRecordReader: the base of a format plug-in's record reader, reading
// lines from a MolInputStream and keeping track of where each record begins and ends.
package beldetia.marvin.io.formats;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public abstract class AbstractMRecordReader implements MRecordReader {
    private final MolInputStream mis;
    private long lineStartPos = -1;
    private int lineStartCount;
    private int recordStartLine;

    /** The options are the subclass's to parse. */
    protected AbstractMRecordReader(InputStream in, String opts) throws IOException {
        this.mis = in instanceof MolInputStream m ? m : new MolInputStream(in);
        this.recordStartLine = mis.getLineCount();
    }

    protected MolInputStream getMolInputStream() {
        return mis;
    }

    /** @return the next line without its line end, or null at the end of the input */
    protected String readLine() throws IOException {
        lineStartPos = mis.getFilePointer();
        lineStartCount = mis.getLineCount();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c = mis.read();
        if (c < 0) {
            return null;
        }
        while (c >= 0 && c != '\n') {
            line.write(c);
            c = mis.read();
        }
        String s = line.toString(Charset.forName(mis.getEncoding().name()));
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    /** Moves the stream back to the start of the line read last, so that it is read again. */
    protected void putBackLine() {
        if (lineStartPos >= 0) {
            mis.seek(lineStartPos, lineStartCount);
            lineStartPos = -1;
        }
    }

    /**
     * Ends the current record at the present line count.
     * @param lastLineIsNext the line read last already belongs to the next record
     * @return the numbers of the record's first line and of the line after it
     */
    protected int[] endRecord(boolean lastLineIsNext) {
        int end = lastLineIsNext ? Math.max(recordStartLine, mis.getLineCount() - 1) : mis.getLineCount();
        int[] lines = {recordStartLine, end};
        recordStartLine = end;
        lineStartPos = -1;
        return lines;
    }

    protected long getFilePointer() {
        return mis.getFilePointer();
    }

    protected int getLineCount() {
        return mis.getLineCount();
    }
}
