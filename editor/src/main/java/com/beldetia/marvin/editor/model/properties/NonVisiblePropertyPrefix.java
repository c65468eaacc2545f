package com.beldetia.marvin.editor.model.properties;

/** What is the prefix for each type of the non-visible properties.
 * For example: GraphicalMarvinProperties, InternalProperties.
 */
enum NonVisiblePropertyPrefix {
    /** Prefix of graphical properties. */
    GRAPHICAL_MARVIN_PROPERTY("graphicalMarvinProperty::"),
    /** Prefix of internal properties. */
    INTERNAL_PROPERTY("internalPropertyKey::");

    private final String prefix;

    private NonVisiblePropertyPrefix(String prefix){
        this.prefix = prefix;
    }

    @Override
    public String toString()
    {
        return prefix;
    }
}
