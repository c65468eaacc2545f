// Stand-in for the toolkit's atom: element, charge, location, bonds and properties.
package beldetia.struc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.openscience.cdk.config.Elements;

public class MolAtom {
    private int atno;
    private int charge;
    private int radical;
    private int massno;
    private double x;
    private double y;
    private double z;
    /** -1: computed from the default valence. */
    private int implicitH = -1;
    private final List<MolBond> bonds = new ArrayList<>();
    private final Map<String, Object> properties = new LinkedHashMap<>();
    MoleculeGraph parent;
    // Editor and query attributes, kept as plain values.
    private int flags;
    private int rgroup;
    private int rgroupAttachmentPointOrder;
    private int atomMap;
    private int[] list;
    private String extraLabel;
    private String aliasstr;
    private String queryString;
    private int queryAromaticity;
    /** -1: unset. */
    private int valenceProp = -1;
    private int stereoGroupType;
    private int stereoGroupNumber;
    /** Query properties by name ("H", "X", "s", "u" ...); an unset one reads -1. */
    private final Map<String, Integer> qprops = new LinkedHashMap<>();

    public MolAtom(int atno) {
        this.atno = atno;
    }

    public MolAtom(int atno, double x, double y, double z) {
        this(atno);
        setXYZ(x, y, z);
    }

    public int getAtno() {
        return atno;
    }

    public void setAtno(int atno) {
        this.atno = atno;
    }

    public String getSymbol() {
        Elements e = Elements.ofNumber(atno);
        return e == Elements.Unknown ? "*" : e.symbol();
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public int getRadical() {
        return radical;
    }

    public void setRadical(int radical) {
        this.radical = radical;
    }

    public int getMassno() {
        return massno;
    }

    public void setMassno(int massno) {
        this.massno = massno;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setXYZ(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public DPoint3 getLocation() {
        return new DPoint3(x, y, z);
    }

    public void setLocation(DPoint3 p) {
        setXYZ(p.x, p.y, p.z);
    }

    public MoleculeGraph getParent() {
        return parent;
    }

    public int getBondCount() {
        return bonds.size();
    }

    public MolBond getBond(int i) {
        return bonds.get(i);
    }

    public MolBond[] getBondArray() {
        return bonds.toArray(new MolBond[0]);
    }

    List<MolBond> bondList() {
        return bonds;
    }

    /** The hydrogens that the default valence leaves, unless a count was set. */
    public int getImplicitHcount() {
        if (implicitH >= 0) {
            return implicitH;
        }
        int valence = switch (atno) {
            case 1, 9, 17, 35, 53 -> 1;
            case 8, 16 -> 2;
            case 5, 7, 15 -> 3;
            case 6, 14 -> 4;
            default -> 0;
        };
        if (valence == 0) {
            return 0;
        }
        // N, O, P and S gain a bond per positive charge, the others lose one per charge.
        valence += (atno == 7 || atno == 8 || atno == 15 || atno == 16) ? charge : -Math.abs(charge);
        int used = radical;
        for (MolBond b : bonds) {
            used += b.getType() == 4 ? 1 : b.getType();
        }
        return Math.max(0, valence - used);
    }

    public void setImplicitHcount(int h) {
        implicitH = h;
    }

    /** Lets the implicit hydrogen count follow the bonds again. */
    public void valenceCheck() {
        implicitH = -1;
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

    public Set<String> propertyKeySet() {
        return properties.keySet();
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getRgroup() {
        return rgroup;
    }

    public void setRgroup(int rgroup) {
        this.rgroup = rgroup;
    }

    public int getRgroupAttachmentPointOrder() {
        return rgroupAttachmentPointOrder;
    }

    public void setRgroupAttachmentPointOrder(int order) {
        rgroupAttachmentPointOrder = order;
    }

    /** The S-group of the parent molecule that holds this atom, if any. */
    public Sgroup getAttachParentSgroup() {
        if (parent instanceof Molecule m) {
            for (Sgroup sg : m.getSgroupArray()) {
                if (sg.contains(this)) {
                    return sg;
                }
            }
        }
        return null;
    }

    public int getAtomMap() {
        return atomMap;
    }

    public void setAtomMap(int atomMap) {
        this.atomMap = atomMap;
    }

    /** Elements, the any atom (0) and pseudo atoms (128) can carry a map number. */
    public boolean isMappable() {
        return atno <= 128;
    }

    public int[] getList() {
        return list;
    }

    public void setList(int[] list) {
        this.list = list;
    }

    public String getExtraLabel() {
        return extraLabel;
    }

    public void setExtraLabel(String extraLabel) {
        this.extraLabel = extraLabel;
    }

    public String getAliasstr() {
        return aliasstr;
    }

    public void setAliasstr(String aliasstr) {
        this.aliasstr = aliasstr;
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public boolean hasCharge() {
        return charge != 0;
    }

    public int getQueryAromaticity() {
        return queryAromaticity;
    }

    public void setQueryAromaticity(int queryAromaticity) {
        this.queryAromaticity = queryAromaticity;
    }

    public void incQueryAromaticity() {
        queryAromaticity++;
    }

    public int getValenceProp() {
        return valenceProp;
    }

    public void setValenceProp(int valenceProp) {
        this.valenceProp = valenceProp;
    }

    public void incValenceProp() {
        valenceProp = Math.min(getValencePropMinMax()[1], Math.max(0, valenceProp) + 1);
    }

    public void decValenceProp() {
        valenceProp = valenceProp > 0 ? valenceProp - 1 : -1;
    }

    public int[] getValencePropMinMax() {
        return new int[] {0, 14};
    }

    public int getStereoGroupType() {
        return stereoGroupType;
    }

    public void setStereoGroupType(int stereoGroupType) {
        this.stereoGroupType = stereoGroupType;
    }

    public int getStereoGroupNumber() {
        return stereoGroupNumber;
    }

    public void setStereoGroupNumber(int stereoGroupNumber) {
        this.stereoGroupNumber = stereoGroupNumber;
    }

    public boolean hasQProps() {
        return !qprops.isEmpty();
    }

    public void clearQProps() {
        qprops.clear();
    }

    public int getQPropAsInt(String name) {
        return qprops.getOrDefault(name, -1);
    }

    /** -1 unsets the property. */
    public void setQProp(String name, int value) {
        if (value == -1) {
            qprops.remove(name);
        } else {
            qprops.put(name, value);
        }
    }

    public void incQProp(String name) {
        setQProp(name, Math.min(getQPropMinMax(name)[1], Math.max(0, getQPropAsInt(name)) + 1));
    }

    public void decQProp(String name) {
        int v = getQPropAsInt(name);
        setQProp(name, v > 0 ? v - 1 : -1);
    }

    /** Counts of hydrogens and ring bonds reach 4, the other counts 8. */
    public int[] getQPropMinMax(String name) {
        return new int[] {0, name.equals("H") || name.equals("h") || name.equals("rb") ? 4 : 8};
    }

    /** A copy without bonds and parent. */
    public MolAtom cloneAtom() {
        MolAtom a = new MolAtom(atno, x, y, z);
        a.charge = charge;
        a.radical = radical;
        a.massno = massno;
        a.implicitH = implicitH;
        a.properties.putAll(properties);
        return a;
    }
}
