/*
 * Reads the whole VMN input as one record. The first nextRecord call drains the stream, and
 * hasRead makes every later call return null. skipRecord delegates to nextRecord, so skipping also
 * consumes that single record.
 */
package com.beldetia.marvin.io.formats.vmn;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MRecordParseException;
import beldetia.marvin.io.formats.AbstractMRecordReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class VmnRecordReader extends AbstractMRecordReader {

    private boolean hasRead = false;

    public VmnRecordReader(InputStream in, String options) throws IOException {
        super(in, options);
    }

    @Override
    public MRecord nextRecord() throws MRecordParseException, IOException {
        if (!hasRead) {
            long startPos = getFilePointer();
            MolInputStream mis = getMolInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int c = mis.read();
            while (c > -1) {
                baos.write(c);
                c = mis.read();
            }
            // The line count and file pointer are read after the stream is drained, so endPos
            // marks the end of the input, and startLine is the line count minus one at that point.
            int startLine = getLineCount() - 1;
            long endPos = getFilePointer();
            int[] endRecordIndices = endRecord(false);
            hasRead = true;
            //TODO: which encoding?
            String molString = new String(baos.toByteArray(), Charset.forName("ISO-8859-1"));
            MRecord mRecord = new VmnRecord(startPos, endPos, startLine, molString, endRecordIndices);
            mRecord.setMolBytes(baos.toByteArray());
            return mRecord;
        }
        return null;
    }

    @Override
    public MRecord skipRecord() throws MRecordParseException, IOException {
        return nextRecord();
    }
}
