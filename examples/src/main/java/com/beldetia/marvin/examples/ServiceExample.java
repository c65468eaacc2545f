/*
 * Dispatches on the first argument to one of five services and prints whatever object comes back
 * as pretty JSON. Jackson reads each request from the JSON file named by the second argument,
 * except for search, which takes a prefix and an integer limit directly. The same mapper both
 * reads the requests and writes the responses.
 */
package com.beldetia.marvin.examples;

import com.beldetia.marvin.service.cleantocore.CleanToCoreRequest;
import com.beldetia.marvin.service.cleantocore.CleanToCoreService;
import com.beldetia.marvin.service.molconverter.MolConverterRequest;
import com.beldetia.marvin.service.molconverter.MolConverterResponse;
import com.beldetia.marvin.service.molconverter.MolConverterSelectionRequest;
import com.beldetia.marvin.service.molconverter.MolConverterService;
import com.beldetia.marvin.service.nmrpredictor.NMRPredictorRequest;
import com.beldetia.marvin.service.nmrpredictor.NMRPredictorService;
import com.beldetia.marvin.service.search.SearchDictionaryReader;
import com.beldetia.marvin.service.search.SearchService;
import com.beldetia.marvin.service.util.io.MolIOService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;

/**
 * The caller's part for the services. Arguments: convert|select|align|nmr and a JSON request file,
 * or search, a prefix and a limit. Prints the response as JSON.
 */
public final class ServiceExample {

    public static void main(String[] args) throws Exception {
        ObjectMapper json = new ObjectMapper();
        // Each branch yields the object to print, and an unknown name throws before anything is
        // printed.
        Object response = switch (args[0]) {
            // The plain conversion result is wrapped in a MolConverterResponse, while the
            // selection branch prints the service's own result object.
            case "convert" -> new MolConverterResponse(
                    new MolConverterService().convert(json.readValue(new File(args[1]), MolConverterRequest.class)));
            case "select" -> new MolConverterService().convert(json.readValue(new File(args[1]), MolConverterSelectionRequest.class));
            // MolIOService is stateless, so a fresh instance per call carries no state between
            // runs.
            case "align" -> new CleanToCoreService(new MolIOService()).align(json.readValue(new File(args[1]), CleanToCoreRequest.class));
            case "nmr" -> new NMRPredictorService(new MolIOService()).calculate(json.readValue(new File(args[1]), NMRPredictorRequest.class));
            case "search" -> new SearchService(new SearchDictionaryReader(), new MolConverterService())
                    .searchDictionaryByPrefix(args[1], Integer.parseInt(args[2]));
            default -> throw new IllegalArgumentException("Unknown service: " + args[0]);
        };
        System.out.println(json.writerWithDefaultPrettyPrinter().writeValueAsString(response));
    }
}
