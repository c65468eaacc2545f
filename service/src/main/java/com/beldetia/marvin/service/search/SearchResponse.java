/*
 * JSON body for prefix search results; Lombok supplies constructors and accessors, and unknown
 * JSON properties are ignored when reading one back.
 */
package com.beldetia.marvin.service.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResponse {

    @Schema(description = "Results returned from prefix based search")
    @JsonProperty("searchResults")
    List<SearchResult> searchResults;

}
