/*
 * One match of a prefix search: the dictionary name and its structure in cxon.
 */
package com.beldetia.marvin.service.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Unknown fields are ignored when a result is read back from JSON.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResult {

    @Schema(example = "ethanol", description = "The dictionary name that matched the prefix")
    private String name;

    @Schema(description = "The structure of the name in cxon")
    private String structure;
}
