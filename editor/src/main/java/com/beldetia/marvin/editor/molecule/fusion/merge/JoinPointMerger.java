/*
 * Joins a guest structure into a host molecule at the join points supplied by a
 * JoinPointsCalculator, keeping the selection and a list of affected atoms up to date.
 * mergeJoinPoints handles the primary joins first and then the secondary joins, and ignores a list
 * with fewer than two atoms. The list is read as consecutive host/guest atom pairs unless it
 * matches one of two bond-tool shapes: replacing a host bond with the guest's single bond, or
 * attaching that bond to a superatom attachment point. Each pair that passes all filters is merged
 * by AtomMerger, after which the selection, S-groups, multicenter groups and document point
 * references are adjusted.
 */
package com.beldetia.marvin.editor.molecule.fusion.merge;

import beldetia.struc.CTransform3D;
import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.SelectionMolecule;
import beldetia.struc.Sgroup;
import beldetia.struc.graphics.MAtomSetPoint;
import beldetia.struc.graphics.MEFlowBasePoint;
import beldetia.struc.sgroup.MulticenterSgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

import com.beldetia.marvin.editor.model.AtomWrapper;
import com.beldetia.marvin.editor.molecule.fusion.filter.JoinPointFilter;
import com.beldetia.marvin.editor.molecule.fusion.joinpoints.JoinPointsCalculator;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.AtomMergeContext;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.AtomMerger;
import com.beldetia.marvin.editor.sgroup.utils.ValidateSgroups;

import java.util.ArrayList;
import java.util.List;

public class JoinPointMerger {
    private final SelectionMolecule selection;
    private final MoleculeGraph host;
    private final MoleculeGraph guest;
    private final MoleculeGraph activeFrag;
    private final JoinPointFilter[] filters;
    /**
     * Holds the atoms touched by the merge, without duplicates, in the order they were first met.
     * getCollectedAtoms returns this list itself.
     */
    private final List<MolAtom> collectedAtoms;
    /**
     * Guest atoms recorded before each pair is merged, so that those found in the host afterwards
     * can be added to collectedAtoms. The list is not cleared between pairs, and the contains
     * check in addAtomToCollectionIfNotAddedAlready keeps repeated entries out of collectedAtoms.
     */
    private final List<MolAtom> incomingAtoms;
    private final JoinPointsCalculator joinCalculator;

    JoinPointMerger(SelectionMolecule selectionMolecule, MoleculeGraph activeFragment, JoinPointsCalculator joinPointsCalculator, MoleculeGraph host, MoleculeGraph guest, JoinPointFilter[] filters) {
        this.selection = selectionMolecule;
        this.activeFrag = activeFragment;
        this.joinCalculator = joinPointsCalculator;
        this.host = host;
        this.guest = guest;
        this.filters = filters;
        this.collectedAtoms = new ArrayList<>();
        this.incomingAtoms = new ArrayList<>();
    }

    /**
     * Redirects every atom-set or electron-flow base point reference of every document object from
     * the atom that did not survive the merge to the surviving atom. A null document leaves
     * nothing to update.
     */
    private static void fixMAtomSetPointsAfterMerge(MDocument document, MolAtom atomAfterMerge, MolAtom originalAtom) {
        if (document == null) {
            return;
        }
        for (MObject obj : document.getAllObjects()) {
            for (int i = 0; i < obj.getPointRefCount(); ++i) {
                MPoint pointRef = obj.getPointRef(i, new CTransform3D());
                if (pointRef instanceof MAtomSetPoint || pointRef instanceof MEFlowBasePoint) {
                    if (pointRef.containsAtom(originalAtom)) {
                        pointRef.replaceAtom(originalAtom, atomAfterMerge);
                    }
                }
            }
        }
    }

    /**
     * Order matters: the primary pass may move the guest atoms to their transformed locations, and
     * the secondary pass then works on the moved atoms.
     */
    public void mergeJoinPoints() {
        mergePrimaryJoinPoints();
        mergeSecondaryJoinPoints();
    }

    /**
     * Returns the live list rather than a copy, and it is filled by mergeJoinPoints.
     */
    public List<MolAtom> getCollectedAtoms() {
        return this.collectedAtoms;
    }

