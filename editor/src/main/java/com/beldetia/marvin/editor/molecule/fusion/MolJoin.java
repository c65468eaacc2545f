package com.beldetia.marvin.editor.molecule.fusion;

import beldetia.struc.CTransform3D;
import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.SelectionMolecule;

import com.beldetia.marvin.editor.molecule.fusion.filter.JoinPointFilter;
import com.beldetia.marvin.editor.molecule.fusion.filter.MulticenterSgroupJoinFilter;
import com.beldetia.marvin.editor.molecule.fusion.filter.OwnMultiCenterFilter;
import com.beldetia.marvin.editor.molecule.fusion.joinpoints.JoinPointsCalculator;
import com.beldetia.marvin.editor.molecule.fusion.merge.JoinPointMerger;
import com.beldetia.marvin.editor.molecule.fusion.merge.SgroupMerger;
import com.beldetia.marvin.editor.molecule.fusion.sanitize.AromatizationSanitizer;
import com.beldetia.marvin.editor.molecule.fusion.sanitize.QueryPropertySanitizer;

import java.io.Serializable;
import java.util.List;

/**
 * MolJoin can <b>join</b> a guest molecule into a host molecule.
 * The join points are calculated by a {@link JoinPointsCalculator}.
 * Instances are created with {@link #builder()}.
 */
public class MolJoin implements Serializable {

	private static final long serialVersionUID = 1880834186820654343L;

	private final JoinPointsCalculator joinCalculator;

	private MoleculeGraph host = null;
    private MoleculeGraph guest = null;

    /**
     * Initialize molecule join.
     *
     * @param hostMolecule      The host molecule.
     * @param guestMolecule     The guest molecule.
     * @param stickDistance     The stick distance.
     * @param mergeDistance     The merge distance.
     * @param rotationCenter    Rotation center.
     * @param viewTranformation The view transformation.
     * @param options           Join options.
     */
    MolJoin(
            MoleculeGraph hostMolecule,
            MoleculeGraph guestMolecule,
            double stickDistance,
            double mergeDistance,
            MolAtom rotationCenter,
            CTransform3D viewTranformation,
            int options
    ) {
        // The same host and guest are used by both the calculator and the mergers, so they cannot
        // be changed after construction.
        host = hostMolecule;
        guest = guestMolecule;
        joinCalculator = JoinPointsCalculator.builder()
                .setHostMolecule(host)
                .setGuestMolecule(guest)
                .setStickDistance(stickDistance)
                .setMergeDistance(mergeDistance)
                .setRotationCenter(rotationCenter)
                .setViewTranformation(viewTranformation)
                .setOptions(options)
                .createJoinPointsCalculator();
    }

    /**
     * Creates a {@code MolJoinBuilder}, with builder style setters
     * to create a {@code MolJoin} easily with optional properties.
     */
    public static MolJoinBuilder builder() {
    	return new MolJoinBuilder();
    }

    /**
     * Performs join operation.
     *
     * @param currentFragment       Guest molecule.
     * @param options               Join options.
     *
     * @return  the selection of the joined part, or null if no atoms were merged
     */
    public SelectionMolecule join(MoleculeGraph currentFragment, int options) {
        // The selection is built and fused before join points are merged, because getMergedAtoms
        // merges into this selection.
        SelectionMoleculeForJoin selectionMoleculeForJoin = new SelectionMoleculeForJoin(host, currentFragment);
        final SelectionMolecule molToJoinAsSelection = selectionMoleculeForJoin.createSelectionMoleculeToJoin();

        // Made before the merge so it sees the state before merging.
        AromatizationSanitizer aromatizationSanitizer = new AromatizationSanitizer(currentFragment, joinCalculator, options, host, molToJoinAsSelection);
        MoleculeGraph activeFragment = joinCalculator.getActiveFrag();
        // The merge runs here, before the atom and bond counts below are taken; the counts are
        // taken before the inner join step.
        final List<MolAtom> atomsToRecheckLater = getMergedAtoms(molToJoinAsSelection, activeFragment);

        //Before join
        MoleculeGraph molToJoinUnion = currentFragment.getGraphUnion();
        MoleculeGraph hostGraphUnion = host.getGraphUnion();
        int currentFragmentAtomNumber = molToJoinUnion.getAtomCount();
        int currentFragmentBondNumber = molToJoinUnion.getBondCount();
        int originalAtomNumber = hostGraphUnion.getAtomCount();
        int originalBondNumber = hostGraphUnion.getBondCount();

        // Fuses documents, merges Sgroups, sanitizes aromaticity and query properties, and
        // rechecks valences; all of this is skipped on a perfect match.
        join(currentFragment, options, molToJoinAsSelection, aromatizationSanitizer, atomsToRecheckLater);

        // Runs after fusing, on the fragment union.
        unsetAnyBondsFromCoords(currentFragment);

        //After join
        fix(currentFragment, currentFragmentAtomNumber, currentFragmentBondNumber, originalAtomNumber, originalBondNumber);
        // Runs on every call, even after fix has emptied the fragment.
        host.valenceCheck();

        // Null means no atoms were collected as merged, even though the selection was still built.
        return atomsToRecheckLater.size() > 0 ? molToJoinAsSelection : null;
    }

