package com.beldetia.marvin.editor.model.properties;

/** Properties stored on the structure with the "mjs:" prefix.
 * <br/><br/>
 * <b>Naming convention:</b>
 * <ul>
 *     <li>Update list at {@link NonVisiblePropertyKey}, which should contain all properties</li>
 * </ul>
 */
public enum MarvinJSProperty {
    /** Unique identifier. */
    UID("uid");

    /**
     * No entry in NonVisiblePropertyPrefix matches this prefix, so an "mjs:" key counts as
     * non-visible only when it is listed in NonVisiblePropertyKey.
     */
    static final String PREFIX = "mjs:";
    private final String propertyName;

    private MarvinJSProperty(String property){
        this.propertyName = property;
    }

    /** Returns the property name with the prefix. */
    String withPrefix(){
        return PREFIX + propertyName;
    }
}
