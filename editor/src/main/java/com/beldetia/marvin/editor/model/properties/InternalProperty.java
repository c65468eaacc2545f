/*
 * Internal property keys follow the same scheme as the graphical ones under their own prefix, so
 * UID gives internalPropertyKey::UID.
 */
package com.beldetia.marvin.editor.model.properties;

/**
 * Internal property definitions
 */
enum InternalProperty {

    UID("UID"),
    TemporaryMoleculeId("TemporaryMoleculeId");

    static final String PREFIX = "internalPropertyKey::";

    private final String propertyName;

    InternalProperty(String propertyName) {
        this.propertyName = propertyName;
    }

    String withPrefix() {
        return PREFIX + propertyName;
    }
}