    private void join(MoleculeGraph molToJoin, int options,  SelectionMolecule molToJoinAsSelection, AromatizationSanitizer aromatizationSanitizer, List<MolAtom> atomsToRecheckLater) {
        final MergedAtomsValenceChecker mergedAtomsValenceChecker = new MergedAtomsValenceChecker();
        final QueryPropertySanitizer queryPropertySanitizer = new QueryPropertySanitizer();
        
        MDocument hostDoc = host.getDocument();
        // A perfect match means no atoms were merged and the fragment is already contained in the
        // host.
        if (!moleculesArePerfectMatch(molToJoin, hostDoc, atomsToRecheckLater)) {
            new MDocumentFuser(molToJoinAsSelection, host).fuse();
            SgroupMerger sgroupMerger = new SgroupMerger(host, guest);
            // Each merged atom gets its Sgroup merge and valence check one at a time, before
            // aromatization. All of them are checked again after sanitizing, because that can
            // change bonds.
            for (MolAtom atom : atomsToRecheckLater) {
                sgroupMerger.mergeToSgroup(atom, options);
                mergedAtomsValenceChecker.check(atom);
            }

            aromatizationSanitizer.sanitizeAndDearomatizeIfNeeded();

            mergedAtomsValenceChecker.check(atomsToRecheckLater);
            queryPropertySanitizer.sanitizeQueryProperties(molToJoin, atomsToRecheckLater);
        }
    }

    private boolean moleculesArePerfectMatch(MoleculeGraph molToJoin, MDocument hostDoc, List<MolAtom> toCheck) {
        boolean toCheckIsEmpty = toCheck.size() == 0;
        boolean hostDocIsPresent = hostDoc != null;
        boolean targetDocumentIsPresent = molToJoin.getDocument() != null;
        // Uses document containment when both documents exist; otherwise checks the host graph
        // directly.
        boolean checkAggregations = hostDocIsPresent && targetDocumentIsPresent ? hostDoc.contains(molToJoin.getDocument()) : host.contains(molToJoin);
        return toCheckIsEmpty && checkAggregations;
    }

    /**
     * Changes the structure as a side effect: the join points are merged here, not only collected.
     */
    private List<MolAtom> getMergedAtoms(final SelectionMolecule molToJoinAsSelection, MoleculeGraph activePartOfOriginalMol) {
        JoinPointMerger joinPointMerger = JoinPointMerger.builder()
                .setSelectionMolecule(molToJoinAsSelection)
                .setActiveFragment(activePartOfOriginalMol)
                .setJoinPointsCalculator(joinCalculator)
                .setHost(host)
                .setGuest(guest)
                .setFilters(getJoinPointFilters())
                .createJoinPointMerger();
        joinPointMerger.mergeJoinPoints();
        return joinPointMerger.getCollectedAtoms();
    }

    private JoinPointFilter[] getJoinPointFilters() {
        // The cast means the host must be a Molecule, or this throws ClassCastException.
        return new JoinPointFilter[] {new OwnMultiCenterFilter((Molecule) host),
                new MulticenterSgroupJoinFilter(host, guest)};

    }

    /**
     * If the atom or bond count of the host after join differs from the
     * count before join plus the count of the current fragment,
     * removes everything from the current fragment.
     *
     * @param currentFragment             the guest molecule
     * @param currentFragmentAtomNumber   the atom number of the fragment before join
     * @param currentFragmentBondNumber   the bond number of the fragment before join
     * @param originalAtomNumber          the atom number of the host before join
     * @param originalBondNumber          the bond number of the host before join
     */
    private void fix(MoleculeGraph currentFragment, int currentFragmentAtomNumber, int currentFragmentBondNumber, int originalAtomNumber, int originalBondNumber) {
        MoleculeGraph graphUnion = host.getGraphUnion();
        // For example, a host with 10 atoms and a fragment with 4 must end with 14; any other
        // count empties the fragment.
        boolean notEqualWithHostAndOriginalAtomNumber = graphUnion.getAtomCount() != (originalAtomNumber + currentFragmentAtomNumber);
        boolean notEqualWithHostAndOriginalBondNumber = graphUnion.getBondCount() != (originalBondNumber + currentFragmentBondNumber);
        if (notEqualWithHostAndOriginalAtomNumber || notEqualWithHostAndOriginalBondNumber) {
            currentFragment.removeAll();
        }
    }

    /** Clears the "anyBondsFromCoords" property of the host when the joined fragment
     * has a bond whose type is not 0.
     */
    private void unsetAnyBondsFromCoords(MoleculeGraph molToJoin) {
        MoleculeGraph molToJoinUnion = molToJoin.getGraphUnion();
        // The loop stops at the first bond whose type is not 0; a fragment with no bonds leaves
        // the property as it is.
        for (int bondIndex = 0; bondIndex < molToJoinUnion.getBondCount(); bondIndex++) {
            MolBond bond = molToJoinUnion.getBond(bondIndex);
            if (bond.getType() != 0) {
                // The cast means the host must be a Molecule.
                ((Molecule) host).setProperty("anyBondsFromCoords", null);
                break;
            }
        }
    }


    /**
     * Determines whether the atom is a joining point.
     *
     * @param atom    a possible connection point
     * @return true, if the atom is a join point
     */
    public boolean isJoin(MolAtom atom){
        return joinCalculator.isJoin(atom);
    }


    /**
     * Returns a list of all primary joins considering the given filters.
     *
     * @param filters Join point filters.
     * @return List of primary join atoms.
     */
    public List<MolAtom> getPrimaryJoinPoints(JoinPointFilter... filters) {
        return joinCalculator.getPrimaryJoins(filters);
    }

    /**
     * Returns a list of all secondary joins considering the given filters.
     *
     * @param filter Join point filters.
     * @return List of secondary join atoms.
     */
    public List<MolAtom> getSecondaryJoinPoints(JoinPointFilter... filter) {
        return joinCalculator.getSecondaryJoins(filter);
    }

}
