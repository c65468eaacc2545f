// Stand-in for the toolkit's ordered property container of a molecule or record.
package beldetia.struc;

import java.util.LinkedHashMap;
import java.util.Map;

public class MPropertyContainer {
    private final Map<String, MProp> props = new LinkedHashMap<>();

    public void setString(String key, String value) {
        setObject(key, value);
    }

    public void setObject(String key, Object value) {
        if (value == null) {
            props.remove(key);
        } else {
            props.put(key, new MProp(value));
        }
    }

    public MProp get(String key) {
        return props.get(key);
    }

    public Object getObject(String key) {
        MProp p = props.get(key);
        return p == null ? null : p.getPropValue();
    }

    public String[] getKeys() {
        return props.keySet().toArray(new String[0]);
    }

    void copyTo(MPropertyContainer target) {
        target.props.putAll(props);
    }
}
