/*
 * Carries one molecule conversion request: a structure string plus input and output format
 * parameters, filled either by Jackson or by the all-arguments constructor. The derived checks
 * compare each parameter as a whole string to "cxon", ignoring case. getConversionType then
 * combines the two answers into one of four ConversionType values. These methods read the fields
 * each time they are called, so a later change to inputParams or outputParams changes their
 * result. The fields are protected so the selection subclass can read inputParams directly.
 */
package com.beldetia.marvin.service.molconverter;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all three fields, and the
 * all-arguments constructor takes structure, inputParams and outputParams in that order. Unknown
 * JSON properties are dropped instead of failing deserialization.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class MolConverterRequest {

    //region Parameters

    @Schema(
            required = true,
            example = "\"{\\\"$schema\\\":\\\"https:\\/\\/beldetia.com\\/schema\\/cxon\\/1.40.0\\/schema.json\\\",\\\"$version\\\":\\\"1.40.0\\\",\\\"title\\\":\\\"\\\",\\\"molecules\\\":[{\\\"id\\\":\\\"mol1\\\",\\\"nature\\\":\\\"PLAIN\\\",\\\"atoms\\\":[{\\\"id\\\":\\\"a1\\\",\\\"symbol\\\":\\\"C\\\",\\\"charge\\\":0,\\\"location\\\":{\\\"x\\\":7.849172963847147,\\\"y\\\":-2.098532419237535,\\\"z\\\":0},\\\"properties\\\":{\\\"uid\\\":\\\"a1\\\"}},{\\\"id\\\":\\\"a2\\\",\\\"symbol\\\":\\\"C\\\",\\\"charge\\\":0,\\\"location\\\":{\\\"x\\\":7.849172963847147,\\\"y\\\":-3.6385324192375355,\\\"z\\\":0},\\\"properties\\\":{\\\"uid\\\":\\\"a2\\\"}},{\\\"id\\\":\\\"a3\\\",\\\"symbol\\\":\\\"O\\\",\\\"charge\\\":0,\\\"location\\\":{\\\"x\\\":9.182852085675183,\\\"y\\\":-4.408532419237535,\\\"z\\\":0},\\\"properties\\\":{\\\"uid\\\":\\\"a3\\\"}},{\\\"id\\\":\\\"a4\\\",\\\"symbol\\\":\\\"O\\\",\\\"charge\\\":0,\\\"location\\\":{\\\"x\\\":6.515493842019111,\\\"y\\\":-4.408532419237534,\\\"z\\\":0},\\\"properties\\\":{\\\"uid\\\":\\\"a4\\\"}},{\\\"id\\\":\\\"a5\\\",\\\"symbol\\\":\\\"C\\\",\\\"charge\\\":0,\\\"location\\\":{\\\"x\\\":6.515493842019111,\\\"y\\\":-5.948532419237534,\\\"z\\\":0},\\\"properties\\\":{\\\"uid\\\":\\\"a5\\\"}},{\\\"id\\\":\\\"a6\\\",\\\"symbol\\\":\\\"C\\\",\\\"charge\\\":0,\\\"location\\\":{\\\"x\\\":7.849172963847147,\\\"y\\\":-6.718532419237537,\\\"z\\\":0},\\\"properties\\\":{\\\"uid\\\":\\\"a6\\\"}},{\\\"id\\\":\\\"a7\\\",\\\"symbol\\\":\\\"C\\\",\\\"charge\\\":0,\\\"location\\\":{\\\"x\\\":7.849172963847146,\\\"y\\\":-8.258532419237536,\\\"z\\\":0},\\\"properties\\\":{\\\"uid\\\":\\\"a7\\\"}},{\\\"id\\\":\\\"a8\\\",\\\"symbol\\\":\\\"C\\\",\\\"charge\\\":0,\\\"location\\\":{\\\"x\\\":6.515493842019109,\\\"y\\\":-9.028532419237534,\\\"z\\\":0},\\\"properties\\\":{\\\"uid\\\":\\\"a8\\\"}},{\\\"id\\\":\\\"a9\\\",\\\"symbol\\\":\\\"C\\\",\\\"charge\\\":0,\\\"location\\\":{\\\"x\\\":5.181814720191073,\\\"y\\\":-8.258532419237532,\\\"z\\\":0},\\\"properties\\\":{\\\"uid\\\":\\\"a9\\\"}},{\\\"id\\\":\\\"a10\\\",\\\"symbol\\\":\\\"C\\\",\\\"charge\\\":0,\\\"location\\\":{\\\"x\\\":5.181814720191075,\\\"y\\\":-6.718532419237534,\\\"z\\\":0},\\\"properties\\\":{\\\"uid\\\":\\\"a10\\\"}},{\\\"id\\\":\\\"a11\\\",\\\"symbol\\\":\\\"C\\\",\\\"charge\\\":0,\\\"location\\\":{\\\"x\\\":3.8481355983630396,\\\"y\\\":-5.948532419237534,\\\"z\\\":0},\\\"properties\\\":{\\\"uid\\\":\\\"a11\\\"}},{\\\"id\\\":\\\"a12\\\",\\\"symbol\\\":\\\"O\\\",\\\"charge\\\":0,\\\"location\\\":{\\\"x\\\":3.8481355983630405,\\\"y\\\":-4.408532419237534,\\\"z\\\":0},\\\"properties\\\":{\\\"uid\\\":\\\"a12\\\"}},{\\\"id\\\":\\\"a13\\\",\\\"symbol\\\":\\\"O\\\",\\\"charge\\\":0,\\\"location\\\":{\\\"x\\\":2.514456476535004,\\\"y\\\":-6.718532419237533,\\\"z\\\":0},\\\"properties\\\":{\\\"uid\\\":\\\"a13\\\"}}],\\\"bonds\\\":[{\\\"id\\\":\\\"b1-2\\\",\\\"type\\\":\\\"SINGLE\\\",\\\"startAtom\\\":\\\"a1\\\",\\\"endAtom\\\":\\\"a2\\\",\\\"properties\\\":{\\\"uid\\\":\\\"b1-2\\\"}},{\\\"id\\\":\\\"b2-3\\\",\\\"type\\\":\\\"DOUBLE\\\",\\\"startAtom\\\":\\\"a2\\\",\\\"endAtom\\\":\\\"a3\\\",\\\"properties\\\":{\\\"uid\\\":\\\"b2-3\\\"}},{\\\"id\\\":\\\"b2-4\\\",\\\"type\\\":\\\"SINGLE\\\",\\\"startAtom\\\":\\\"a2\\\",\\\"endAtom\\\":\\\"a4\\\",\\\"properties\\\":{\\\"uid\\\":\\\"b2-4\\\"}},{\\\"id\\\":\\\"b4-5\\\",\\\"type\\\":\\\"SINGLE\\\",\\\"startAtom\\\":\\\"a4\\\",\\\"endAtom\\\":\\\"a5\\\",\\\"properties\\\":{\\\"uid\\\":\\\"b4-5\\\"}},{\\\"id\\\":\\\"b5-6\\\",\\\"type\\\":\\\"DOUBLE\\\",\\\"startAtom\\\":\\\"a5\\\",\\\"endAtom\\\":\\\"a6\\\",\\\"properties\\\":{\\\"uid\\\":\\\"b5-6\\\"}},{\\\"id\\\":\\\"b6-7\\\",\\\"type\\\":\\\"SINGLE\\\",\\\"startAtom\\\":\\\"a6\\\",\\\"endAtom\\\":\\\"a7\\\",\\\"properties\\\":{\\\"uid\\\":\\\"b6-7\\\"}},{\\\"id\\\":\\\"b7-8\\\",\\\"type\\\":\\\"DOUBLE\\\",\\\"startAtom\\\":\\\"a7\\\",\\\"endAtom\\\":\\\"a8\\\",\\\"properties\\\":{\\\"uid\\\":\\\"b7-8\\\"}},{\\\"id\\\":\\\"b8-9\\\",\\\"type\\\":\\\"SINGLE\\\",\\\"startAtom\\\":\\\"a8\\\",\\\"endAtom\\\":\\\"a9\\\",\\\"properties\\\":{\\\"uid\\\":\\\"b8-9\\\"}},{\\\"id\\\":\\\"b9-10\\\",\\\"type\\\":\\\"DOUBLE\\\",\\\"startAtom\\\":\\\"a9\\\",\\\"endAtom\\\":\\\"a10\\\",\\\"properties\\\":{\\\"uid\\\":\\\"b9-10\\\"}},{\\\"id\\\":\\\"b5-10\\\",\\\"type\\\":\\\"SINGLE\\\",\\\"startAtom\\\":\\\"a5\\\",\\\"endAtom\\\":\\\"a10\\\",\\\"properties\\\":{\\\"uid\\\":\\\"b5-10\\\"}},{\\\"id\\\":\\\"b10-11\\\",\\\"type\\\":\\\"SINGLE\\\",\\\"startAtom\\\":\\\"a10\\\",\\\"endAtom\\\":\\\"a11\\\",\\\"properties\\\":{\\\"uid\\\":\\\"b10-11\\\"}},{\\\"id\\\":\\\"b11-12\\\",\\\"type\\\":\\\"SINGLE\\\",\\\"startAtom\\\":\\\"a11\\\",\\\"endAtom\\\":\\\"a12\\\",\\\"properties\\\":{\\\"uid\\\":\\\"b11-12\\\"}},{\\\"id\\\":\\\"b11-13\\\",\\\"type\\\":\\\"DOUBLE\\\",\\\"startAtom\\\":\\\"a11\\\",\\\"endAtom\\\":\\\"a13\\\",\\\"properties\\\":{\\\"uid\\\":\\\"b11-13\\\"}}],\\\"groups\\\":[]}],\\\"reactions\\\":[],\\\"markushStructures\\\":[]}\"",
            description = "the input structure"
    )
    protected String structure;
    /**
     * There is no default, so a request that omits this field leaves inputParams null, which the
     * cxon checks treat as a non-CXON input.
     */
    @Schema(
            example = "cxon",
            description = "the input format and options"
    )
    protected String inputParams;
    /**
     * The schema marks this field as required, yet it defaults to "cxon" when built through the
     * no-arguments constructor, so a JSON request without it keeps "cxon" as its output. The
     * all-arguments constructor replaces this default with whatever it is given, null included.
     */
    @Schema(
            required = true,
            example = "smiles",
            description = "the output format and options"
    )
    protected String outputParams = "cxon";

    //endregion


    //region Other methods

    @JsonIgnore
    public boolean isConvertFromCxon() {
        // Whole-string match ignoring case: "cxon" and "CXON" count, while null or any longer
        // value, such as one with options appended, does not.
        return "cxon".equalsIgnoreCase(inputParams);
    }


    @JsonIgnore
    public boolean isConvertToCxon() {
        // Same case-insensitive whole-string rule as the input check, applied to outputParams;
        // with the default value it returns true.
        return "cxon".equalsIgnoreCase(outputParams);
    }


    /**
     * Also ignored by Jackson, so the computed type is not written into serialized JSON.
     */
    @JsonIgnore
    public ConversionType getConversionType() {
        // Each branch re-runs both checks, and the four branches cover every true/false
        // combination, so the final else is reached only when neither side is "cxon". Example:
        // inputParams "CXON" with outputParams "smiles" gives true and false, returning
        // CXON_TO_NON_CXON.
        if (isConvertFromCxon() && isConvertToCxon()) {
            return ConversionType.CXON_TO_CXON;
        } else if (isConvertFromCxon() && !isConvertToCxon()) {
            return ConversionType.CXON_TO_NON_CXON;
        } else if (!isConvertFromCxon() && isConvertToCxon()) {
            // Reached, for example, when inputParams is null and outputParams is left at its
            // "cxon" default.
            return ConversionType.NON_CXON_TO_CXON;
        } else {
            // Both sides are non-CXON, which includes the case where inputParams and outputParams
            // are both null.
            return ConversionType.NON_CXON_TO_NON_CXON;
        }
    }

    //endregion
}
