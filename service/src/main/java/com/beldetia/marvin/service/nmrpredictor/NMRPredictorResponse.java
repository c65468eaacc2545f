/*
 * Result of an NMR prediction: the multiplets, the atom references that map response indices back
 * to request uids, the xy curve, and the structure with explicit hydrogens that all of those
 * indices refer to.
 */
package com.beldetia.marvin.service.nmrpredictor;

import beldetia.calculations.nmr.NMRSpectrum;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Null fields are left out of the JSON, so the frequency is absent unless the unit is Hz.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "Representation of a predicted NMR spectrum")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NMRPredictorResponse {

    //region Parameters

    @Schema(description = "The nucleus of the spectrum")
    private String nucleus;
    /**
     * Boxed, so that it can be null and then be dropped from the JSON.
     */
    @Schema(description = "The frequency in MHz, given when the unit is Hz")
    private Double frequency;
    @Schema(description = "The unit of shifts and of the xy curve")
    private NMRSpectrum.Unit unit;
    @Schema(description = "One multiplet per set of equivalent atoms")
    private List<Multiplet> multiplets;
    /**
     * This is how a caller maps each index in a multiplet's atomIndexes back to the uid it sent.
     */
    @Schema(description = "The atoms that the multiplets refer to")
    private List<AtomReference> atomReferences;
    /**
     * Each inner array is one point, with x in the response's unit.
     */
    @Schema(description = "The spectrum curve as [x, y] points")
    private double[][] xy;
    @Schema(description = "The structure with explicit hydrogens in cxon; the atom indices refer to it")
    private String structure;

    //endregion
}