    private void mergeSecondaryJoinPoints() {
        List<MolAtom> joinPoints = this.joinCalculator.getSecondaryJoins(this.filters);
        // Fewer than two atoms leaves no pair to join, and null is treated the same way.
        if (joinPoints == null || joinPoints.size() <= 1) {
            return;
        }

        applyMergeToJoinPoints(joinPoints);
    }

    private void mergePrimaryJoinPoints() {
        List<MolAtom> joinPoints = this.joinCalculator.getPrimaryJoins(this.filters);
        if (joinPoints == null || joinPoints.size() <= 1) {
            return;
        }

        // The guest atoms are moved to the calculator's transformed positions only when the first
        // pair lies in different fragments. A join within one fragment keeps the existing
        // coordinates.
        if (!AtomWrapper.inSameFragment(joinPoints.get(0), joinPoints.get(1))) {
            transformAtomsOfGuest();
        }

        applyMergeToJoinPoints(joinPoints);
    }

    private void applyMergeToJoinPoints(List<MolAtom> joinPoints) {
        // The two bond-tool shapes are tested before the general pairwise merge, bond override
        // first. Both need a guest with two atoms and one bond and a selection of the same size.
        if (isOverridingBondWithBondTool(joinPoints)) {
            applyBondToolOnBond(joinPoints);
        } else if (isConnectingBondToAttachmentPoint(joinPoints)) {
            connectBondToAttachmentPoint(joinPoints);
        } else {
            applyMergeAtomByAtom(joinPoints);
        }
    }

    private void applyMergeAtomByAtom(List<MolAtom> joinPoints) {
        // Pairs are taken as (0,1), (2,3) and so on, so the list must have an even length, or
        // get(j + 1) throws IndexOutOfBoundsException.
        for (int j = 0; j < joinPoints.size(); j += 2) {
            MolAtom atom1 = joinPoints.get(j);
            MolAtom atom2 = joinPoints.get(j + 1);
            mergeAtomPairs(joinPoints, atom1, atom2);
        }
    }

    /**
     * A pair that any filter rejects is skipped entirely. AtomMerger decides which of the two
     * atoms survives, and the later steps treat the other one as the old atom.
     */
    private void mergeAtomPairs(List<MolAtom> joinPoints, MolAtom atom1, MolAtom atom2) {
        if (isJoinAllowedByAllFilters(atom1, atom2)) {
            // The atoms are recorded before merging, so guest atoms that end up in the host can be
            // found afterwards by addSavedAtomsToCollection.
            saveListOfIncomingAtoms();
            AtomMergeContext atomMergeContext = AtomMergeContext.builder().setHost(this.host).setGuest(this.guest)
                    .setActiveFragment(this.activeFrag).setHostAtom(atom1).setGuestAtom(atom2).createMergeContext();

            AtomMerger am = new AtomMerger(atomMergeContext);
            am.merge();
            MolAtom mergedAtom = am.getMergedAtom();

            if (isConnectingMulticenterAtoms(atom1, atom2)) {
                mergeMulticenterSgroups(atom1, atom2, mergedAtom);
            }


            // The bond is looked up before the selection changes, and it is null when both join
            // atoms are the same atom.
            MolBond selBond = findSelectedBond(mergedAtom, atom1, atom2);
            // An atom joined to itself leaves the selection untouched.
            if (atom1 != atom2) {
                fixSelectionAfterMerge(atom1, atom2, mergedAtom);
                addBondsOfMergedAtomToSelection(mergedAtom);
            }
            ungroupRemovableSgroups(joinPoints, atom1, atom2, mergedAtom, selBond);

            addAtomToCollectionIfNotAddedAlready(mergedAtom);
            addSavedAtomsToCollection();
            // Point references need redirecting only when the host atom atom1 is not the survivor.
            if (mergedAtom != atom1 && this.host != null) {
                fixMAtomSetPointsAfterMerge(this.host.getDocument(), mergedAtom, atom1);
            }
        }
    }

    private void addSavedAtomsToCollection() {
        for (MolAtom atom : this.incomingAtoms) {
            if (this.host.contains(atom)) {
                addAtomToCollectionIfNotAddedAlready(atom);
            }
        }
    }

    private void saveListOfIncomingAtoms() {
        for (int i = 0; i < this.guest.getAtomCount(); i++) {
            this.incomingAtoms.add(this.guest.getAtom(i));
        }
    }

