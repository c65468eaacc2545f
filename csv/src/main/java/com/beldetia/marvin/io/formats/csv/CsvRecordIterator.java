package com.beldetia.marvin.io.formats.csv;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.Encoding;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Reads CSV records from a MolInputStream while keeping the stream positioned at the start of the
 * next unread record.
 */
final class CsvRecordIterator {
    private final MolInputStream mis;
    private final CSVFormat csvFormat;

    private int lineNumberOffset;
    private CSVParser parser;
    private CSVRecord nextRecord;

    private long fakePosition;
    private long actualPosition;

    CsvRecordIterator(MolInputStream mis, CSVFormat csvFormat) {
        this.mis = mis;
        this.csvFormat = csvFormat;
        this.fakePosition = -1;
    }

    /**
     * Works like an ordinary iterator, but changes the internal position of MolInputStream.
     * The {@link MolInputStream} is positioned at the beginning of the next, yet unread record.
     * The parser reads one record ahead; the iterator remembers that record together with
     * the stream position after reading it, and the stream is moved back to the start of
     * the record read ahead. When the stream is still at that position on the next call,
     * the remembered record is returned; otherwise the parser is created again at the
     * current position.
     *
     * @return the next CSVRecord, or null if there is no more records.
     * @throws IOException
     */
    CSVRecord nextOrNull() throws IOException {
        // The mark lets the stream be moved back after the parser has read ahead.
        this.mis.mark(Integer.MAX_VALUE);
        try {
            return nextOrNullWithMark();
        } finally {
            mis.clearMark();
        }
    }

    private CSVRecord nextOrNullWithMark() throws IOException {
        long originalPosition = mis.getFilePointer();
        CSVRecord result = null;

        // A stream moved by someone else since the last call invalidates the read-ahead record, so
        // the parser is rebuilt at the current position.
        if (fakePosition != originalPosition) {
            // The stream is not at the start of a record read ahead
            // (e.g. the first call). We initialise the parser and return
            // with the first record, as requested.
            initializeParser();
            result = readNextRecordOrNull(parser);
        } else {
            // We are in the state which is in between the last call of nextOrNull() and this one.
            // We moved the mis to a state which is the start of the yet unread record.
            // So we return with the prepared nextRecord and continue the preparations for the next call.
            mis.seek(actualPosition, 0);
            result = nextRecord;
        }

        // Line numbers restart with each new parser, so the stream's line count at creation time
        // is added back.
        int fakeLineNumber = lineNumberOffset + (int) parser.getCurrentLineNumber();

        nextRecord = readNextRecordOrNull(parser);

        // remember the location of the record, to restore the position in the next call
        fakePosition = nextRecord != null ? nextRecord.getCharacterPosition() : mis.getFilePointer();
        // remember the location of the mis after reading the next record, in order to restore it next time
        actualPosition = mis.getFilePointer();
        assert originalPosition <= fakePosition;
        assert fakePosition <= actualPosition;
        // we restore the position as if the record ahead had not been read
        mis.seek(fakePosition, fakeLineNumber);
        return result;
    }

    private void initializeParser() throws IOException {
        // The character offset makes record positions absolute file positions, so they can be
        // compared with getFilePointer.
        this.lineNumberOffset = mis.getLineCount();
        // the parser reads directly from the MolInputStream, it must not be closed
        parser = CSVParser.builder()
                .setInputStream(mis)
                .setCharset(getCharset(mis))
                .setFormat(csvFormat)
                .setCharacterOffset(mis.getFilePointer())
                .setRecordNumber(0)
                .get();
    }

    private static CSVRecord readNextRecordOrNull(CSVParser parser) {
        Iterator<CSVRecord> it = parser.iterator();
        return it.hasNext() ? it.next() : null;
    }

    private static Charset getCharset(MolInputStream mis) {
        Encoding enc = mis.getEncoding();
        if (enc == null) {
            return StandardCharsets.UTF_8;
        }
        String name = enc.name();
        if (name == null) {
            return StandardCharsets.UTF_8;
        }
        try {
            return Charset.forName(name);
        } catch (Exception e) {
            // could not load charset
            return Charset.defaultCharset();
        }
    }
}
