/*
 * Holds one converted structure string for the response; Lombok supplies the accessors and
 * constructors, and null fields are left out of the JSON.
 */
package com.beldetia.marvin.service.molconverter;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "Representation of a molecule conversion")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MolConverterResponse {

    //region Parameters

    @Schema(description = "The structure returned from molecule conversion")
    protected String structure;

    //endregion
}
