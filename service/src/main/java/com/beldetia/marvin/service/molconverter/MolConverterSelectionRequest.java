/*
 * Extends a conversion request with an atom selection given as UIds or as 1-based positions;
 * hasSelection decides which array counts from whether inputParams is "cxon".
 */
package com.beldetia.marvin.service.molconverter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.ArrayUtils;

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class MolConverterSelectionRequest extends MolConverterRequest {

    //region Parameters

    @Schema(example = "[\"a1\",\"a2\"]", description = "UIds of selected atoms")
    private String[] selectedUIds;

    @Schema(example = "[1, 2]", description = "Positions (1 based) of selected atoms")
    private int[] selectedPositions;

    /**
     * Written by hand because Lombok's all-arguments constructor would cover only this class's two
     * arrays; the three shared fields go through the parent constructor.
     */
    public MolConverterSelectionRequest(String structure,
                                        String inputParams,
                                        String outputParams,
                                        String[] selectedUIds,
                                        int[] selectedPositions) {
        super(structure, inputParams, outputParams);
        this.selectedUIds = selectedUIds;
        this.selectedPositions = selectedPositions;
    }
    //endregion

    //region Other methods

    public boolean hasSelection() {
        // CXON input checks only selectedUIds, and any other input checks only selectedPositions.
        // Null and empty arrays both give false, so UIds sent with a "smiles" input report no
        // selection.
        return "cxon".equalsIgnoreCase(inputParams)
                ? ArrayUtils.isNotEmpty(selectedUIds)
                : ArrayUtils.isNotEmpty(selectedPositions);
    }
}