    private void ungroupRemovableSgroups(List<MolAtom> joinPoints, MolAtom atom1, MolAtom atom2, MolAtom mergedAtom, MolBond selBond) {
        Sgroup[] removableSgroups = ValidateSgroups.getRemovableSgroups(mergedAtom, selBond, this.host);
        if (removableSgroups != null) {
            // S-groups are ungrouped in every case except one: a single atom joined to itself as
            // the only pair, with no secondary joins.
            if (atom1 != atom2 || joinPoints.size() != 2 || this.joinCalculator.hasSecondaryJoins()) {
                ValidateSgroups.ungroupSgroupOf(removableSgroups);
            }
        }
    }

    private void fixSelectionAfterMerge(MolAtom atom1, MolAtom atom2, MolAtom mergedAtom) {
        // Removes the atom that did not survive from the selection and makes sure the survivor is
        // selected.
        MolAtom olda = getOtherAtom(mergedAtom, atom1, atom2);
        this.selection.removeAtom(olda);
        if (!this.selection.contains(mergedAtom)) {
            this.selection.add(mergedAtom);
        }
    }

    private void addBondsOfMergedAtomToSelection(MolAtom mergedAtom) {
        for (int k = 0; k < mergedAtom.getBondCount(); ++k) {
            MolBond b = mergedAtom.getBond(k);
            // A bond is added only if its other end is already selected, so the selection gains no
            // bond to an unselected atom.
            if (!this.selection.contains(b) && this.selection.contains(b.getOtherAtom(mergedAtom))) {
                this.selection.add(b);
            }
        }
    }

    private MolBond findSelectedBond(MolAtom mergedAtom, MolAtom atom1, MolAtom atom2) {
        MolBond selBond = null;
        if (atom1 != atom2) {
            for (int k = 0; k < mergedAtom.getBondCount(); ++k) {
                MolBond b = mergedAtom.getBond(k);
                // If several bonds of the merged atom are selected, the last one in bond order is
                // returned.
                if (this.selection.contains(b)) {
                    selBond = b;
                }
            }
        }
        return selBond;
    }

    /**
     * Moves every atom of the old atom's multicenter group into the survivor's group and then
     * ungroups the old group. Because of the casts, the host must be a Molecule here.
     */
    private void mergeMulticenterSgroups(MolAtom atom1, MolAtom atom2, MolAtom mergedAtom) {
        MolAtom old = getOtherAtom(mergedAtom, atom1, atom2);
        MulticenterSgroup mcg = ((Molecule) this.host).findContainingMulticenterSgroup(mergedAtom);
        MulticenterSgroup oldMcg = ((Molecule) this.host).findContainingMulticenterSgroup(old);
        for (int k = 0; k < oldMcg.getAtomCount(); ++k) {
            mcg.add(oldMcg.getAtom(k));
        }
        ((Molecule) this.host).ungroupSgroup(oldMcg);
    }

    private MolAtom getOtherAtom(MolAtom mergedAtom, MolAtom atom1, MolAtom atom2) {
        // The assertion is checked only when assertions are enabled. Otherwise a survivor that is
        // neither atom yields atom1.
        assert mergedAtom == atom1 || mergedAtom == atom2;

        if (mergedAtom == atom1) {
            return atom2;
        }
        return atom1;
    }

    private boolean isConnectingMulticenterAtoms(MolAtom atom1, MolAtom atom2) {
        // 137: multicenter atom type
        return atom1.getAtno() == 137 && atom2.getAtno() == 137;
    }

