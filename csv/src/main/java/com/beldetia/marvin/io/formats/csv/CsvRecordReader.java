/*
 * Reads CSV rows as molecule records. The constructor parses the options, takes the first line to
 * find the molecule column and the field names, puts that line back when it is data, and hands the
 * stream to a CsvRecordIterator. Each read or skip takes one row from the iterator and keeps the
 * stream positions and line count around it; a read also turns the other columns into string
 * properties and returns the molecule column's text.
 */
package com.beldetia.marvin.io.formats.csv;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MPropHandler;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MRecordParseException;
import beldetia.marvin.io.formats.AbstractMRecordReader;
import beldetia.struc.MPropertyContainer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class CsvRecordReader extends AbstractMRecordReader {


    private final CsvSetting csvImporter;
    /**
     * Index of the molecule column, found from the first line; it is left out of both the field
     * names and the properties.
     */
    private int moleculeColumnNumber =0;
    /**
     * Names of the non-molecule columns in order; when null, every column gets a "column_" name.
     */
    private String[] fieldNames;
    private CsvRecordIterator iterator;

    public CsvRecordReader(InputStream istr, String opts) throws IOException {
        super(istr, opts);
        this.csvImporter = new CsvOptionParser(opts).getCsvImporter();
        MolInputStream mis = getMolInputStream();
        CSVFormat csvFormat = CsvConstants.getFormat(csvImporter.getStyle());
        // The first line is consumed here; with explicit field names and no headless option it is
        // taken as a header and not read again.
        String line = readLine();
        // Empty input leaves the iterator null, so every read or skip returns null.
        if (line == null) {
            return;
        }

        this.fieldNames = parseFieldNamesFromHeaderRow(line);
        if (this.fieldNames == null || csvImporter.isHeadless()) {
            putBackLine();
        }

        this.iterator = new CsvRecordIterator(mis, csvFormat);
    }

    protected String[] parseFieldNamesFromHeaderRow(String line) {
        if (csvImporter == null) {
            return null;
        }
        this.moleculeColumnNumber = findMoleculeColumn(line);
        // Explicit fields name every column, so the molecule column's entry is removed by index:
        // fields [id, mol, name] with the molecule in column 1 give [id, name].
        if (csvImporter.getFields() != null && !csvImporter.getFields().isEmpty()) {

            List<String> cloneFields = new ArrayList<>(csvImporter.getFields());
            cloneFields.remove(moleculeColumnNumber);
            return cloneFields.toArray(new String[0]);
        }
        if (csvImporter.isHeadless()) {
            return null;
        }

        // headers are the names of the non-molecule columns of the first row
        try (CSVParser csvParser = CSVParser.parse(line, CsvConstants.getFormat(csvImporter.getStyle()))) {
            List<CSVRecord> records = csvParser.getRecords();
            if (records.isEmpty()) {
                return null;
            }
            List<String> headers = processRecordForHeaders(records.get(0));
            return headers.toArray(new String[0]);
        } catch (IOException ioe) {
            // ignores a wrong line.
        }

        return null;
    }

    @Override
    public MRecord nextRecord() throws MRecordParseException, IOException {
        return readOrSkipRecord(false);
    }

    @Override
    public MRecord skipRecord() throws MRecordParseException, IOException {
        return readOrSkipRecord(true);
    }

    private MRecord readOrSkipRecord(boolean skip) throws IOException {
    MolInputStream mis = getMolInputStream();

    // Start position and line count are taken before the iterator moves the stream.
    long startpos = mis.getFilePointer();
    int lineno = mis.getLineCount();

        if (this.iterator == null) {
            return null; // empty input
        }
        CSVRecord csvRecord = this.iterator.nextOrNull();
        if (csvRecord == null) {
            return null; // EOF
        }

        // The iterator leaves the stream at the start of the next unread row, so this is where the
        // row ends.
        long endpos = mis.getFilePointer();

          if (skip) {
          return new MRecord(startpos, endpos, lineno, null, null, null);
    }

    int[] map = super.endRecord(false);

    MPropertyContainer pc = new MPropertyContainer();
        // j counts only non-molecule columns, so it indexes fieldNames and the "column_" names; a
        // column past the names gets a "column_" name.
        int j = 0;
        // Trace: row [a, M, b, c], molecule column 1 and field names [x, y] give x=a, y=b and
        // column_2=c.
        for(int i = 0; i < csvRecord.size(); ++i){
                if(i != moleculeColumnNumber){
                if(fieldNames != null && j < fieldNames.length){
                    pc.setString( fieldNames[j], csvRecord.get(i));
                }else{
                    pc.setString("column_" + j, csvRecord.get(i));
                }
                j++;

                }
            }
        // A row that ends before the molecule column holds an empty molecule.
        String s = moleculeColumnNumber < csvRecord.size() ? csvRecord.get(moleculeColumnNumber) : "";
        // A line break is added unless the text already ends with \n or \r.
        if (s != null && !s.endsWith("\n")
                && !s.endsWith("\r")) {
            s += "\n";
        }
        // The record's name is the value of the "name" property.
        return new MRecord(startpos, endpos, lineno, s, pc, map, 0, MPropHandler.convertToString(pc,"name"));

    }
    private int findMoleculeColumn(String line) {
        return new CsvMoleculeColumFinder(csvImporter).findMoleculeColumnInLine(line);
    }
    /**
     * Header names of all columns except the molecule column, in order.
     */
    private List<String> processRecordForHeaders(CSVRecord csvRecord) {
      List<String> headers = new ArrayList<>(csvRecord.size());

       for(int i = 0; i < csvRecord.size(); ++i){
        if(i != moleculeColumnNumber){
            headers.add(csvRecord.get(i));
        }
    }
    return headers;
    }
}
