package com.beldetia.marvin.editor.molecule.fusion;

import beldetia.struc.CTransform3D;
import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

import com.google.common.base.Preconditions;

/**
 * Builder for MolJoin class, with builder style setters
 * to create a {@code MolJoin} easily with optional properties.
 */
public class MolJoinBuilder {

    private MoleculeGraph hostMolecule;
    private MoleculeGraph guestMolecule;
    /**
     * Both distances default to 0.0 when not set; they are passed to the join point calculator as
     * they are.
     */
    private double stickDistance;
    private double mergeDistance;
    /**
     * May stay null, because createMolJoin does not check it.
     */
    private MolAtom rotationCenter;
    private CTransform3D viewTranformation;
    /**
     * Defaults to 0 when setOptions is never called.
     */
    private int options = 0;

    /**
     * Package-private, so callers get an instance through MolJoin.builder().
     */
    MolJoinBuilder() {
        
    }

    /**
     * Setter for the host molecule, into which the guest molecule will be joined.
     *
     * @param hostMolecule
     * @return This Builder instance
     */
    public MolJoinBuilder setHostMolecule(MoleculeGraph hostMolecule) {
        this.hostMolecule = hostMolecule;
        return this;
    }

    /**
     * Setter for the guest molecule, which will be joined to the host molecule.
     * @param guestMolecule
     * @return This Builder instance
     */
    public MolJoinBuilder setGuestMolecule(MoleculeGraph guestMolecule) {
        this.guestMolecule = guestMolecule;
        return this;
    }

    /**
     * Setter for the stick distance.
     * @param stickDistance
     * @return This Builder instance
     */
    public MolJoinBuilder setStickDistance(double stickDistance) {
        this.stickDistance = stickDistance;
        return this;
    }

    /**
     * Setter for the merge distance.
     *
     * @param mergeDistance
     * @return This Builder instance
     */
    public MolJoinBuilder setMergeDistance(double mergeDistance) {
        this.mergeDistance = mergeDistance;
        return this;
    }

    /**
     * Setter for the rotation center {@code MolAtom}.
     *
     * @param rotationCenter
     * @return This Builder instance
     */
    public MolJoinBuilder setRotationCenter(MolAtom rotationCenter) {
        this.rotationCenter = rotationCenter;
        return this;
    }

    /**
     * Setter for the view transformation {@code CTransform3D}.
     *
     * @param viewTranformation view transformation
     * @return This Builder instance
     */
    public MolJoinBuilder setViewTranformation(CTransform3D viewTranformation) {
        this.viewTranformation = viewTranformation;
        return this;
    }

    /**
     * Setter for the molecule join options.
     *
     * @param options molecule join options
     * @return This Builder instance
     */
    public MolJoinBuilder setOptions(int options) {
        this.options = options;
        return this;
    }

    /**
     * Checks if the needed properties are provided, and then creates a {@code MolJoin} instance.
     *
     * @return a new {@code MolJoin} instance
     */
    public MolJoin createMolJoin() {
        // Host, guest and view transformation are required and give NullPointerException when
        // missing. The rotation center and the distances are optional.
        Preconditions.checkNotNull(hostMolecule, "'hostMolecule' cant be null!");
        Preconditions.checkNotNull(guestMolecule, "'guestMolecule' cant be null!");
        Preconditions.checkNotNull(viewTranformation, "'viewTranformation' cant be null!");

        // Each call builds a new MolJoin, which calculates its join points at once from the
        // current values.
        return new MolJoin(hostMolecule, guestMolecule, stickDistance, mergeDistance, rotationCenter, viewTranformation, options);
    }

}
