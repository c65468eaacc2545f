/*
 * The dictionary is read once, in the constructor, then filtered and sorted by descending priority
 * into a public list. Each search walks that list in priority order, converts every matching name
 * to a structure, drops names that fail to convert, and stops at the limit. Because the stream is
 * lazy, conversion runs only until enough convertible matches are found.
 */
package com.beldetia.marvin.service.search;

import com.beldetia.marvin.service.clean.CleanException;
import com.beldetia.marvin.service.molconverter.MolConverterRequest;
import com.beldetia.marvin.service.molconverter.MolConverterService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Search dictionary lookup service.
 * A simple prefix search on a dictionary. The dictionary is cached in memory.
 * The dictionary lines are tab separated: name, preferred name flag, common name count and heavy atom count;
 * lines starting with # are skipped. A priority computed from these values is used to sort the results.
 * The name is converted by the mol converter and the structure is added to the result.
 */
public class SearchService {

    private static final Logger logger = LoggerFactory.getLogger(SearchService.class);
    /**
     * Filled and sorted only by loadDictionary; searches rely on this order to return the highest
     * priorities first.
     */
    public final List<SearchEntry> dictionary = new ArrayList<>();
    private final SearchDictionaryReader searchDictionaryReader;
    private final MolConverterService molConverterService;

    public SearchService(
            SearchDictionaryReader searchDictionaryReader,
            MolConverterService molConverterService) {

        this.searchDictionaryReader = searchDictionaryReader;
        this.molConverterService = molConverterService;
        // Loading happens during construction, so a read failure propagates as ConversionException
        // and no service is created.
        loadDictionary();
    }

    public SearchResponse searchDictionaryByPrefix(String prefix, int limit) {
        // Matching ignores case via toLowerCase on both sides; a null prefix throws
        // NullPointerException, a limit of zero gives an empty list and a negative limit makes
        // Stream.limit throw IllegalArgumentException.
        List<SearchResult> results = dictionary.stream()
                .filter(item -> item.name.toLowerCase().startsWith(prefix.toLowerCase()))
                .map(item -> new SearchResult(item.name, convertSearchResultsByName(item.name))
                )
                .filter(item -> item.getStructure() != null)
                .limit(limit)
                .toList();

        return new SearchResponse(results);
    }

    /**
     * Conversion failures are logged at debug level and yield null, which the search filter then
     * discards.
     */
    private String convertSearchResultsByName(String name) {
        MolConverterRequest molConverterRequest = new MolConverterRequest();
        molConverterRequest.setInputParams("name");
        molConverterRequest.setOutputParams("cxon");
        molConverterRequest.setStructure(name);
        try {
            return molConverterService.convert(molConverterRequest);
        } catch (IOException | CleanException e) {
            logger.debug("Unable to convert name to structure: {}", name, e);
            return null;
        }
    }

    private void loadDictionary() {
        logger.info("Loading search dictionary...");
        for (String line : readLines()) {
            if (line.startsWith("#")) {
                continue;
            }
            SearchEntry entry = createDictionaryEntry(line);
            if (entry != null) {
                dictionary.add(entry);
            }
        }
        // Negating the priority sorts highest first; List.sort is stable, so equal priorities keep
        // their file order.
        dictionary.sort(Comparator.comparing(e -> -e.priority));
        logger.info("Search dictionary loaded. Size: {}", dictionary.size());
    }

    private List<String> readLines() {
        var lines = new ArrayList<String>();
        try (final InputStream input = searchDictionaryReader.getDictionaryStream()) {
            var reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (IOException e) {
            String message = "Failed to load search dictionary.";
            logger.error(message, e);
            // ConversionException is thrown here without a throws clause, so it is unchecked and
            // ends dictionary loading.
            throw new ConversionException(message, e);
        }
    }


    /**
     * Each non-comment line needs at least four tab-separated fields with integers in fields two
     * to four; a blank or short line throws ArrayIndexOutOfBoundsException and a non-numeric field
     * throws NumberFormatException, aborting the whole load. Entries with a common name count of
     * one or less are dropped, as are non-preferred names of three characters or fewer.
     */
    private static SearchEntry createDictionaryEntry(String line) {
        String[] parts = line.split("\t");
        String name = parts[0];
        int isPreferredName = Integer.parseInt(parts[1]);
        int commonNameCount = Integer.parseInt(parts[2]);
        int heavyAtomCount = Integer.parseInt(parts[3]);
        int priority = getEntryPriority(isPreferredName, commonNameCount, heavyAtomCount, name.length());
        if (commonNameCount <= 1) {
            return null;
        }
        if (isPreferredName == 0 && name.length() <= 3) {
            return null;
        }
        return new SearchEntry(name, priority);
    }

    private static int getEntryPriority(int isPreferredName, int commonNameCount, int heavyAtomCount, int nameLength) {
        // The preferred flag dominates: with flag 1, count 100, 6 heavy atoms and a 7-character
        // name, 1000 + 100 - 6 - 7 = 1087; with flag 0 it is 87. The square-root term is
        // truncated, so a count of 10 adds 31.
        return 1000 * isPreferredName + (int) (10 * Math.sqrt(commonNameCount)) - heavyAtomCount - nameLength;
    }

    public record SearchEntry(String name, int priority) {
    }

}
