// Stand-in for the toolkit's MolInputStream: an input stream over the whole input held in memory, which
// knows its byte position and the number of line ends passed, and can be moved back and forth.
package beldetia.formats;

import beldetia.marvin.io.Encoding;

import java.io.IOException;
import java.io.InputStream;

public class MolInputStream extends InputStream {
    private final byte[] data;
    private final Encoding encoding = new Encoding("UTF-8");
    private int pos;
    private int lineCount;
    private int markPos = -1;
    private int markLine;

    public MolInputStream(InputStream in) throws IOException {
        data = in.readAllBytes();
    }

    @Override
    public int read() {
        if (pos >= data.length) {
            return -1;
        }
        int b = data[pos++] & 0xff;
        if (b == '\n') {
            lineCount++;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (len == 0) {
            return 0;
        }
        int n = Math.min(len, data.length - pos);
        if (n <= 0) {
            return -1;
        }
        System.arraycopy(data, pos, b, off, n);
        for (int i = 0; i < n; i++) {
            if (data[pos + i] == '\n') {
                lineCount++;
            }
        }
        pos += n;
        return n;
    }

    @Override
    public int available() {
        return data.length - pos;
    }

    public long getFilePointer() {
        return pos;
    }

    public int getLineCount() {
        return lineCount;
    }

    /** Moves to the byte position and takes the given number as the line count there. */
    public void seek(long position, int lineNumber) {
        pos = (int) Math.max(0, Math.min(position, data.length));
        lineCount = lineNumber;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public void mark(int readlimit) {
        markPos = pos;
        markLine = lineCount;
    }

    @Override
    public void reset() throws IOException {
        if (markPos < 0) {
            throw new IOException("No mark set");
        }
        seek(markPos, markLine);
    }

    public void clearMark() {
        markPos = -1;
    }

    public Encoding getEncoding() {
        return encoding;
    }
}
