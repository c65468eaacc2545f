/*
 * Checks which AtomMergeStrategy MergeStrategyFactory picks for different host and guest atoms,
 * and how the two multicenter join filters accept or refuse atom pairs. The strategy helper builds
 * a merge context and hands it to the factory. Nothing is merged: only the class of the chosen
 * strategy is asserted. Guests are lone atoms, ethane, a bare selection, or one-atom superatom
 * groups from the superatom helper.
 */
package com.beldetia.marvin.editor;

import static com.beldetia.marvin.editor.MolJoinTest.carbons;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.SelectionMolecule;
import beldetia.struc.sgroup.MulticenterSgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

import com.beldetia.marvin.editor.molecule.fusion.filter.MulticenterSgroupJoinFilter;
import com.beldetia.marvin.editor.molecule.fusion.filter.OwnMultiCenterFilter;
import com.beldetia.marvin.editor.molecule.fusion.merge.MergeStrategyFactory;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.AtomMergeContext;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.AtomMergeStrategy;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.strategies.AttachmentPointChanged;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.strategies.ConnectingBondToSuperAtom;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.strategies.FictionalOrSpecialAttribute;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.strategies.GuestAtomIsSgroupAtom;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.strategies.MulticenterSgroupAtom;
import com.beldetia.marvin.editor.molecule.fusion.merge.atom.strategies.NullOperation;

import org.junit.jupiter.api.Test;

class MergeRulesTest {

    /**
     * The host graph is also passed as the active fragment. Each call builds a fresh context and
     * factory, so the cases do not affect one another.
     */
    private static AtomMergeStrategy strategy(MoleculeGraph host, MolAtom hostAtom, MoleculeGraph guest, MolAtom guestAtom) {
        AtomMergeContext context = AtomMergeContext.builder().setHost(host).setGuest(guest).setActiveFragment(host)
                .setHostAtom(hostAtom).setGuestAtom(guestAtom).createMergeContext();
        return new MergeStrategyFactory(context).createStrategy();
    }

    private static Molecule lone(int atno) {
        Molecule mol = new Molecule();
        mol.add(new MolAtom(atno));
        return mol;
    }

    /** A one-atom superatom group with the given number of attachment points on its atom. */
    private static SuperatomSgroup superatom(int attachmentPoints) {
        Molecule mol = lone(6);
        SuperatomSgroup sgroup = new SuperatomSgroup(mol);
        sgroup.add(mol.getAtom(0));
        mol.addSgroup(sgroup);
        // Orders run from 1 up to the count, all on the single atom. A count of 0 leaves the group
        // with no attachment point.
        for (int order = 1; order <= attachmentPoints; order++) {
            sgroup.addAttachmentPoint(mol.getAtom(0), order);
        }
        return sgroup;
    }

    @Test
    void choosesTheStrategyByTheAtoms() {
        Molecule host = carbons(false, 0, 0, 1.5, 0);
        MolAtom hostAtom = host.getAtom(1);
        Molecule ethane = carbons(false, 1.5, 0, 3, 0);

        SuperatomSgroup onePoint = superatom(1);
        MolAtom superAtom = onePoint.getSuperAtom();
        // A superatom with a free attachment point replaces the host atom. One without any gives
        // NullOperation, and both atoms stay.
        assertInstanceOf(GuestAtomIsSgroupAtom.class, strategy(host, hostAtom, onePoint.getParentMolecule(), superAtom));
        SuperatomSgroup noPoint = superatom(0);
        assertInstanceOf(NullOperation.class, strategy(host, hostAtom, noPoint.getParentMolecule(), noPoint.getSuperAtom()));

        // Roles are swapped: the superatom is the host atom and a bonded ethane atom is the guest,
        // so its bond moves onto the superatom. The same atom inside a selection that holds only
        // it gets the general merge instead.
        assertInstanceOf(ConnectingBondToSuperAtom.class, strategy(host, superAtom, ethane, ethane.getAtom(0)));
        SelectionMolecule selection = new SelectionMolecule();
        selection.add(ethane.getAtom(0));
        assertInstanceOf(MulticenterSgroupAtom.class, strategy(host, superAtom, selection, ethane.getAtom(0)));

        Molecule nitrogen = lone(7);
        // A lone atom of another element only passes on its attributes. The lone atom numbered 138
        // picks AttachmentPointChanged when its order is -1. With order 1 it falls back to the
        // general case, as does a bonded ethane atom.
        assertInstanceOf(FictionalOrSpecialAttribute.class, strategy(host, hostAtom, nitrogen, nitrogen.getAtom(0)));
        Molecule attachmentPoint = lone(138);
        attachmentPoint.getAtom(0).setRgroupAttachmentPointOrder(-1);
        assertInstanceOf(AttachmentPointChanged.class, strategy(host, hostAtom, attachmentPoint, attachmentPoint.getAtom(0)));
        attachmentPoint.getAtom(0).setRgroupAttachmentPointOrder(1);
        assertInstanceOf(MulticenterSgroupAtom.class, strategy(host, hostAtom, attachmentPoint, attachmentPoint.getAtom(0)));
        assertInstanceOf(MulticenterSgroupAtom.class, strategy(host, hostAtom, ethane, ethane.getAtom(0)));
    }

    @Test
    void filtersRefuseMulticenterAtomsJoinedToOwnOrOrdinaryAtoms() {
        Molecule host = new Molecule();
        // The group will hold center and member, while other stays outside it.
        MolAtom center = new MolAtom(137);
        MolAtom member = new MolAtom(6);
        MolAtom other = new MolAtom(6);
        host.add(center);
        host.add(member);
        host.add(other);
        MulticenterSgroup group = new MulticenterSgroup(host);
        group.add(center);
        group.add(member);
        host.addSgroup(group);

        OwnMultiCenterFilter own = new OwnMultiCenterFilter(host);
        // OwnMultiCenterFilter refuses joining the center to a member of its own group in either
        // order, but lets it join an atom outside the group.
        assertFalse(own.isValidJoin(center, member));
        assertFalse(own.isValidJoin(member, center));
        assertTrue(own.isValidJoin(center, other));

        MulticenterSgroupJoinFilter kinds = new MulticenterSgroupJoinFilter(host, host);
        // MulticenterSgroupJoinFilter refuses an atom numbered 137 paired with a carbon, in either
        // order. It accepts two such atoms, and two carbons even when one is a group member.
        assertFalse(kinds.isValidJoin(center, other));
        assertFalse(kinds.isValidJoin(other, center));
        assertTrue(kinds.isValidJoin(center, new MolAtom(137)));
        assertTrue(kinds.isValidJoin(member, other));
    }
}
