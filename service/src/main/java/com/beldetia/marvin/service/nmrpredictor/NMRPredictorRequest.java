/*
 * Request for an NMR prediction: a cxon structure whose atoms carry uids, plus settings for
 * nucleus, unit, frequency, coupling, hydrogen mode and curve resolution. Every setting except the
 * structure has a default, which is used when the JSON omits it.
 */
package com.beldetia.marvin.service.nmrpredictor;

import beldetia.calculations.nmr.NMRSpectrum;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Unknown JSON fields are ignored; the all-args constructor takes the fields in declaration order.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class NMRPredictorRequest {

    //region Parameters

    /**
     * Every atom must carry a "uid" property.
     */
    @Schema(required = true, description = "the input structure in cxon, with atom uids")
    private String structure;
    @Schema(example = "1H", description = "the nucleus: 1H or 13C")
    private String nucleus = "1H";
    /**
     * Besides the unit of the shifts and the curve, this decides whether the response carries the
     * frequency, which it does only for Hz.
     */
    @Schema(example = "ppm", description = "the unit of shifts and of the xy curve: ppm or Hz")
    private NMRSpectrum.Unit unit = NMRSpectrum.Unit.ppm;
    @Schema(example = "400", description = "the frequency of the observed nucleus in MHz")
    private double frequency = 400;
    /**
     * When this is false, the multiplets carry no coupling split.
     */
    @Schema(example = "true", description = "whether multiplets are split by coupling")
    private boolean coupled = true;
    /**
     * When set, hydrogen multiplets refer to the heavy atoms that carry the hydrogens.
     */
    @Schema(example = "false", description = "whether hydrogen multiplets refer to their heavy atoms")
    private boolean implicitHydrogenMode;
    /**
     * With the default of 1000, the response's xy array holds 1000 [x, y] points.
     */
    @Schema(example = "1000", description = "the number of points of the xy curve")
    private int resolution = 1000;

    //endregion
}
