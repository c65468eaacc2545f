package com.beldetia.marvin.editor.molecule.fusion.merge.atom;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;

import com.beldetia.marvin.editor.molecule.fusion.merge.atom.operation.AtomMergeUtil;

/**
 * One way of fusing a host atom with a guest atom, chosen by MergeStrategyFactory.
 */
public abstract class AtomMergeStrategy {

    /**
     * Null for a strategy that does not touch the atoms.
     */
    protected final AtomMergeContext context;

    /**
     * The context is stored as given and is not checked for null here.
     */
    protected AtomMergeStrategy(AtomMergeContext context) {
        this.context = context;
    }

    /**
     * Fuses the atoms.
     *
     * @return the surviving atom, or null when the guest atom survives in place of the host atom
     */
    public abstract MolAtom merge();

    /**
     * The general merge: the host atom takes the guest atom's attributes and bonds, and the guest
     * atom leaves the guest.
     */
    protected MolAtom mergeGuestAtomIntoHostAtom() {
        MolAtom hostAtom = context.getHostAtom();
        MolAtom guestAtom = context.getGuestAtom();
        // Attributes are fused first, while the guest atom still has its bonds and its parent.
        new AtomMergeUtil(hostAtom, guestAtom).merge();
        moveBonds(guestAtom, hostAtom);
        removeAtom(guestAtom, context.getGuest());
        return hostAtom;
    }

    /**
     * Moves the bonds of one atom onto another. A bond that would join the other atom to itself or
     * double one of its bonds is dropped. Each bond stays in the graph that holds it.
     */
    protected static void moveBonds(MolAtom from, MolAtom to) {
        for (MolBond bond : from.getBondArray()) {
            MolAtom other = bond.getOtherAtom(from);
            // The bond is kept in whichever graph holds it: the moving atom's parent if that
            // parent contains the bond, otherwise the far atom's parent.
            MoleculeGraph holder = from.getParent() != null && from.getParent().contains(bond) ? from.getParent() : other.getParent();
            // Every bond is removed first. Only those that pass the test below are added back.
            holder.removeBond(bond);
            if (other != to && !isBonded(to, other)) {
                // The bond's atom order is kept, so whichever end was first stays first after the
                // move.
                if (bond.getAtom1() == from) {
                    bond.setAtoms(to, other);
                } else {
                    bond.setAtoms(other, to);
                }
                holder.add(bond);
            }
        }
    }

    /**
     * Takes the atom out of its own molecule and out of the given graph.
     */
    protected static void removeAtom(MolAtom atom, MoleculeGraph graph) {
        // An atom with no parent is only removed from the given graph.
        if (atom.getParent() != null) {
            atom.getParent().removeAtom(atom);
        }
        graph.removeAtom(atom);
    }

    private static boolean isBonded(MolAtom atom, MolAtom other) {
        for (int i = 0; i < atom.getBondCount(); i++) {
            if (atom.getBond(i).getOtherAtom(atom) == other) {
                return true;
            }
        }
        return false;
    }
}
