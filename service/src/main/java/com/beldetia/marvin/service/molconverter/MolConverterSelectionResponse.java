/*
 * Adds the selected atoms, as 1-based positions and as UIds, to a conversion response; null arrays
 * are left out of the JSON.
 */
package com.beldetia.marvin.service.molconverter;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-arguments constructor takes only selectedPositions and selectedUIds, so structure must
 * be set through its setter.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "Representation of a molecule conversion with selection response")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MolConverterSelectionResponse extends MolConverterResponse {

    //region Parameters

    @Schema(description = "Positions (1 based) of selected atoms")
    private int[] selectedPositions;

    @Schema(description = "Uids of selected atoms")
    private String[] selectedUIds;

    //endregion
}