    /**
     * An empty filter array allows every join.
     */
    private boolean isJoinAllowedByAllFilters(MolAtom atom1, MolAtom atom2) {
        for (JoinPointFilter filter : this.filters) {
            if (!filter.isValidJoin(atom1, atom2)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Moves the guest bond's free end into the host and bonds it to the host join atom with the
     * guest bond's flags, standing in for the guest's join atom. The selection is cleared. Unlike
     * the other paths, this one adds nothing to collectedAtoms.
     */
    private void connectBondToAttachmentPoint(List<MolAtom> joinPoints) {
        MolBond bond = this.guest.getBond(0);
        MolAtom newAtom = this.guest.getBond(0).getOtherAtom(joinPoints.get(1));
        this.guest.removeBond(bond);
        this.selection.removeAll();
        MolBond clonedBond = new MolBond(joinPoints.get(0), newAtom, bond.getFlags());
        // ValidateSgroups ungroups S-groups for the new bond before the bond enters the host.
        ValidateSgroups.ungroupSgroupOf(clonedBond, this.host);
        this.host.add(newAtom);
        this.host.add(clonedBond);

    }

    /**
     * Matches a guest with two atoms and one bond, a second join atom whose getAtno() is 0, and a
     * first join atom that carries superatom attachment point orders. It also requires that the
     * guest bond's free end is not already in the host.
     */
    private boolean isConnectingBondToAttachmentPoint(List<MolAtom> joinPoints) {
        return (this.guest.getAtomCount() == 2 && this.guest.getBondCount() == 1 && this.selection.getAtomCount() == 2
                && this.selection.getBondCount() == 1 && joinPoints.size() == 2 && hasAttachmentPoints(joinPoints.get(0))
                && joinPoints.get(1).getAtno() == 0 && !this.host.contains(this.guest.getBond(0).getOtherAtom(joinPoints.get(1))));
    }

    private boolean hasAttachmentPoints(MolAtom atom) {
        // Only an atom whose attach-parent S-group is a superatom group can report attachment
        // points, so any other parent, or none, gives false.
        if (atom.getAttachParentSgroup() instanceof SuperatomSgroup sgroup) {
            return !sgroup.getAttachmentPointOrders(atom).isEmpty();
        }
        return false;
    }

    /**
     * The first atoms of the two pairs, at positions 0 and 2, get a new bond with the guest bond's
     * flags. That bond replaces any existing host bond between them, and it becomes the whole
     * selection together with its two atoms.
     */
    private void applyBondToolOnBond(List<MolAtom> joinPoints) {
        MolBond bond = this.guest.getBond(0);
        MolBond clonedBond = new MolBond(joinPoints.get(0), joinPoints.get(2), bond.getFlags());
        ValidateSgroups.ungroupSgroupOf(clonedBond, this.host);
        addBondToHostWithoutDuplication(clonedBond);
        addAtomToCollectionIfNotAddedAlready(clonedBond.getAtom1());
        addAtomToCollectionIfNotAddedAlready(clonedBond.getAtom2());
        setSelectionToBeTheBond(clonedBond);
    }

    private void setSelectionToBeTheBond(MolBond clonedBond) {
        this.selection.removeAll();
        this.selection.add(clonedBond.getAtom1());
        this.selection.add(clonedBond.getAtom2());
        this.selection.add(clonedBond);
    }

    private void addAtomToCollectionIfNotAddedAlready(MolAtom atom) {
        if (!this.collectedAtoms.contains(atom)) {
            this.collectedAtoms.add(atom);
        }
    }

    private void addBondToHostWithoutDuplication(MolBond clonedBond) {
        // Removing the host's bond between the same atoms first keeps them from being bonded twice.
        for (MolBond b : clonedBond.getAtom1().getBondArray()) {
            if (b.getOtherAtom(clonedBond.getAtom1()) == clonedBond.getAtom2()) {
                this.host.removeBond(b);
            }
        }
        this.host.add(clonedBond);
    }

    private boolean isOverridingBondWithBondTool(List<MolAtom> joinPoints) {
        return (this.guest.getAtomCount() == 2 && this.guest.getBondCount() == 1 && this.selection.getAtomCount() == 2
                && this.selection.getBondCount() == 1 && joinPoints.size() == 4 && joinPoints.get(1).getAtno() == 0
                && joinPoints.get(3).getAtno() == 0);
    }

    /**
     * Copies coordinates from the calculator's transformed guest, matching atoms by index in the
     * two graph unions. Both unions must therefore list their atoms in the same order, and the
     * transformed union needs at least as many atoms.
     */
    private void transformAtomsOfGuest() {
        MoleculeGraph guestUnion = this.guest.getGraphUnion();
        MoleculeGraph guestTransformedUnion = this.joinCalculator.getTransformedGuest().getGraphUnion();
        for (int j = 0; j < guestUnion.getAtomCount(); ++j) {
            MolAtom transformed = guestTransformedUnion.getAtom(j);
            MolAtom original = guestUnion.getAtom(j);
            original.setLocation(transformed.getLocation());
        }
    }

    public static JoinPointMergerBuilder builder() {
        return new JoinPointMergerBuilder();
    }
}
