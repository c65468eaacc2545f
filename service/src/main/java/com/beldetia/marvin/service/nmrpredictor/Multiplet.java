/*
 * One multiplet of a predicted spectrum as it appears in NMRPredictorResponse. The arrays and the
 * multiplicity are left out of the JSON when null, while the primitive fields always appear.
 */
package com.beldetia.marvin.service.nmrpredictor;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "A multiplet of a predicted NMR spectrum")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Multiplet {

    //region Parameters

    @Schema(description = "The chemical shift in the spectrum's unit")
    private double shift;
    @Schema(description = "The expected error class of the shift, 1 is the smallest")
    private int shiftErrorClassification;
    @Schema(description = "Whether the multiplet is split by coupling")
    private boolean couplingNeeded;
    @Schema(description = "The distinct non-zero coupling constants in Hz")
    private double[] couplingConstants;
    /**
     * For example, three equivalent hydrogens give an intensity of 3.
     */
    @Schema(description = "The intensity, the number of atoms")
    private double intensity;
    /**
     * Together with domainMax, this bounds the multiplet on the same axis as the shift.
     */
    @Schema(description = "The lower end of the multiplet")
    private double domainMin;
    @Schema(description = "The upper end of the multiplet")
    private double domainMax;
    /**
     * These indices are the ones carried by AtomReference.atomIndex, which maps them back to the
     * request's uids.
     */
    @Schema(description = "The 0-based indices of the atoms in the response structure")
    private int[] atomIndexes;
    @Schema(example = "t", description = "The multiplicity: s, d, t, q, ...")
    private String multiplicity;

    //endregion
}
