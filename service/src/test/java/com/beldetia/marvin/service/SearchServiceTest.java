/*
 * Checks SearchService's dictionary. Prefix search runs against the dictionary of the default
 * SearchDictionaryReader. Readers fed from inline text then fix how lines are dropped, scored and
 * ordered, how unconvertible names are filtered before the limit, and how a failing reader is
 * reported.
 */
package com.beldetia.marvin.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldetia.marvin.service.molconverter.MolConverterService;
import com.beldetia.marvin.service.search.ConversionException;
import com.beldetia.marvin.service.search.SearchDictionaryReader;
import com.beldetia.marvin.service.search.SearchResult;
import com.beldetia.marvin.service.search.SearchService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class SearchServiceTest {

    @Test
    void searchesTheShippedDictionaryByPrefix() {
        SearchService service = new SearchService(new SearchDictionaryReader(), new MolConverterService());
        // The prefix is upper case while the check below lower-cases the names, so matching is
        // expected to ignore case; 3 caps the number of results.
        List<SearchResult> results = service.searchDictionaryByPrefix("ETH", 3).getSearchResults();
        assertEquals(3, results.size());
        // Reads the package-visible dictionary field to get the ranked order of the entries.
        List<String> order = service.dictionary.stream().map(SearchService.SearchEntry::name).toList();
        for (int i = 0; i < results.size(); i++) {
            assertTrue(results.get(i).getName().toLowerCase().startsWith("eth"));
            // Each result's structure is a string expected to hold a carbon atom as a JSON symbol
            // field.
            assertTrue(results.get(i).getStructure().contains("\"symbol\":\"C\""));
            // Results must keep dictionary order: each one's position in the ranked dictionary
            // comes after the previous one's.
            assertTrue(i == 0 || order.indexOf(results.get(i - 1).getName()) < order.indexOf(results.get(i).getName()));
        }
    }

    @Test
    void skipsLinesAndSortsByPriority() {
        // Each line holds a name and three tab-separated numbers. By the formula below, these are
        // the preferred flag, a count and the heavy atom count.
        SearchService service = new SearchService(reader("""
                # comment\t1\t100\t1
                ethyl formate\t1\t1\t5
                THF\t0\t500\t5
                ethane\t0\t400\t2
                tin\t1\t4\t1
                xyzzyl\t1\t900\t1
                benzene\t1\t100\t6
                """), new MolConverterService());
        // priority: 1000 * preferred + (int) (10 * sqrt(count)) - heavy atoms - name length
        assertEquals(List.of(new SearchService.SearchEntry("xyzzyl", 1293), new SearchService.SearchEntry("benzene", 1087),
                new SearchService.SearchEntry("tin", 1016), new SearchService.SearchEntry("ethane", 192)), service.dictionary);
        // a name that does not convert is left out before the limit is applied
        assertEquals(List.of("benzene", "tin"),
                service.searchDictionaryByPrefix("", 2).getSearchResults().stream().map(SearchResult::getName).toList());

        SearchDictionaryReader broken = new SearchDictionaryReader() {
            @Override
            public InputStream getDictionaryStream() throws IOException {
                throw new IOException("gone");
            }
        };
        // The constructor reads the dictionary at once, so an IOException from the reader surfaces
        // there as a ConversionException.
        assertThrows(ConversionException.class, () -> new SearchService(broken, new MolConverterService()));
    }

    /**
     * Each call to getDictionaryStream returns a new stream over the UTF-8 bytes of the text.
     */
    private static SearchDictionaryReader reader(String text) {
        return new SearchDictionaryReader() {
            @Override
            public InputStream getDictionaryStream() {
                return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
            }
        };
    }
}
