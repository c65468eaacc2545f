// Stand-in for the maker's document library: writes a document as VMN bytes in the stand-in's own text
// layout, and a second, shorter rendering of it (the companion).
package com.beldetia.noam.connector;

import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.model.ChemicalDocument;

import java.nio.charset.StandardCharsets;

public class NOAMExporter {
    static final String HEADER = "VMN 1";

    /**
     * The layout: the header line, "title ..." when there is a title, then for each molecule a
     * "molecule dim" line, its "atom atno charge massno radical x y z" and "bond i j flags" lines, and
     * last an "end" line.
     */
    public byte[] export(ChemicalDocument doc, DocumentExporterContext ctx) throws ExporterException {
        checkTarget(ctx);
        StringBuilder sb = new StringBuilder(HEADER).append('\n');
        if (doc.getTitle() != null) {
            sb.append("title ").append(doc.getTitle().replace('\n', ' ')).append('\n');
        }
        for (ChemicalDocument.Molecule m : doc.getMolecules()) {
            sb.append("molecule ").append(m.dim()).append('\n');
            for (ChemicalDocument.Atom a : m.atoms()) {
                sb.append("atom %d %d %d %d %s %s %s\n".formatted(a.atno(), a.charge(), a.massno(), a.radical(), a.x(), a.y(), a.z()));
            }
            for (ChemicalDocument.Bond b : m.bonds()) {
                sb.append("bond %d %d %d\n".formatted(b.atom1(), b.atom2(), b.flags()));
            }
        }
        return sb.append("end\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The title line, then a line per molecule with its atom and bond counts. */
    public byte[] companion(ChemicalDocument doc, DocumentExporterContext ctx) throws ExporterException {
        checkTarget(ctx);
        StringBuilder sb = new StringBuilder(doc.getTitle() == null ? "" : doc.getTitle().replace('\n', ' ')).append('\n');
        doc.getMolecules().forEach(m -> sb.append(m.atoms().size()).append(" atoms ").append(m.bonds().size()).append(" bonds\n"));
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void checkTarget(DocumentExporterContext ctx) throws ExporterException {
        if (ctx == null || !"vmn".equals(ctx.getFormat())) {
            throw new ExporterException("The stand-in exports to VMN only");
        }
    }
}
