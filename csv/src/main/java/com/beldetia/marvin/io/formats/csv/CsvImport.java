package com.beldetia.marvin.io.formats.csv;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MolImportModule;
import beldetia.struc.MProp;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;

import java.io.IOException;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Imports molecules from a CSV String by the CSV format
 * and update the molecules with it's properties by the header and fix the molecule string before import.
 *
 * @see CsvSetting
 * @see CsvOptionParser
 */
public class CsvImport extends MolImportModule {

    private static final System.Logger logger = System.getLogger(CsvImport.class.getName());

    private MRecord mrecord;

    private String options;

    private CsvSetting settings = null;

    /**
     * Imports the molecule string from the before set {@code MRecord} row.
     * It will be fixed before import depends on fixing strategy.
     * Also update the molecule properties and their values by the {@code headers} and row values.
     *
     * @param m the molecule that have to be update
     * @return always true
     * @throws MolFormatException if there is a problem with the molecule input or import.
     */
    @Override
    public boolean readMol(Molecule m) throws MolFormatException {
        final String molString = mrecord.getMolString();
        // A blank cell or a lone newline gives an empty molecule but still sets the row's
        // properties.
        if (molString.isEmpty() || "\n".equals(molString)) {
            m.removeAll();
        } else {
            try {
                final MolStringFixer fixer = MolStringFixer.fixMolecule(molString, getStructureFormat());
                Molecule imported = MolImporter.importMol(fixer.getFixed().getBytes(), fixer.getFormat(), null);
                // Non-R-group results are wrapped, so that clonecopy into the RgMolecule from
                // createMol matches; the input format is copied over because the wrapper does not
                // carry it.
                if (!(imported instanceof RgMolecule)) {
                    String inputFormat = imported.getInputFormat();
                    imported = new RgMolecule(imported);
                    imported.setInputFormat(inputFormat);
                }
                imported.clonecopy(m);
            } catch (MolFormatException mfe) {
                // a failed import is only tolerated for the name format
                if (!("name".equalsIgnoreCase(getStructureFormat()))) {
                    throw mfe;
                }
                logger.log(System.Logger.Level.DEBUG,
                        () -> "Name import has failed on molString: '%s' (parameters: '%s')"
                                .formatted(molString, getStructureFormat()),
                        mfe);
            }
        }

        if (mrecord.getPropertyContainer() != null && mrecord.getPropertyContainer().getKeys() != null) {
            for (String key : mrecord.getPropertyContainer().getKeys()) {
                // Every column, the molecule column included when it appears among the keys,
                // becomes a string property.
                m.setPropertyObject(key, this.getPropertyString(key));
            }
        }
        return true;
    }

    /**
     * @return the imported molecule to with it will import the molecule string
     */
    @Override
    public Molecule createMol() {
        return new RgMolecule();
    }

    @Override
    public MolImportModule.PreferredView getPreferredView() {
        return MolImportModule.PreferredView.Spreadsheet;
    }

    /**
     * Initialize the importer with the given record.
     *
     * @param mRecord data of an MRecord entry: string, properties, index, etc.
     * @param fname   optional file name (may be null)
     * @throws MolFormatException if the initialization of the import fails
     * @see CsvSetting
     */
    @Override
    public void initMolImport(MRecord mRecord, String fname) throws MolFormatException {
        try {
            super.initMolImport(mRecord, fname);
        } catch (IOException e) {
            throw new MolFormatException("Could not init mol import", e);
        }
        this.mrecord = mRecord;
    }

    /**
     * Set the {@code options} and by the given optioins create the {@code settings} from which the configuration
     * will be think
     *
     * @param options the configuration string
     */
    @Override
    public void setOptions(String options) {
        if (options != null) {
            // Null options keep any earlier settings, so defaults apply only when nothing was ever
            // set.
            this.settings = new CsvOptionParser(options).getCsvImporter();
        }
        this.options = options;
    }

    /**
     * @return the importers name with the used options and that record were read by
     */
    @Override
    public String toString() {
        return this.getClass().getName() + " with opts: " + options + " and record: " + mrecord;
    }

    /**
     * @param key the key of the property
     * @return the string of the property or null
     */
    private String getPropertyString(String key) {
        MProp mp = mrecord.getPropertyContainer().get(key);
        if (mp == null) {
            return null;
        }
        CSVFormat csvFormat = getCsvFormat();
        String value = mp.getPropValue().toString();
        if (csvFormat == CsvConstants.BELDETIA) {
            // Reverses the escapeJava applied on export, but only for the BELDETIA style.
            return StringEscapeUtils.unescapeJava(value);
        } else {
            return value;
        }
    }

    private CSVFormat getCsvFormat() {
        if (settings == null) {
            // With no options the BELDETIA style is assumed, matching the exporter's default.
            return CsvConstants.BELDETIA;
        } else {
            return CsvConstants.getFormat(settings.getStyle());
        }
    }

    /**
     * @return the format of the molecule string column that can be null if {@link #settings} is null
     */
    private String getStructureFormat() {
        if (settings == null) {
            // Null lets MolStringFixer choose or guess the format.
            return null;
        } else {
            return settings.getFormat();
        }
    }
}
