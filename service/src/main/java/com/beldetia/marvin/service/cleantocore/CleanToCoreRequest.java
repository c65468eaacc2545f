/*
 * Request body for aligning structures: the structures, the formats to read and write them in, and
 * which structure the others are aligned to.
 */
package com.beldetia.marvin.service.cleantocore;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Unknown JSON fields are ignored; the all-args constructor takes structures, inputFormat,
 * outputFormat and reference in that order.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class CleanToCoreRequest {

    //region Parameters

    @Schema(
            required = true,
            example = "[\"c1ccccc1\", \"Cc1ccccc1\", \"CCc1ccccc1\"]",
            description = "the structures to align"
    )
    private List<String> structures;
    /**
     * A null input format lets the importer recognise the format of each structure.
     */
    @Schema(
            example = "smiles",
            description = "the input format of the structures"
    )
    private String inputFormat;
    /**
     * The default applies to the no-args constructor and to JSON without the field; the all-args
     * constructor stores whatever it is given.
     */
    @Schema(
            example = "mol",
            description = "the output format of the aligned structures"
    )
    private String outputFormat = "cxon";
    /**
     * FIRST is used unless the request names another reference.
     */
    @Schema(
            example = "SMALLEST",
            description = "the structure the others are aligned to: FIRST, SMALLEST or LARGEST"
    )
    private AlignmentReference reference = AlignmentReference.FIRST;

    //endregion
}
