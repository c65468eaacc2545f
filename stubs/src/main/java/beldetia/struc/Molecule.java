// Stand-in for the toolkit's molecule: a graph with S-groups, properties and its input format.
package beldetia.struc;

import beldetia.struc.sgroup.MulticenterSgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.util.ArrayList;
import java.util.List;

public class Molecule extends MoleculeGraph {
    protected List<Sgroup> sgroupList = new ArrayList<>();
    private String inputFormat;
    private String name;

    public String getInputFormat() {
        return inputFormat;
    }

    public void setInputFormat(String inputFormat) {
        this.inputFormat = inputFormat;
    }

    public Object getPropertyObject(String key) {
        return properties().getObject(key);
    }

    public void setPropertyObject(String key, Object value) {
        properties().setObject(key, value);
    }

    public void setProperty(String key, String value) {
        properties().setObject(key, value);
    }

    public int getSgroupCount() {
        return sgroupList.size();
    }

    public Sgroup getSgroup(int i) {
        return sgroupList.get(i);
    }

    public Sgroup[] getSgroupArray() {
        return sgroupList.toArray(new Sgroup[0]);
    }

    public void addSgroup(Sgroup sgroup) {
        sgroupList.add(sgroup);
    }

    @Override
    public void removeAll() {
        super.removeAll();
        sgroupList.clear();
    }

    /** Copies this molecule into m, S-groups included. */
    public void clonecopy(Molecule m) {
        List<MolAtom> copies = copyGraphTo(m);
        for (Sgroup sg : sgroupList) {
            m.addSgroup(sg.cloneSgroup(m, a -> copies.get(indexOf(a))));
        }
        m.inputFormat = inputFormat;
        m.setName(getName());
    }

    @Override
    public Molecule clone() {
        Molecule m = new Molecule();
        clonecopy(m);
        return m;
    }

    /** The title, e.g. a molfile's first line. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Shows the superatom groups as they are, contracted or not (true), or all expanded (false). */
    public void setGUIContracted(boolean contracted) {
        if (!contracted) {
            expandSgroups();
        }
    }

    public void expandSgroups() {
        for (Sgroup sg : getSgroupArray()) {
            if (sg instanceof SuperatomSgroup s) {
                s.expand();
            }
        }
    }

    public boolean hasContractedSgroup() {
        return sgroupList.stream().anyMatch(sg -> sg instanceof SuperatomSgroup s && s.isContracted());
    }

    /** The multicenter S-group that holds the atom, or null. */
    public MulticenterSgroup findContainingMulticenterSgroup(MolAtom atom) {
        for (Sgroup sg : sgroupList) {
            if (sg instanceof MulticenterSgroup m && m.contains(atom)) {
                return m;
            }
        }
        return null;
    }

    /** Drops the S-group; its atoms stay in the molecule. */
    public void ungroupSgroup(Sgroup sgroup) {
        sgroupList.remove(sgroup);
    }

    public SelectionMolecule newSelectionMolecule() {
        return new SelectionMolecule();
    }
}
