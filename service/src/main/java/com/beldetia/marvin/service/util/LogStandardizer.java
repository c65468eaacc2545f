package com.beldetia.marvin.service.util;

/**
 * Keeps user-supplied text on one log line.
 */
public class LogStandardizer {

    private LogStandardizer() {
    }

    /**
     * Line breaks and other control characters become '_', so the text cannot forge log lines.
     */
    public static String safeString(String text) {
        // \p{Cntrl} matches ASCII controls only; a null text gives "null" instead of throwing.
        return text == null ? "null" : text.replaceAll("\\p{Cntrl}", "_");
    }
}
