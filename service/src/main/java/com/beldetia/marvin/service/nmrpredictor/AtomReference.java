package com.beldetia.marvin.service.nmrpredictor;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Ties an atom index of the response structure to the caller's uid. A hydrogen added by the
 * predictor has no uid of its own and names its heavy atom's uid instead.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "An atom of the response structure")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AtomReference {

    //region Parameters

    @Schema(description = "The atom's uid from the request, absent for an added hydrogen")
    private String originalUid;
    /**
     * A primitive int, so NON_NULL never drops it and index 0 is still written.
     */
    @Schema(description = "The 0-based index of the atom in the response structure")
    private int atomIndex;
    @Schema(description = "Whether the atom is a hydrogen")
    private boolean explicitH;
    /**
     * Null for an atom that has its own uid, and then left out of the JSON.
     */
    @Schema(description = "The uid of the heavy atom that carries an added hydrogen")
    private String parentHeavyAtomUid;

    //endregion
}
