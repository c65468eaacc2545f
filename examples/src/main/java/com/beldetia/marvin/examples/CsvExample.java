/*
 * Runs a CSV file through the CSV service in three stages: recognition, import and export. The
 * file's lines are fed to the recogniser until it stops asking for more. A record reader over the
 * same bytes then yields records, which one importer turns into molecules; each is printed as
 * SMILES with its properties and kept in a list. The exporter's header from open comes first,
 * followed by each kept molecule's converted text. The import options go to both the reader and
 * the importer, and the export options only to open.
 */
package com.beldetia.marvin.examples;

import beldetia.common.util.Pair;
import beldetia.formats.MolExporter;
import beldetia.formats.MolInputStream;
import beldetia.formats.recognizer.Recognizer;
import beldetia.formats.service.CsvService;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;
import beldetia.struc.Molecule;

import com.beldetia.marvin.io.formats.csv.CsvServiceImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The host's part for the CSV plug-in. Arguments: a CSV file, the import options, the export options
 * (each may be "-" for none, or left out). Asks the recogniser about the file, then reads and imports every record,
 * prints each molecule as SMILES with its properties, and writes them back as CSV.
 */
public final class CsvExample {

    public static void main(String[] args) throws Exception {
        byte[] data = Files.readAllBytes(Path.of(args[0]));
        // A missing argument and "-" both give the empty option string.
        String importOpts = args.length > 1 && !args[1].equals("-") ? args[1] : "";
        String exportOpts = args.length > 2 && !args[2].equals("-") ? args[2] : "";
        CsvService service = new CsvServiceImpl();

        Recognizer recognizer = service.createCsvRecognizer();
        // Splitting only on "\n" leaves a '\r' at the end of each line of a CRLF file.
        String[] lines = new String(data, StandardCharsets.UTF_8).split("\n");
        // Stays false if the recogniser asks for no line at all.
        Pair<Boolean, Collection<String>> answer = new Pair<>(false, List.of());
        // Only the answer for the last line tried is kept.
        for (int i = 0; i < lines.length && recognizer.needsMoreLines(); i++) {
            // For a three-line file this is true only when i is 2; the line numbers passed are
            // 1-based.
            recognizer.setLastLine(i == lines.length - 1);
            answer = recognizer.tryToRecognize(lines[i], i + 1);
        }
        System.out.println("recognised as csv: " + answer.getLeft());

        // A fresh stream over the same bytes, so recognition has consumed nothing the reader
        // needs.
        MRecordReader reader = service.createCsvRecordReader(new MolInputStream(new ByteArrayInputStream(data)), importOpts);
        MolImportModule importer = service.createCsvImport();
        importer.setOptions(importOpts);
        List<Molecule> mols = new ArrayList<>();
        for (MRecord rec = reader.nextRecord(); rec != null; rec = reader.nextRecord()) {
            // The one importer is re-initialised for each record, with the file path as the source
            // name, before createMol and readMol.
            importer.initMolImport(rec, args[0]);
            Molecule mol = importer.createMol();
            importer.readMol(mol);
            mols.add(mol);
            StringBuilder line = new StringBuilder("molecule: '" + MolExporter.exportToFormat(mol, "smiles") + "'");
            // Each property is appended as " key=value" after the SMILES.
            for (String key : mol.properties().getKeys()) {
                line.append(' ').append(key).append('=').append(mol.getPropertyObject(key));
            }
            System.out.println(line);
        }

        MolExportModule exporter = service.createCsvExport(null);
        StringBuilder csv = new StringBuilder();
        // The header returned by open is written before any molecule, and nothing is written when
        // it is null.
        Object head = exporter.open(exportOpts, null);
        if (head != null) {
            csv.append(head);
        }
        for (Molecule mol : mols) {
            // Each converted result is appended as it is, with no separator added here.
            csv.append(exporter.convert(mol));
        }
        System.out.print("exported:\n" + csv);
    }
}
