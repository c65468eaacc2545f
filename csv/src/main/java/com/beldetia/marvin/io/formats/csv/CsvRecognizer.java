/*
 * Recognizes CSV by collecting the lines fed to it and, after each one, parsing all of them as CSV
 * with a header row in the default style. The input counts as CSV when a header, compared in lower
 * case, names a molecule column whose value in the first data row is recognized as a one-line
 * format outside the forbidden list and not starting with "peptide". A decision is reached by the
 * second line, or at the first when that is the last line.
 */
package com.beldetia.marvin.io.formats.csv;

import beldetia.common.util.Pair;
import beldetia.formats.MFileFormat;
import beldetia.formats.MFileFormatUtil;
import beldetia.formats.recognizer.Recognizer;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class CsvRecognizer extends Recognizer {
    private static final System.Logger LOG = System.getLogger(CsvRecognizer.class.getName());
    private final StringBuilder sb = new StringBuilder();
    private String linesRead = null;
    private int lineCounter = 0;
    @Override
    public Pair<Boolean, Collection<String>> tryToRecognize(String line, int lineNumber) {
        lineCounter++;
        sb.append(line).append("\n");
        linesRead = sb.toString();
        if (testWithHeaders()) {
            this.needsMore = false;
            return new Pair<Boolean, Collection<String>>(true, Arrays.asList("csv"));
        }
        // Only one line should never be enough to identify CSV, unless it is the last line
        if (lineCounter < 2 && !isLastLine()) {
            // After only the header line there is no data row yet, so a first line that is not the
            // last defers to the base class.
            return super.tryToRecognize(line, lineNumber);
        } else {
            // From the second line on, a failed test ends recognition with a negative answer.
            this.needsMore = false;
            return new Pair<Boolean, Collection<String>>(false, Arrays.asList("csv"));
        }
    }

    private boolean testWithHeaders() {
        CSVParser csvp = null;
        try {
            // Parsed in the default style, the one the exporter writes without a style option.
            CSVFormat format = CsvConstants.BELDETIA.builder()
                    .setHeader()
                    .setSkipHeaderRecord(true)
                    .get();
            // The whole accumulated text is parsed again on every call.
            csvp = CSVParser.parse(linesRead, format);

            Iterator<CSVRecord> i = csvp.iterator();
            if (i.hasNext()) {
                CSVRecord csvr = i.next();
                int j = findMoleculeHeader(csvp.getHeaderMap());
                if (j >= 0) {
                    String recognised = MFileFormatUtil.recognizeOneLineFormat(csvr.get(j), CsvConstants.FORBIDDEN_FORMATS.toArray(new MFileFormat[0]));
                    return isValidRecognition(recognised);
                }
            }
        } catch (Exception e) {
            // Any parse or lookup failure just counts as no match.
            LOG.log(System.Logger.Level.TRACE, "THROW", e);
        } finally {
            try {
                if (csvp != null) {
                    csvp.close();
                }
            } catch (IOException e) {
                LOG.log(System.Logger.Level.TRACE, "THROW", e);
            }
        }
        return false;
    }

    private boolean isValidRecognition(String recognised) {
        return recognised != null && ! recognised.startsWith("peptide");
    }

    /**
     * Returns the column index of the first header found among the molecule header names, or -1
     * when none is.
     */
    private int findMoleculeHeader(Map<String, Integer> headerMap) {
        for (Map.Entry<String, Integer> e : headerMap.entrySet()) {
            if (CsvConstants.MOL_HEADER_NAMES.contains(e.getKey().toLowerCase())) {
                return e.getValue();
            }
        }
        return -1;
    }
}
