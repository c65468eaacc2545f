package com.beldetia.marvin.io.formats.vmn;

import beldetia.marvin.io.MRecord;
import beldetia.struc.MPropertyContainer;

/**
 * The single record of a VMN input: the whole input, with no properties beside the molecule.
 */
public class VmnRecord extends MRecord {

    /**
     * Each record gets its own new, empty property container; the other arguments go to MRecord as
     * given.
     */
    public VmnRecord(long startPos, long endPos, int lineNumber, String molString, int[] lineMap) {
        super(startPos, endPos, lineNumber, molString, new MPropertyContainer(), lineMap);
    }
}
