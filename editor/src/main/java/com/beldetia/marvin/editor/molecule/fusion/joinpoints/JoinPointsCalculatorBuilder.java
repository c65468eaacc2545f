/*
 * Collects the inputs for a join point calculation and passes them to the package-private
 * calculator constructor, which does all of the work at once. The setters may be called in any
 * order and each returns the builder. Only the host, guest and view transformation are checked, so
 * both distances default to zero and the rotation center to null.
 */
package com.beldetia.marvin.editor.molecule.fusion.joinpoints;

import beldetia.struc.CTransform3D;
import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

import com.google.common.base.Preconditions;

/**
 * Builder for JoinPointsCalculator, with builder style setters.
 */
public class JoinPointsCalculatorBuilder {

    private MoleculeGraph hostMolecule;
    private MoleculeGraph guestMolecule;
    /**
     * Guest atoms within this view distance of a host atom become primary joins; at the default
     * zero only atoms lying exactly on each other are joined.
     */
    private double stickDistance;
    /**
     * Distance for secondary joins, measured once the guest copy has been placed on its primary
     * joins.
     */
    private double mergeDistance;
    /**
     * May stay null: the guest then turns about the centre of its primary join atoms.
     */
    private MolAtom rotationCenter;
    private CTransform3D viewTranformation;

    /**
     * Package-private, so instances come from JoinPointsCalculator.builder().
     */
    JoinPointsCalculatorBuilder() {
    }

    public JoinPointsCalculatorBuilder setHostMolecule(MoleculeGraph hostMolecule) {
        this.hostMolecule = hostMolecule;
        return this;
    }

    public JoinPointsCalculatorBuilder setGuestMolecule(MoleculeGraph guestMolecule) {
        this.guestMolecule = guestMolecule;
        return this;
    }

    public JoinPointsCalculatorBuilder setStickDistance(double stickDistance) {
        this.stickDistance = stickDistance;
        return this;
    }

    public JoinPointsCalculatorBuilder setMergeDistance(double mergeDistance) {
        this.mergeDistance = mergeDistance;
        return this;
    }

    public JoinPointsCalculatorBuilder setRotationCenter(MolAtom rotationCenter) {
        this.rotationCenter = rotationCenter;
        return this;
    }

    public JoinPointsCalculatorBuilder setViewTranformation(CTransform3D viewTranformation) {
        this.viewTranformation = viewTranformation;
        return this;
    }

    /**
     * The join options do not change where the join points are, so they are not kept.
     */
    public JoinPointsCalculatorBuilder setOptions(int options) {
        // The value is ignored and the builder is returned, so the call can stay in a setter
        // chain.
        return this;
    }

    /**
     * Each call builds a new calculator from the current values, and its joins are computed anew.
     * A missing host, guest or transformation throws NullPointerException with the given message.
     */
    public JoinPointsCalculator createJoinPointsCalculator() {
        Preconditions.checkNotNull(hostMolecule, "'hostMolecule' cant be null!");
        Preconditions.checkNotNull(guestMolecule, "'guestMolecule' cant be null!");
        Preconditions.checkNotNull(viewTranformation, "'viewTranformation' cant be null!");

        return new JoinPointsCalculator(hostMolecule, guestMolecule, stickDistance, mergeDistance, rotationCenter, viewTranformation);
    }
}
