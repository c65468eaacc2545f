// Stand-in for the toolkit's bond: two atoms, a type in the low flag bits (1, 2, 3), properties.
package beldetia.struc;

import java.util.LinkedHashMap;
import java.util.Map;

public class MolBond {
    private MolAtom atom1;
    private MolAtom atom2;
    private int flags;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public MolBond(MolAtom atom1, MolAtom atom2) {
        this(atom1, atom2, 1);
    }

    public MolBond(MolAtom atom1, MolAtom atom2, int flags) {
        this.atom1 = atom1;
        this.atom2 = atom2;
        this.flags = flags;
    }

    public MolAtom getAtom1() {
        return atom1;
    }

    public MolAtom getAtom2() {
        return atom2;
    }

    public void setAtoms(MolAtom atom1, MolAtom atom2) {
        this.atom1 = atom1;
        this.atom2 = atom2;
    }

    public MolAtom getOtherAtom(MolAtom atom) {
        return atom == atom1 ? atom2 : atom1;
    }

    public int getFlags() {
        return flags;
    }

    public int getType() {
        return flags & 15;
    }

    public void setType(int type) {
        flags = (flags & ~15) | type;
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void putProperty(String key, Object value) {
        properties.put(key, value);
    }

    public void removeProperty(String key) {
        properties.remove(key);
    }

    public java.util.Set<String> propertyKeySet() {
        return properties.keySet();
    }

    Map<String, Object> properties() {
        return properties;
    }
}
