/*
 * Carries a selection as uids, one-based positions, or both; each one-argument constructor leaves
 * the other field null.
 */
package com.beldetia.marvin.service.molconverter.selection;

public record Selection(String[] selectedUIds, int[] selectedPositions) {

    public Selection(String[] selectedUIds) {
        this(selectedUIds, null);
    }

    public Selection(int[] selectedPositions) {
        this(null, selectedPositions);
    }
}
