package com.beldetia.marvin.io.formats.csv;

import beldetia.formats.MolExporter;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.Molecule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.StampedLock;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Exports the molecules to CSV formatted {@link String}s and export the molecule header from molecule properties
 * or from the exporter settings if possible.
 * The exported headers will be delivered as the first call of {@link #convert(Molecule)}
 */
public class CsvExport extends MolExportModule {

    private static final System.Logger LOG = System.getLogger(CsvExport.class.getName());

    /**
     * Stamp lock that optimized for read operations. The {@code convert} method is read
     * operation for the {@code csvExporter} and the {@code headers} but the headers can change
     * in the {@code open} method and the {@code convert} methods use the these fields
     */
    private final StampedLock lock = new StampedLock();
    /**
     * The flag that indicates that the headers are exported or not.
     */
    private boolean isOpened = false;
    /**
     * This {@link CsvExporter} can be create in the {@link #open(String, MPropertyContainer)} method from parameter string
     * or in the first call of {@link #convert(Molecule)} method with the default {@link CsvBuilder}
     * because the {@code converter} must be not null in all next methods.
     */
    private CsvExporter csvExporter;
    /**
     * The headers of the exported CSV document, or null if they are not discovered yet.
     */
    private List<String> headers = null;
    /**
     * The format of the molecules. converted with {@code MolExporter} to this format.
     */
    private String format = "smiles";
    /**
     * The number of the column, that contains the exported molecule.
     */
    private int molColumn = 0;
    /**
     * The style (like EXCEL, TDF, etc.) of the result, or null.
     */
    private String csvStyle = "BELDETIA";

    /**
     * Add the headers to the result if the first call from the {@link #convert(Molecule)} method
     * and the {@code mol} added to the row as a molecule by {@code format} or the first populated molFormat.
     * The properties of the given {@code mol} matched with the headers from first export ond delivered one row as a string
     *
     * @param mol the exported molecule
     * @return with the exported {@link String}
     * @throws MolExportException if there is any problem with the export
     */
    @Override
    public Object convert(Molecule mol) throws MolExportException {
        // Must run first: the header check and the row export below both read csvExporter and
        // headers and assume neither is null.
        initForConvertIfNecessary(mol);
        StringBuilder sb = new StringBuilder();
        appendHeadersIfNecessary(sb);
        try {
            exportMolAsCsv(sb, mol);
        } catch (IOException e) {
            throw new MolExportException("Could not export molecule: " + mol, e);
        }
        return sb.toString();
    }

    /**
     * Append the headers of the result to string builder, if necessary.
     *
     * @param sb the string builder
     */
    private void appendHeadersIfNecessary(StringBuilder sb) {
        // Optimistic read; if a writer slipped in, the stamp fails validation and the check is
        // redone under the write lock.
        long optimisticStamp = lock.tryOptimisticRead();
        if ((!isOpened && !csvExporter.isHeadless()) || !lock.validate(optimisticStamp)) {
            long writeStamp = lock.writeLock();
            try {
                // Checked again under the write lock so that two racing callers do not both emit
                // the header row.
                if (!isOpened && !csvExporter.isHeadless()) {
                    sb.append(exportHeaders());
                }
            } finally {
                lock.unlockWrite(writeStamp);
            }
        }
    }

    /**
     * Ensure that {@code csvExporter} and the {@code heads} are not null and tries to detect the headers by the {@code molecule}.
     * The headers can detect only on the first call of this method on the first call of
     * the {@link #convert(Molecule)} method.
     *
     * @param mol the exported molecule
     */
    private void initForConvertIfNecessary(Molecule mol) {
        // Fast path: once both fields are set, later calls take no lock at all.
        long originalStamp = lock.tryOptimisticRead();
        if (csvExporter == null || headers == null || !lock.validate(originalStamp)) {
            long stamp = lock.readLock();
            try {
                if (csvExporter == null || headers == null) {
                    // Returns 0 when the upgrade fails; the read lock is then released, and the
                    // zero stamp fails validation below, which makes the code take a full write
                    // lock.
                    long writeStamp = lock.tryConvertToWriteLock(stamp);
                    if (writeStamp == 0L) {
                        // the conversion failed, so the read lock is still held
                        lock.unlockRead(stamp);
                    }
                    stamp = writeStamp;
                }
                if (!lock.validate(stamp)) {
                    stamp = lock.writeLock();
                }
                // Without open(), a default builder is used, so there is no style, format or field
                // list.
                if (csvExporter == null) {
                    csvExporter = CsvExporter.builder().build();
                }
                if (headers == null) {
                    // Headers are fixed by the first molecule converted; properties that only
                    // later molecules have are never exported.
                    initHeadersFromMol(mol);
                }
            } finally {
                lock.unlock(stamp);
            }
        }
    }

    /**
     * Add the exported {@code mol} as a molecule column by {@code format} at the right place in the headers.
     *
     * @param sb  the {@code appendable} output
     * @param mol the molecule that need to be export
     * @throws IOException if there is a problem with append elements
     */
    private void exportMolAsCsv(StringBuilder sb, Molecule mol) throws IOException {
        List<String> items = new ArrayList<>();
        // Looked up once per row; the identity check in escapeIfBeldetiaFormat depends on
        // getFormat returning the shared BELDETIA instance.
        CSVFormat csvFormat = CsvConstants.getFormat(csvStyle);
        for (int i = 0; i < headers.size(); i++) {
            // The structure goes into molColumn; every other header is read as a property, and a
            // missing one gives an empty cell.
            if (i == molColumn) {
                items.add(MolExporter.exportToFormat(mol, format));
            } else {
                Object property = mol.getPropertyObject(headers.get(i));
                items.add((property == null) ? "" : escapeIfBeldetiaFormat(csvFormat, property.toString()));
            }
        }
        try (CSVPrinter csvp = new CSVPrinter(sb, csvFormat)) {
            csvp.printRecord(items);
        }
        // CSVPrinter ends records with CRLF by default; each row is made to end in a single "\n".
        replaceLineEnding(sb);
    }

    /**
     * Escape the string if exportFormat is BELDETIA format otherwise return the string as it is.
     * @param csvFormat the format of the document
     * @param str the exported string
     * @return the escaped string or not
     */
    private String escapeIfBeldetiaFormat(CSVFormat csvFormat, String str) {
        // Identity comparison: only the very BELDETIA instance matches, not an equal format built
        // elsewhere.
        if (CsvConstants.BELDETIA == csvFormat) {
            return StringEscapeUtils.escapeJava(str);
        } else {
            return str;
        }
    }

    /**
     * Init the headers from the exporters fields configuration or, if there is none,
     * from the properties of the given {@code mol} molecule.
     *
     * @param mol the molecule from headers will be collected if they are not defined by the exporter
     */
    private synchronized void initHeadersFromMol(Molecule mol) {
        if (headers == null) {
            headers = new ArrayList<>();
            // Configured fields take precedence over the molecule's own property keys.
            if (csvExporter.getFields().isEmpty()) {
                if (mol.properties() != null) {
                    headers.addAll(Arrays.asList(mol.properties().getKeys()));
                }
            } else {
                headers.addAll(csvExporter.getFields());
            }
            addMolHeaderToHeaders();
        }
    }

    /**
     * Return with the {@code headers} as a {@link String}
     *
     * @return the first row of the exported {@link String} as {@link CSVPrinter} delivers it.
     */
    private String exportHeaders() {
        StringBuilder sb = new StringBuilder();
        try (CSVPrinter csv = new CSVPrinter(sb, CsvConstants.getFormat(csvStyle))) {
            csv.printRecord(headers);
            // Set only when printing succeeds; on an I/O failure the error is only logged and the
            // header is attempted again on the next call. An unknown style is thrown.
            isOpened = true;
        } catch (IOException e) {
            LOG.log(System.Logger.Level.TRACE, "THROW", e);
        }
        replaceLineEnding(sb);
        return sb.toString();
    }

    /**
     * Replace the line ending to '\n' to the end of the given stringbuilder
     *
     * @param sb the stringbuilder that has characters in the end of this
     */
    private void replaceLineEnding(StringBuilder sb) {
        // Also handles "\n\r" so that either ordering of the two characters becomes one "\n".
        if (sb.length() >= 2 &&
                (sb.toString().endsWith("\r\n") || sb.toString().endsWith("\n\r"))) {
            sb.setLength(sb.length() - 2);
            sb.append("\n");
        }
    }

    /**
     * This method can set the {@code headers} from the parameter {@code fmtops} String, that will be parsed to {@link CsvExporter}.
     * So this String should contains the STRC option and the fields of the headers.
     * If the {@code csvExporter} is already set (not null), then this method works like {@link #initForConvertIfNecessary(Molecule)}
     * Then there are three cases:
     * 1. If the exporter is headless mode or it has no fields then the return value will be null, because the first record
     * will be added in the convert method in the first run
     * 2. If the exporter has fields then this fields are set as headers and the return value equal with this fields
     * 3. If the this method is called and the {@code isOpened} flag is true then the return value is null so it won't be exported
     * again
     *
     * @param fmtopts string parameters to the csv exporter
     * @param props   the properties (not used)
     * @return null if the headers already en/exported or with the exported headers as a {@link String}
     * @throws MolExportException if there was a problem to parse the {@code fmtops} parameters.
     */
    @Override
    public Object open(String fmtopts, MPropertyContainer props) throws MolExportException {
        // Write lock throughout, because this may replace csvExporter and headers, which convert
        // reads.
        long writeStamp = lock.writeLock();
        try {
            // Options are parsed only on the first open; later fmtopts are ignored once an
            // exporter exists, including one created by convert.
            if (csvExporter == null) {
                csvExporter = new CsvOptionParser(fmtopts).getCsvExporter();
                if (csvExporter.getFormat() != null) {
                    format = csvExporter.getFormat();
                }
                if (csvExporter.getStyle() != null) {
                    csvStyle = csvExporter.getStyle();
                }
            }
            if (isOpened) {
                return null;
            } else if (csvExporter.isHeadless()) {
                // Headless output never prints a header, so it is marked done here.
                isOpened = true;
                return null;
            } else if (csvExporter.getFields().isEmpty()) {
                isOpened = false;
                // No fields yet: headers come from the first molecule, and convert prints them.
                return null;
            } else {
                headers = new ArrayList<>(csvExporter.getFields());
                addMolHeaderToHeaders();
                return exportHeaders();
            }
        } finally {
            lock.unlockWrite(writeStamp);
        }
    }

    /**
     * If there is a structure defined in the {@link CsvExporter} and it not the name of the molecule column in the {@code headers}
     * then this method add it to the right place in {@code headers}. Also set up {@code molColumn} as the place of this header.
     * If there is not defined structure then set the {@code molColumn} as 0 and set {@link CsvConstants#MOL_HEADER_NAMES}.get(0)
     * as the name of the molecule column.
     */
    private void addMolHeaderToHeaders() {
        String molHeaderName = (csvExporter.getStructure() != null)?
                csvExporter.getStructure() :
                CsvConstants.MOL_HEADER_NAMES.get(0);
        // -1 also covers configurations the finder rejects, for example a structure name absent
        // from the fields.
        molColumn = lookForMoleculeHeader();
        if (molColumn < 0) {
            molColumn = 0;
            // A column found by the finder stays where it is; otherwise a new molecule column is
            // put first and later columns move right.
            headers.add(molColumn, molHeaderName);
        }
    }

    /**
     * Try to find the index of the molecule header or -1 if this column does not exist.
     * If the molecule header is not in the right place but it is in the headers correctly,
     * then is set up the right {@code molColumn} for the export process.
     *
     * @return with the index of the molecule header
     * @see CsvConstants#MOL_HEADER_NAMES
     */
    private int lookForMoleculeHeader() {
        try {
           // No record line is given, so only the configured settings can locate the column.
           return new CsvMoleculeColumFinder(csvExporter).findMoleculeColumnBySettings();
        } catch (IllegalArgumentException iae) {
            return -1;
        }
    }
}
