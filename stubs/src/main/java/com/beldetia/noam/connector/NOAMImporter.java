// Stand-in for the maker's document library: reads the VMN bytes that NOAMExporter writes back into a
// toolkit document. Reading stops at the "end" line, so what follows it (the "AMN:" companion) is ignored.
package com.beldetia.noam.connector;

import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.exceptions.FormatMismatchException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class NOAMImporter {

    public DocumentImporterContext.Builder defaultBuilder() {
        return new DocumentImporterContext.Builder();
    }

    /** The molecules of the input become the fragments of the document's one molecule. */
    public MDocument importDocument(InputStream in, DocumentImporterContext ctx) throws IOException, FormatMismatchException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        if (!NOAMExporter.HEADER.equals(reader.readLine())) {
            throw new FormatMismatchException("The input is not VMN");
        }
        Molecule mol = new Molecule();
        int offset = 0;
        for (String line = reader.readLine(); !"end".equals(line); line = reader.readLine()) {
            if (line == null) {
                throw new IOException("VMN input ends without its \"end\" line");
            }
            String[] f = line.split(" ");
            try {
                switch (f[0]) {
                    case "title" -> mol.setName(line.substring(f[0].length() + 1));
                    case "molecule" -> {
                        offset = mol.getAtomCount();
                        mol.setDim(Math.max(mol.getDim(), Integer.parseInt(f[1])));
                    }
                    case "atom" -> {
                        MolAtom a = new MolAtom(Integer.parseInt(f[1]), Double.parseDouble(f[5]), Double.parseDouble(f[6]),
                                Double.parseDouble(f[7]));
                        a.setCharge(Integer.parseInt(f[2]));
                        a.setMassno(Integer.parseInt(f[3]));
                        a.setRadical(Integer.parseInt(f[4]));
                        mol.add(a);
                    }
                    case "bond" -> mol.add(new MolBond(mol.getAtom(offset + Integer.parseInt(f[1])),
                            mol.getAtom(offset + Integer.parseInt(f[2])), Integer.parseInt(f[3])));
                    default -> throw new IOException("Unknown VMN line: " + line);
                }
            } catch (RuntimeException e) {
                throw new IOException("Bad VMN line: " + line, e);
            }
        }
        return new MDocument(mol);
    }
}
