// Stand-in for the toolkit's MPropHandler: turns a property value into text.
package beldetia.marvin.io;

import beldetia.struc.MPropertyContainer;

public final class MPropHandler {

    private MPropHandler() {
    }

    /** @return the text of the property, or null when the container or the property is missing */
    public static String convertToString(MPropertyContainer pc, String key) {
        Object value = pc == null ? null : pc.getObject(key);
        return value == null ? null : value.toString();
    }
}
