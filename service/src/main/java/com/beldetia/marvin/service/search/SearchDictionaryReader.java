package com.beldetia.marvin.service.search;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gives the search dictionary that ships in the module's resources.
 */
public class SearchDictionaryReader {

    /**
     * The leading slash resolves from the classpath root, not from this class's package.
     */
    private static final String DICTIONARY_RESOURCE = "/search-dictionary.tsv";

    /**
     * A new stream on each call; the caller closes it.
     */
    public InputStream getDictionaryStream() throws IOException {
        InputStream input = SearchDictionaryReader.class.getResourceAsStream(DICTIONARY_RESOURCE);
        // getResourceAsStream returns null rather than throwing when the resource is absent.
        if (input == null) {
            throw new FileNotFoundException("Search dictionary not found: " + DICTIONARY_RESOURCE);
        }
        return input;
    }
}
