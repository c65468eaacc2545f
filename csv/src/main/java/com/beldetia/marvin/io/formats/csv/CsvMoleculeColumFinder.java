package com.beldetia.marvin.io.formats.csv;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Class to find the index of the molecule column from configuration
 * or from string depends on {@link CsvSetting}
 */
public class CsvMoleculeColumFinder {

    private final CsvSetting csvSetting;

    public CsvMoleculeColumFinder(CsvSetting csvSettings) {
        if (csvSettings == null) {
            throw new IllegalArgumentException("Importer can not be null");
        }
        this.csvSetting = csvSettings;
    }

    /**
     * First tries to find the index of the molecule column from configuration {@link CsvSetting}
     * if it is not identified the parse the csv line and try to found out the molecule column's
     * name in the line.
     * @param line contains the molecule name for the molecule column index
     * @return with the index of the molecule column.
     * @throws IllegalArgumentException if can not identify the molecule column from any setting
     */
    public int findMoleculeColumnInLine(String line) {
        int bySettings = findMoleculeColumnBySettings();
        if (bySettings < 0) {
            return findColumnWithLineParsing(line);
        } else {
            return bySettings;
        }
    }

    /**
     * Find the index by the configuration settings
     * @return minus number if there is no configuration otherwise the identified index.
     * @throws IllegalArgumentException if the configuration is not correct
     */
    public int findMoleculeColumnBySettings() {
        // Field mapping wins over headless settings; an empty list still takes this path and
        // throws unless a known name matches.
        if (csvSetting.getFields() != null) {
            return findColumnInFieldsMap();
        } else if (csvSetting.isHeadless() && csvSetting.getStructure() != null) {
            // In headless mode the structure is a zero-based column index, so "2" means the third
            // column; a non-number throws NumberFormatException.
            return Integer.parseInt(csvSetting.getStructure());
        } else if (csvSetting.isHeadless() && csvSetting.getStructure() == null) {
            // A headless file without a structure index expects the molecule in column 0.
            return 0;
        } else {
            // Negative means the caller should search the header line.
            return -1;
        }
    }

    /**
     * Tries to find out the molecule column name in the given line
     * @param line should contain the molecule column
     * @return with the index
     * @throws IllegalArgumentException if the given line is not parseable with the configured CSV format
     */
    private int findColumnWithLineParsing(String line) {
        // Parsed in the configured style, as the record reader parses the header names.
        try (CSVParser parser = CSVParser.parse(line, CsvConstants.getFormat(csvSetting.getStyle()))) {
            Iterator<CSVRecord> it = parser.iterator();
            validateIterator(line, it);
            return findMoleculeColumnInHeaderRecord(it.next());
        } catch (IOException ioe) {
            throw new IllegalArgumentException("Can not parse line " + line, ioe);
        }
    }

    /**
     * Validate if the {@link Iterator} is not empty then the parsing worked.
     * @param line the string that should be parsed
     * @param it the parser iterator that should be not empty
     * @throws IllegalArgumentException if the it is empty then the given
     * line is not parseable by this parser
     */
    private void validateIterator(String line, Iterator<CSVRecord> it) {
        if (!it.hasNext()) {
            throw new IllegalArgumentException("this line is not parseable " + line);
        }
    }

    /**
     * If {@link CsvSetting#getStructure()} is not null then find the index of
     * the molecule column by {@link #findByStructureColumnInRecord(CSVRecord)} other
     * with {@link #findByCommonNamesInRecord(CSVRecord)}.
     *
     * @param csvRecord the record that should contain the molecule column index
     * @return with the molecule column index
     * @throws IllegalArgumentException if the record has no molecule column index
     */
    private int findMoleculeColumnInHeaderRecord(CSVRecord csvRecord) {
        if (csvSetting.getStructure() != null) {
            return findByStructureColumnInRecord(csvRecord);
        } else {
            return findByCommonNamesInRecord(csvRecord);
        }
    }

    /**
     * Identify the molecule column by values from {@link CsvConstants#MOL_HEADER_NAMES}
     * @param csvRecord the record that should contain the molecule column index
     * @return with the molecule column index
     * @throws IllegalArgumentException if the record contains none of the known molecule header names
     */
    private int findByCommonNamesInRecord(CSVRecord csvRecord) {
        for (int i = 0; i < csvRecord.size(); i++) {
            // Header names are lowercased here, so "SMILES" matches; the first match wins.
            if (CsvConstants.MOL_HEADER_NAMES.contains(csvRecord.get(i).toLowerCase(Locale.ROOT))) {
                return i;
            }
        }
        throw new IllegalArgumentException("Record ( " +
                csvRecord +
                " ) does not contain acceptable molecule header: " +
                CsvConstants.MOL_HEADER_NAMES);
    }

    /**
     * Identify the molecule column by the column name that comes from {@link CsvSetting#getStructure()}
     * @param csvRecord the record that should contain the molecule column
     * @return with the index of the molecule column
     * @throws IllegalArgumentException if there is no molecule column with given name in the record
     * that comes from structure in {@link CsvSetting#getStructure()}
     */
    private int findByStructureColumnInRecord(CSVRecord csvRecord) {
        for (int i = 0; i < csvRecord.size(); i++) {
            // Quotes are removed from the setting, but the header match is exact and
            // case-sensitive.
            if (csvRecord.get(i).equals(csvSetting.getStructure().replace("\"",""))) {
                return i;
            }
        }
        throw new IllegalArgumentException("structure column " + csvSetting.getStructure() + " can not be found in record" + csvRecord);
    }

    /**
     * Identify the molecule column in the fields by the {@link CsvSetting#getStructure()}
     * if it is not null, otherwise by the known molecule header names.
     * @return the index of the molecule column
     * @throws IllegalArgumentException if the fields contain no matching molecule column
     */
    private int findColumnInFieldsMap() {
        if (csvSetting.getStructure() != null) {
            // Exact, case-sensitive match against the configured field names.
            int index = csvSetting.getFields().indexOf(csvSetting.getStructure());
            if (index < 0) {
                throw new IllegalArgumentException("Fields map ( " +
                        csvSetting.getFields() +
                        " ) does not contain structure column: " +
                        csvSetting.getStructure());
            }
            return index;
        }
        for (int i = 0; i < csvSetting.getFields().size(); i++) {
            if (CsvConstants.MOL_HEADER_NAMES.contains(csvSetting.getFields().get(i).toLowerCase(Locale.ROOT))) {
                return i;
            }
        }
        throw new IllegalArgumentException(csvSetting.getFields() +
                " does not contain any acceptable fields: " +
                CsvConstants.MOL_HEADER_NAMES);
    }
}
