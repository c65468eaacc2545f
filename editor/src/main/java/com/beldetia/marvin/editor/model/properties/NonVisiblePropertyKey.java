/*
 * Holds the full keys of the editor's hidden molecule properties, built from the graphical,
 * internal and MarvinJS property names with their prefixes, and decides whether an arbitrary key
 * is hidden. A key counts as hidden if it equals one of the listed keys or starts with the
 * graphical or internal prefix, so a new property under either prefix needs no constant here.
 */
package com.beldetia.marvin.editor.model.properties;

/**
 * Definitions of non-visible properties defined in editor.
 */
public enum NonVisiblePropertyKey {

    GRAPHICAL_PROPERTY_FORMATTED_LABEL(GraphicalProperty.FormattedLabel.withPrefix()),
    GRAPHICAL_PROPERTY_FORMATTED_LEFT_LABEL(GraphicalProperty.FormattedLeftLabel.withPrefix()),
    GRAPHICAL_PROPERTY_FORMATTED_RIGHT_LABEL(GraphicalProperty.FormattedRightLabel.withPrefix()),
    GRAPHICAL_PROPERTY_LABEL_ALIGNMENT(GraphicalProperty.LabelAlignment.withPrefix()),
    GRAPHICAL_PROPERTY_AROMATIC_RING_BOND(GraphicalProperty.AromaticRingBond.withPrefix()),
    GRAPHICAL_PROPERTY_AROMATIC_RING_DATA(GraphicalProperty.AromaticRingData.withPrefix()),
    GRAPHICAL_PROPERTY_BOND_ALIGNMENT(GraphicalProperty.BondAlignment.withPrefix()),
    GRAPHICAL_PROPERTY_MOLECULE_ID(GraphicalProperty.MoleculeId.withPrefix()),
    GRAPHICAL_PROPERTY_ATTACHMENT_ORDER_VISIBILITY(GraphicalProperty.AttachmentOrderVisibility.withPrefix()),
    GRAPHICAL_PROPERTY_RGROUPS_WITH_VISIBLE_LIGAND_ORDER(GraphicalProperty.RgroupsWithVisibleLigandOrder.withPrefix()),
    INTERNAL_PROPERTY_UID(InternalProperty.UID.withPrefix()),
    INTERNAL_PROPERTY_TEMPORARY_MOLECULE_ID(InternalProperty.TemporaryMoleculeId.withPrefix()),
    MARVINJS_PROPERTY_UID(MarvinJSProperty.UID.withPrefix());

    private final String outputName;

    NonVisiblePropertyKey(String outputName) {
        // toString returns this prefixed key rather than the constant name, and callers such as
        // AttachmentOrderVisibility use it to read and write molecule properties.
        this.outputName = outputName.intern();
    }

    /**
     * Checks if the given string is a non visible property defined in the editor.
     * @param key the string to check
     * @return true if the given string is one of the non visible properties.
     */
    public static boolean isNonVisiblePropertyKey(String key) {
        for (NonVisiblePropertyKey propertyKey : values()) {
            // The comparison uses the prefixed key from toString, not the constant name, and a
            // null key matches nothing.
            if (propertyKey.toString().equals(key)) {
                return true;
            }
        }
        // Only the graphical and internal prefixes are checked as prefixes, so a MarvinJS key is
        // hidden only when it exactly equals the listed one.
        if (checkCustomProperties(key)) {
            return true;
        }
        return false;
    }

    private static boolean checkCustomProperties(String key) {
        // The null checks make a null key return false overall.
        boolean isCustomGraphicalProperty = key != null && key.startsWith(GraphicalProperty.PREFIX);
        boolean isCustomInternalProperty = key != null && key.startsWith(InternalProperty.PREFIX);

        return (isCustomGraphicalProperty || isCustomInternalProperty);
    }

    @Override
    public String toString() {
        return outputName;
    }
}
