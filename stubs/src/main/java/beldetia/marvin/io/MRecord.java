// Stand-in for the toolkit's MRecord: one record of an input, its place there, its molecule text (or
// bytes) and the properties read beside it.
package beldetia.marvin.io;

import beldetia.struc.MPropertyContainer;

import java.util.Arrays;

public class MRecord {
    private final long startPos;
    private final long endPos;
    private final int lineNumber;
    private final String molString;
    private final MPropertyContainer propertyContainer;
    private final int[] lineMap;
    private final int index;
    private final String name;
    private byte[] molBytes;

    public MRecord(long startPos, long endPos, int lineNumber, String molString, MPropertyContainer pc, int[] lineMap) {
        this(startPos, endPos, lineNumber, molString, pc, lineMap, 0, null);
    }

    public MRecord(long startPos, long endPos, int lineNumber, String molString, MPropertyContainer pc, int[] lineMap,
            int index, String name) {
        this.startPos = startPos;
        this.endPos = endPos;
        this.lineNumber = lineNumber;
        this.molString = molString;
        this.propertyContainer = pc;
        this.lineMap = lineMap;
        this.index = index;
        this.name = name;
    }

    public String getMolString() {
        return molString;
    }

    public MPropertyContainer getPropertyContainer() {
        return propertyContainer;
    }

    public byte[] getMolBytes() {
        return molBytes;
    }

    public void setMolBytes(byte[] molBytes) {
        this.molBytes = molBytes;
    }

    @Override
    public String toString() {
        return "record " + index + (name == null ? "" : " '" + name + "'") + " at bytes " + startPos + "-" + endPos
                + ", line " + lineNumber + " (lines " + Arrays.toString(lineMap) + ")";
    }
}
