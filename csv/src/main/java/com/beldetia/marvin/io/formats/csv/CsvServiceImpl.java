/*
 * Implements the CSV service by returning a new instance of this package's CSV classes on each
 * call: a record reader over the given stream and options, an import module, an export module and
 * a recognizer.
 */
package com.beldetia.marvin.io.formats.csv;

import beldetia.formats.MolInputStream;
import beldetia.formats.recognizer.Recognizer;
import beldetia.formats.service.CsvService;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

public class CsvServiceImpl implements CsvService{

    @Override
    public MRecordReader createCsvRecordReader(MolInputStream mis, String opts) throws IOException {
        return new CsvRecordReader(mis, opts);
    }

    @Override
    public MolImportModule createCsvImport() {
        return new CsvImport();
    }

    @Override
    public MolExportModule createCsvExport(String enc) {
        return new CsvExport();
    }

    @Override
    public Recognizer createCsvRecognizer() {
        return new CsvRecognizer();
    }

}
