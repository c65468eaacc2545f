// Stand-in for the toolkit's CsvService: the entry point through which the host obtains the CSV plug-in's parts.
package beldetia.formats.service;

import beldetia.formats.MolInputStream;
import beldetia.formats.recognizer.Recognizer;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

public interface CsvService {
    MRecordReader createCsvRecordReader(MolInputStream mis, String opts) throws IOException;

    MolImportModule createCsvImport();

    MolExportModule createCsvExport(String enc);

    Recognizer createCsvRecognizer();
}
