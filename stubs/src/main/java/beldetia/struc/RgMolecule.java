// Stand-in for the toolkit's R-group molecule: its atoms and bonds are those of its root molecule.
package beldetia.struc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RgMolecule extends Molecule {
    private final Molecule root;
    private final Map<Integer, List<Molecule>> rgroups = new LinkedHashMap<>();

    public RgMolecule() {
        this(new Molecule());
    }

    public RgMolecule(Molecule root) {
        this.root = root;
        atomList = root.atomList;
        bondList = root.bondList;
        sgroupList = root.sgroupList;
        setDim(root.getDim());
    }

    public Molecule getRoot() {
        return root;
    }

    /** Adds a member molecule to the R-group definition with the id. */
    public void addRgroupMember(int id, Molecule member) {
        rgroups.computeIfAbsent(id, k -> new ArrayList<>()).add(member);
    }

    /** The id of the R-group definition whose member holds the atom; -1 for an atom of the root. */
    public int rgroupIdOf(MolAtom atom) {
        for (Map.Entry<Integer, List<Molecule>> e : rgroups.entrySet()) {
            if (e.getValue().stream().anyMatch(m -> m.contains(atom))) {
                return e.getKey();
            }
        }
        return -1;
    }

    @Override
    public String getName() {
        return root.getName();
    }

    @Override
    public void setName(String name) {
        root.setName(name);
    }
}
