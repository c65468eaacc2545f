// Stand-in for the toolkit's molecule graph: ordered atoms and bonds, fragments, document link.
package beldetia.struc;

import beldetia.core.calculations.valencecheck.ValenceCheckOptions;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

public class MoleculeGraph {
    protected List<MolAtom> atomList = new ArrayList<>();
    protected List<MolBond> bondList = new ArrayList<>();
    private MDocument document;
    private MPropertyContainer properties = new MPropertyContainer();
    private int dim;
    private boolean valenceCheckEnabled = true;
    private ValenceCheckOptions valenceCheckOptions;

    /** A graph that owns its atoms is their parent and keeps their bond lists. */
    protected boolean ownsAtoms() {
        return true;
    }

    public int getAtomCount() {
        return atomList.size();
    }

    public int getBondCount() {
        return bondList.size();
    }

    public MolAtom getAtom(int i) {
        return atomList.get(i);
    }

    public MolBond getBond(int i) {
        return bondList.get(i);
    }

    public MolAtom[] getAtomArray() {
        return atomList.toArray(new MolAtom[0]);
    }

    public MolBond[] getBondArray() {
        return bondList.toArray(new MolBond[0]);
    }

    public List<MolAtom> atoms() {
        return List.copyOf(atomList);
    }

    public int indexOf(MolAtom atom) {
        return atomList.indexOf(atom);
    }

    public int indexOf(MolBond bond) {
        return bondList.indexOf(bond);
    }

    public boolean contains(MolAtom atom) {
        return atomList.contains(atom);
    }

    public boolean contains(MolBond bond) {
        return bondList.contains(bond);
    }

    /** Whether every atom of the other graph is here. */
    public boolean contains(MoleculeGraph graph) {
        return atomList.containsAll(graph.getGraphUnion().atoms());
    }

    public boolean isValenceCheckEnabled() {
        return valenceCheckEnabled;
    }

    public void setValenceCheckOptions(ValenceCheckOptions options) {
        valenceCheckOptions = options;
    }

    public void add(MolAtom atom) {
        if (!atomList.contains(atom)) {
            atomList.add(atom);
            if (ownsAtoms()) {
                atom.parent = this;
            }
        }
    }

    public void add(MolBond bond) {
        if (!bondList.contains(bond)) {
            bondList.add(bond);
            if (ownsAtoms()) {
                attach(bond.getAtom1(), bond);
                attach(bond.getAtom2(), bond);
            }
        }
    }

    private static void attach(MolAtom atom, MolBond bond) {
        if (!atom.bondList().contains(bond)) {
            atom.bondList().add(bond);
        }
    }

    public void removeAtom(MolAtom atom) {
        if (ownsAtoms()) {
            for (MolBond b : atom.getBondArray()) {
                removeBond(b);
            }
            if (atom.parent == this) {
                atom.parent = null;
            }
        }
        atomList.remove(atom);
    }

    public void removeBond(MolBond bond) {
        if (bondList.remove(bond) && ownsAtoms()) {
            bond.getAtom1().bondList().remove(bond);
            bond.getAtom2().bondList().remove(bond);
        }
    }

    public void removeAll() {
        for (MolAtom a : getAtomArray()) {
            removeAtom(a);
        }
        bondList.clear();
    }

    public MoleculeGraph getGraphUnion() {
        return this;
    }

    /** Fragment id of each atom, numbered from 0 in atom order. */
    public int[] getFragIds(int type) {
        int[] ids = new int[atomList.size()];
        Arrays.fill(ids, -1);
        int next = 0;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] >= 0) {
                continue;
            }
            Deque<MolAtom> todo = new ArrayDeque<>(List.of(atomList.get(i)));
            ids[i] = next;
            while (!todo.isEmpty()) {
                MolAtom a = todo.pop();
                for (MolBond b : a.bondList()) {
                    int j = atomList.indexOf(b.getOtherAtom(a));
                    if (j >= 0 && ids[j] < 0 && bondList.contains(b)) {
                        ids[j] = next;
                        todo.push(atomList.get(j));
                    }
                }
            }
            next++;
        }
        return ids;
    }

    public MDocument getDocument() {
        return document;
    }

    void setDocument(MDocument document) {
        this.document = document;
    }

    public MPropertyContainer properties() {
        return properties;
    }

    public int getDim() {
        return dim;
    }

    public void setDim(int dim) {
        this.dim = dim;
    }

    public void valenceCheck() {
        for (MolAtom a : atomList) {
            a.valenceCheck();
        }
    }

    /** Copies the atoms, bonds, properties and dimension into the target, after emptying it. */
    protected List<MolAtom> copyGraphTo(MoleculeGraph target) {
        target.removeAll();
        List<MolAtom> copies = new ArrayList<>();
        for (MolAtom a : atomList) {
            MolAtom c = a.cloneAtom();
            copies.add(c);
            target.add(c);
        }
        for (MolBond b : bondList) {
            MolBond c = new MolBond(copies.get(indexOf(b.getAtom1())), copies.get(indexOf(b.getAtom2())), b.getFlags());
            c.properties().putAll(b.properties());
            target.add(c);
        }
        properties.copyTo(target.properties);
        target.dim = dim;
        return copies;
    }
}
