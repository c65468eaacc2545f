/*
 * Names the editor's graphical molecule properties and turns each into a storage key by prepending
 * a shared prefix. NonVisiblePropertyKey builds its keys from these entries and treats any key
 * under this prefix as hidden.
 */
package com.beldetia.marvin.editor.model.properties;

/**
 * Graphical property definitions
 */
enum GraphicalProperty {

    FormattedLabel("FormattedLabel"),
    FormattedLeftLabel("FormattedLeftLabel"),
    FormattedRightLabel("FormattedRightLabel"),
    LabelAlignment("LabelAlignment"),
    AromaticRingBond("AromaticRingBond"),
    AromaticRingData("AromaticRingData"),
    BondAlignment("BondAlignment"),
    MoleculeId("MoleculeId"),
    /**
     * The stored name differs from the constant name, so this key ends in
     * MarkushHideAttachmentOrder.
     */
    AttachmentOrderVisibility("MarkushHideAttachmentOrder"),
    RgroupsWithVisibleLigandOrder("RgroupsWithVisibleLigandOrder");

    static final String PREFIX = "graphicalMarvinProperty::";

    private final String propertyName;

    GraphicalProperty(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * For example, MoleculeId gives graphicalMarvinProperty::MoleculeId.
     */
    String withPrefix() {
        return PREFIX + propertyName;
    }
}
