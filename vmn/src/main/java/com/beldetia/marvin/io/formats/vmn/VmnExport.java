/*
 * Exports a molecule's document to VMN bytes through a NOAM exporter, with an optional companion
 * block appended. convert first runs initExport, which makes sure a document exists and marks
 * every molecule GUI-contracted. When the expandSgroups option was parsed, initExport also expands
 * and 2D-cleans each molecule. The autoExpandSgroups flag set in parseOption is the only state the
 * two share, so options must be parsed before convert. The document is then inverted into a
 * ChemicalDocument twice, once for the main export and once for the companion.
 */
package com.beldetia.marvin.io.formats.vmn;

import beldetia.calculations.clean.Cleaner;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;

import com.beldetia.noam.connector.Inverter;
import com.beldetia.noam.connector.NOAMExporter;
import com.beldetia.noam.connector.inverters.DefaultInverterFactory;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.model.ChemicalDocument;

import org.bouncycastle.util.Arrays;

public class VmnExport extends MolExportModule {
    private static final String AUTO_EXPAND_SGROUPS_OPTION = "expandSgroups";
    private boolean autoExpandSgroups = false;

    @Override
    public Object convert(Molecule mol) throws MolExportException {
        initExport(mol);
        NOAMExporter exporter = new NOAMExporter();
        DocumentExporterContext context = DocumentExporterContext.builder().toVMN().build();
        try {
            Inverter<MDocument, ChemicalDocument> inverter = new DefaultInverterFactory().getDocumentInverter();
            ChemicalDocument noamDocument = inverter.invert(mol.getDocument().cloneDocument());
            byte[] res = exporter.export(noamDocument, context);
            String title = noamDocument.getTitle();
            noamDocument = inverter.invert(mol.getDocument().cloneDocument());
            // the companion is built from a fresh inversion, carrying over the title of the first one
            noamDocument.setTitle(title);
            byte[] companion = exporter.companion(noamDocument, context);
            // With no companion, or an empty one, the main bytes are returned alone. Otherwise the
            // result is the main bytes, then the marker AMN: in the platform default charset, then
            // the companion bytes.
            return companion == null || companion.length <= 0 ? res : Arrays.concatenate(res, "AMN:".getBytes(), companion);
        } catch (ExporterException e) {
            throw new MolExportException(e);
        }
    }

    private void initExport(Molecule mol) throws MolExportException {
        if (mol.getDocument() == null) {
            new MDocument(mol);
        }
        for (Molecule m : mol.getDocument().getAllMolecules()) {
            m.setGUIContracted(true);
        }
        if (autoExpandSgroups) {
            for (Molecule m : mol.getDocument().getAllMolecules()) {
                m.expandSgroups();
                // Each expanded molecule is cleaned with dimension 2.
                Cleaner.clean(m, 2);
            }
        }
        // This check runs whether or not the option was given, so a molecule that still holds a
        // contracted Sgroup is refused rather than exported.
        if (mol.hasContractedSgroup()) {
            throw new MolExportException(String.format("Cannot export molecule: it has a contracted Sgroup. Use \"%s\" option.", AUTO_EXPAND_SGROUPS_OPTION));
        }
    }

    /**
     * Options are separated by space, comma, newline or tab.
     * @return the index after the parsed option word, or the next index if no word starts at the given position
     */
    @Override
    protected int parseOption(String opts, int pos) throws IllegalArgumentException {
        // Options the superclass recognizes take precedence; it signals one by returning an index
        // other than pos.
        int ipos = super.parseOption(opts, pos);
        if (ipos != pos) {
            return ipos;
        }
        ipos = pos;
        for (; ipos < opts.length(); ++ipos) {
            char c = opts.charAt(ipos);
            if (' ' == c || ',' == c || '\n' == c || '\t' == c) {
                break;
            }
        }
        // Example: for opts "expandSgroups,x" at pos 0 the scan stops at the comma at index 13,
        // sets the flag and returns 13. Called again at 13, pos equals ipos, so 14 is returned and
        // the comma is skipped. Unknown words are consumed without error.
        if (pos == ipos) {
            ++pos;
        } else {
            String s = opts.substring(pos, ipos);
            if (s.equals(AUTO_EXPAND_SGROUPS_OPTION)) {
                this.autoExpandSgroups = true;
            }
            pos = ipos;
        }

        return pos;
    }
}
