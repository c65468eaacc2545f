// Stand-in for the toolkit's superatom S-group: an abbreviated group (e.g. COOH) that is either expanded
// (its atoms are in the molecule) or contracted (one SgroupAtom stands for them in the molecule).
package beldetia.struc.sgroup;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.UnaryOperator;

public class SuperatomSgroup extends Sgroup {
    private String subscript;
    private boolean contracted;
    private SgroupAtom superAtom = new SgroupAtom(this);
    /** While contracted: the bonds inside the group, kept out of the molecule. */
    private final List<MolBond> innerBonds = new ArrayList<>();
    /** While contracted: the bonds that now end on the superatom, with their ends when expanded. */
    private final Map<MolBond, MolAtom[]> crossingBonds = new LinkedHashMap<>();
    /** The group atom of each attachment point, by order. */
    private final Map<Integer, MolAtom> attachmentPoints = new TreeMap<>();

    public SuperatomSgroup(Molecule parent) {
        super(parent);
    }

    public String getSubscript() {
        return subscript;
    }

    public void setSubscript(String subscript) {
        this.subscript = subscript;
    }

    public SgroupAtom getSuperAtom() {
        return superAtom;
    }

    public boolean isContracted() {
        return contracted;
    }

    /** Replaces the group's atoms in the molecule by the superatom, placed on the attachment atom. */
    public void contract() {
        if (contracted || atoms.isEmpty()) {
            return;
        }
        MolAtom place = atoms.get(0);
        for (MolBond b : parent.getBondArray()) {
            boolean in1 = atoms.contains(b.getAtom1());
            boolean in2 = atoms.contains(b.getAtom2());
            if (in1 || in2) {
                parent.removeBond(b);
            }
            if (in1 && in2) {
                innerBonds.add(b);
            } else if (in1 || in2) {
                if (crossingBonds.isEmpty()) {
                    place = in1 ? b.getAtom1() : b.getAtom2();
                }
                crossingBonds.put(b, new MolAtom[] {b.getAtom1(), b.getAtom2()});
                b.setAtoms(in1 ? superAtom : b.getAtom1(), in2 ? superAtom : b.getAtom2());
            }
        }
        superAtom.setLocation(place.getLocation());
        atoms.forEach(parent::removeAtom);
        parent.add(superAtom);
        crossingBonds.keySet().forEach(parent::add);
        contracted = true;
    }

    /** Puts the group's atoms and bonds back into the molecule in place of the superatom. */
    public void expand() {
        if (!contracted) {
            return;
        }
        parent.removeAtom(superAtom);
        atoms.forEach(parent::add);
        innerBonds.forEach(parent::add);
        crossingBonds.forEach((b, ends) -> {
            b.setAtoms(ends[0], ends[1]);
            parent.add(b);
        });
        innerBonds.clear();
        crossingBonds.clear();
        contracted = false;
    }

    /** Makes the group atom an attachment point with the order. */
    public void addAttachmentPoint(MolAtom atom, int order) {
        attachmentPoints.put(order, atom);
    }

    /** The orders of the atom's attachment points; the superatom has all of them. */
    public List<Integer> getAttachmentPointOrders(MolAtom atom) {
        return attachmentPoints.entrySet().stream().filter(e -> atom == superAtom || e.getValue() == atom)
                .map(Map.Entry::getKey).toList();
    }

    /** The atom's attachment point orders left over by the bonds across the group's border, lowest used first. */
    public List<Integer> getFreeAttachmentPointOrders(MolAtom atom) {
        List<Integer> free = new ArrayList<>();
        for (MolAtom a : atom == superAtom ? atoms : List.of(atom)) {
            List<Integer> orders = getAttachmentPointOrders(a);
            free.addAll(orders.subList(Math.min(orders.size(), crossingBondCount(a)), orders.size()));
        }
        return free;
    }

    public int getFreeAttachmentPointCount() {
        return getFreeAttachmentPointOrders(superAtom).size();
    }

    private int crossingBondCount(MolAtom a) {
        if (contracted) {
            return (int) crossingBonds.values().stream().filter(ends -> ends[0] == a || ends[1] == a).count();
        }
        return (int) Arrays.stream(a.getBondArray()).filter(b -> !atoms.contains(b.getOtherAtom(a))).count();
    }

    /** A contracted group copies the atoms and bonds it keeps outside the molecule. */
    @Override
    protected Sgroup cloneSgroup(Molecule m, UnaryOperator<MolAtom> map) {
        if (!contracted) {
            return super.cloneSgroup(m, map);
        }
        Map<MolAtom, MolAtom> copies = new HashMap<>();
        atoms.forEach(a -> copies.put(a, a.cloneAtom()));
        UnaryOperator<MolAtom> all = a -> copies.containsKey(a) ? copies.get(a) : map.apply(a);
        SuperatomSgroup sg = (SuperatomSgroup) super.cloneSgroup(m, all);
        sg.contracted = true;
        sg.superAtom = (SgroupAtom) map.apply(superAtom);
        sg.superAtom.sgroup = sg;
        innerBonds.forEach(b -> sg.innerBonds.add(new MolBond(all.apply(b.getAtom1()), all.apply(b.getAtom2()), b.getFlags())));
        crossingBonds.forEach((b, ends) -> sg.crossingBonds.put(m.getBond(parent.indexOf(b)),
                new MolAtom[] {all.apply(ends[0]), all.apply(ends[1])}));
        return sg;
    }

    @Override
    protected Sgroup newInstance(Molecule m) {
        SuperatomSgroup sg = new SuperatomSgroup(m);
        sg.subscript = subscript;
        return sg;
    }
}
