// Stand-in for the toolkit's molecule: a graph with S-groups, properties and its input format.
package beldetia.struc;

import java.util.ArrayList;
import java.util.List;

public class Molecule extends MoleculeGraph {
    protected List<Sgroup> sgroupList = new ArrayList<>();
    private String inputFormat;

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
    }

    @Override
    public Molecule clone() {
        Molecule m = new Molecule();
        clonecopy(m);
        return m;
    }

    public SelectionMolecule newSelectionMolecule() {
        return new SelectionMolecule();
    }
}
