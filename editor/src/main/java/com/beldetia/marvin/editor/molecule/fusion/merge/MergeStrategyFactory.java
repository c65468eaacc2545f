/*
 * Chooses the strategy that merges one host atom with one guest atom. It reads both atoms and both
 * molecules from an AtomMergeContext, which it also passes to the chosen strategy. createStrategy
 * tests the cases in a fixed order and returns the first that matches, falling back to
 * MulticenterSgroupAtom.
 */
package com.beldetia.marvin.editor.molecule.fusion.merge;

import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;
import beldetia.struc.SelectionMolecule;
import beldetia.struc.sgroup.SgroupAtom;
import beldetia.struc.util.moleculeutil.MergeUtil;

import com.beldetia.marvin.editor.model.AtomWrapper;
import com.beldetia.marvin.editor.model.MoleculeWrapper;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.AtomMergeContext;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.AtomMergeStrategy;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.strategies.AttachmentPointChanged;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.strategies.ConnectingBondToSuperAtom;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.strategies.FictionalOrSpecialAttribute;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.strategies.GuestAtomIsSgroupAtom;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.strategies.MulticenterSgroupAtom;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.strategies.NullOperation;

public class MergeStrategyFactory {

    private AtomMergeContext atomMergeContext;
    private final MolAtom hostAtom;
    private final MolAtom guestAtom;
    private final MoleculeGraph host;
    private final MoleculeGraph guest;

    public MergeStrategyFactory(AtomMergeContext context) {
        this.atomMergeContext = context;
        hostAtom = context.getHostAtom();
        guestAtom = context.getGuestAtom();
        host = context.getHost();
        guest = context.getGuest();
    }

    /**
     * Order matters here. For example, an SgroupAtom guest with no bonds never reaches the
     * fictional-atom case, and it gets NullOperation when MergeUtil rules the merge out.
     */
    public AtomMergeStrategy createStrategy(){
        AtomWrapper atomWrapper = new AtomWrapper(guestAtom);
        if (guestAtom instanceof SgroupAtom) {
            if(MergeUtil.isMergePossible(hostAtom, guestAtom)){
                return new GuestAtomIsSgroupAtom(atomMergeContext);
            }

            return new NullOperation();
        } else if (isConnectingBondToSuperAtom()) {
            return new ConnectingBondToSuperAtom(atomMergeContext);
        } else if ((atomWrapper.isFictionalOrSpecialAttributeAtom() || atomWrapper.isExistingAtom()) && guestAtom.getBondCount() == 0) {
            return new FictionalOrSpecialAttribute(atomMergeContext);
        } else if(isAttachmentPointChanged()) {
            return new AttachmentPointChanged(atomMergeContext);
        }
        else {
            return new MulticenterSgroupAtom(atomMergeContext);
        }
    }

    /**
     * True in either of two cases, both only when MoleculeWrapper.isAtom() holds for the guest.
     * One is a type 134 guest atom whose R-group number equals the id the host RgMolecule gives
     * the host atom. The other is an attachment point atom whose order is -1.
     */
    private boolean isAttachmentPointChanged(){
        MoleculeWrapper wrapped = new MoleculeWrapper(guest);
        // 134 and 138: R-group related and attachment point atom types
        final boolean rgatomJoin = guestAtom.getAtno() == 134
                && wrapped.isAtom()
                && host instanceof RgMolecule
                && ((RgMolecule) host).rgroupIdOf(hostAtom) == guestAtom.getRgroup();
        final boolean attachmentAdded = wrapped.isAtom()
                && guestAtom.getAtno() == 138
                && guestAtom.getRgroupAttachmentPointOrder() == -1;
        return rgatomJoin || attachmentAdded;
    }

    private boolean isConnectingBondToSuperAtom() {
        // Needs a host SgroupAtom, a guest atom with at least one bond, and a guest molecule that
        // is not a SelectionMolecule.
        return hostAtom instanceof SgroupAtom && !(guest instanceof SelectionMolecule) && guestAtom.getBondCount() != 0;
    }
}
