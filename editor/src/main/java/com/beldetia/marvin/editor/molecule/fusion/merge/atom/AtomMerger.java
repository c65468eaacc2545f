/*
 * Merges the guest atom into the host atom named by an AtomMergeContext. merge() may first retype
 * a polymer star atom, then hands the work to a strategy chosen by MergeStrategyFactory. When that
 * strategy returns no atom, bonds that are no longer valid are removed and the guest atom becomes
 * the result. getMergedAtom returns null until merge() has run.
 */
package com.beldetia.marvin.editor.molecule.fusion.merge.atom;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.sgroup.RepeatingUnitSgroup;

import com.beldetia.marvin.editor.model.BondWrapper;
import com.beldetia.marvin.editor.molecule.fusion.merge.MergeStrategyFactory;

public class AtomMerger {

    private final AtomMergeContext atomMergeContext;
    private MolAtom hostAtom;
    private MolAtom guestAtom;
    private final MoleculeGraph host;
    private final MoleculeGraph guest;
    private MolAtom merged = null;

    public AtomMerger(AtomMergeContext atomMergeContext) {
        this.atomMergeContext = atomMergeContext;
        hostAtom = atomMergeContext.getHostAtom();
        guestAtom = atomMergeContext.getGuestAtom();
        host = atomMergeContext.getHost();
        guest = atomMergeContext.getGuest();
    }

    public void merge() {
        // There is nothing to merge when the host atom is missing or is the guest itself, so the
        // host atom, possibly null, becomes the result.
        if (hostAtom == null || hostAtom == guestAtom) {
            merged = hostAtom;
            return;
        }
        // Must run before the strategy, so that the strategy already sees the star atom carrying
        // the guest's element.
        specifyEndgroupIfNeeded(hostAtom, guestAtom);
        MergeStrategyFactory mergeStrategyFactory = new MergeStrategyFactory(atomMergeContext);
        AtomMergeStrategy atomMergeStrategy = mergeStrategyFactory.createStrategy();
        merged = atomMergeStrategy.merge();
        // A null result from the strategy means no merged atom was produced, so the guest atom is
        // kept instead and the bonds around it are cleaned up.
        if (merged == null) {
            cleanUpBonds();
        }
    }

    private void cleanUpBonds() {
        removeInvalidBondsOfMergedStructures(guestAtom);
        merged = guestAtom;
    }

    private void removeInvalidBondsOfMergedStructures(MolAtom atom) {
        removeInvalidBondsOfHost(atom);
        removeInvalidBondsOfGuest();
    }

    private void removeInvalidBondsOfHost(MolAtom atom) {
        MoleculeGraph hostUnion = host.getGraphUnion();
        // Walks from the last bond down, so removing a bond does not shift the index of a bond
        // that has not been visited yet.
        for (int bondIndex = hostUnion.getBondCount() - 1; bondIndex >= 0; bondIndex--) {
            MolBond bond = hostUnion.getBond(bondIndex);
            if (new BondWrapper(bond).isBondInvalid(atom))
                removeBondFromMolecules(bond);
        }
    }

    /**
     * An invalid bond is removed from both the host and the guest graph.
     */
    private void removeBondFromMolecules(MolBond bond) {
        host.removeBond(bond);
        guest.removeBond(bond);
    }

    private void removeInvalidBondsOfGuest() {
        MoleculeGraph otherUnion = guest.getGraphUnion();
        for (int bondIndex = otherUnion.getBondCount() - 1; bondIndex >= 0; bondIndex--) {
            MolBond bond = otherUnion.getBond(bondIndex);
            // Only self-cyclic bonds are dropped here, and only from the guest graph.
            if (new BondWrapper(bond).isBondSelfCyclic())
                guest.removeBond(bond);
        }
    }

    private void specifyEndgroupIfNeeded(MolAtom hostAtom, MolAtom guestAtom) {
        // Acts only on a host atom that has any bit of mask 0x89 set and whose parent is a
        // Molecule. Each repeating-unit S-group that counts the atom as a star atom gives it the
        // guest atom's atomic number.
        if (hostAtom != null && (hostAtom.getFlags() & 0x89) != 0) {
            if (hostAtom.getParent() instanceof Molecule atomParent) {
                for (int sgroupIndex = 0; sgroupIndex < atomParent.getSgroupCount(); sgroupIndex++) {
                    if (atomParent.getSgroup(sgroupIndex) instanceof RepeatingUnitSgroup repeatingUnitSgroup) {
                        if (repeatingUnitSgroup.isStarAtom(hostAtom))
                            hostAtom.setAtno(guestAtom.getAtno());
                    }
                }
            }
        }
    }

    public MolAtom getMergedAtom() {
        return merged;
    }
}
