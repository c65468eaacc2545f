/*
 * Read-only access to parsed CSV options: header flag, fields, format, structure and style.
 */
package com.beldetia.marvin.io.formats.csv;

import java.util.List;

public interface CsvSetting {
    boolean isHeadless();

    List<String> getFields();
    String getFormat();

    String getStructure();
    String getStyle();
}
