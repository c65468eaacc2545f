/*
 * Gathers what a join point merge needs, which is the selection, active fragment, computed join
 * points, host, guest and filters, and passes them to the JoinPointMerger constructor. The setters
 * chain in any order. On creation every input is checked except the active fragment, which may
 * stay null.
 */
package com.beldetia.marvin.editor.molecule.fusion.merge;

import beldetia.struc.MoleculeGraph;
import beldetia.struc.SelectionMolecule;

import com.beldetia.marvin.editor.molecule.fusion.filter.JoinPointFilter;
import com.beldetia.marvin.editor.molecule.fusion.joinpoints.JoinPointsCalculator;

import com.google.common.base.Preconditions;

/**
 * Builder for JoinPointMerger, with builder style setters.
 */
public class JoinPointMergerBuilder {

    private SelectionMolecule selectionMolecule;
    /**
     * May stay null: without primary joins there is no active fragment and nothing is merged.
     */
    private MoleculeGraph activeFragment;
    private JoinPointsCalculator joinPointsCalculator;
    private MoleculeGraph host;
    private MoleculeGraph guest;
    /**
     * Starts as an empty array, so a builder whose setFilters is never called still passes the
     * null check and hands over no filter.
     */
    private JoinPointFilter[] filters = new JoinPointFilter[0];

    /**
     * Package-private, so only code in this package can create the builder.
     */
    JoinPointMergerBuilder() {
    }

    public JoinPointMergerBuilder setSelectionMolecule(SelectionMolecule selectionMolecule) {
        this.selectionMolecule = selectionMolecule;
        return this;
    }

    public JoinPointMergerBuilder setActiveFragment(MoleculeGraph activeFragment) {
        this.activeFragment = activeFragment;
        return this;
    }

    public JoinPointMergerBuilder setJoinPointsCalculator(JoinPointsCalculator joinPointsCalculator) {
        this.joinPointsCalculator = joinPointsCalculator;
        return this;
    }

    public JoinPointMergerBuilder setHost(MoleculeGraph host) {
        this.host = host;
        return this;
    }

    public JoinPointMergerBuilder setGuest(MoleculeGraph guest) {
        this.guest = guest;
        return this;
    }

    /**
     * The varargs array is kept as it is given; an explicit null is not refused here but when the
     * merger is created.
     */
    public JoinPointMergerBuilder setFilters(JoinPointFilter... filters) {
        this.filters = filters;
        return this;
    }

    /**
     * Each call builds a new merger from the current values. A null selection, calculator, host,
     * guest or filter array throws NullPointerException with its message.
     */
    public JoinPointMerger createJoinPointMerger() {
        Preconditions.checkNotNull(selectionMolecule, "'selectionMolecule' cant be null!");
        Preconditions.checkNotNull(joinPointsCalculator, "'joinPointsCalculator' cant be null!");
        Preconditions.checkNotNull(host, "'host' cant be null!");
        Preconditions.checkNotNull(guest, "'guest' cant be null!");
        Preconditions.checkNotNull(filters, "'filters' cant be null!");

        return new JoinPointMerger(selectionMolecule, activeFragment, joinPointsCalculator, host, guest, filters);
    }
}
