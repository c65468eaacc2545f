/*
 * Checks three editor helpers against small hand-built molecules: which attachment-point orders
 * AttachmentOrderVisibility shows in each mode, how the editor toolkits judge atom replacement and
 * free attachment points, and which property keys count as non-visible. Molecules come from
 * MolJoinTest.carbons, and attachment points are extra atoms bonded to a carbon by the local
 * helper. Each test builds its own molecule, so no state is shared between tests.
 */
package com.beldetia.marvin.editor;

import static com.beldetia.marvin.editor.MolJoinTest.carbons;
import static com.beldetia.marvin.editor.model.properties.NonVisiblePropertyKey.isNonVisiblePropertyKey;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.sgroup.SuperatomSgroup;

import com.beldetia.marvin.editor.model.toolkit.AtomEditorToolkit;
import com.beldetia.marvin.editor.model.toolkit.MoleculeEditorToolkit;
import com.beldetia.marvin.editor.model.util.AttachmentOrderVisibility;

import java.util.Set;

import org.junit.jupiter.api.Test;

class EditorHelpersTest {

    /**
     * Adds an atom numbered 138 with the given attachment order to mol and bonds it to the given
     * atom. That atom need not be in mol yet; in the first test the caller adds it afterwards.
     */
    private static MolAtom attachmentPoint(Molecule mol, MolAtom to, int order) {
        MolAtom point = new MolAtom(138);
        point.setRgroupAttachmentPointOrder(order);
        mol.add(point);
        mol.add(new MolBond(to, point));
        return point;
    }

    @Test
    void attachmentOrderVisibilityModes() {
        Molecule mol = carbons(false, 0, 0, 1.5, 0);
        MolAtom first = attachmentPoint(mol, mol.getAtom(0), 1);
        MolAtom second = attachmentPoint(mol, mol.getAtom(1), 2);
        // A separate one-atom fragment whose carbon joins mol on the next line. mol then has two
        // fragments: one with orders 1 and 2, and one with order 3.
        Molecule simple = carbons(false, 5, 0);
        MolAtom third = attachmentPoint(mol, simple.getAtom(0), 3);
        mol.add(simple.getAtom(0));

        // Without the property SHOW is applied: orders above 1 are visible.
        assertTrue(AttachmentOrderVisibility.SHOW.isApplied(mol));
        assertEquals(Set.of(second, third), AttachmentOrderVisibility.collectAttachmentPointsWithVisibleOrder(mol));

        AttachmentOrderVisibility.HIDE.apply(mol);
        assertTrue(AttachmentOrderVisibility.HIDE.isApplied(mol));
        assertFalse(AttachmentOrderVisibility.SHOW.isApplied(mol));
        assertArrayEquals(new String[] {"graphicalMarvinProperty::MarkushHideAttachmentOrder"}, mol.properties().getKeys());
        assertTrue(AttachmentOrderVisibility.collectAttachmentPointsWithVisibleOrder(mol).isEmpty());

        // Only the fragment with more than one attachment point shows its orders.
        AttachmentOrderVisibility.MARKUSH_EDITOR_MODE.apply(mol);
        // Only the first fragment has two attachment points, so orders 1 and 2 show while the
        // other fragment's lone order 3 stays hidden.
        assertEquals(Set.of(first, second), AttachmentOrderVisibility.collectAttachmentPointsWithVisibleOrder(mol));
    }

    @Test
    void editorToolkitChecksAtomsAndAttachmentPoints() {
        Molecule mol = carbons(false, 0, 0, 1.5, 0, 3, 0);
        MoleculeEditorToolkit toolkit = new MoleculeEditorToolkit(mol);
        // An atom outside the toolkit's molecule is refused with an IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> toolkit.getAtomEditorToolkit(new MolAtom(6)));

        AtomEditorToolkit middle = toolkit.getAtomEditorToolkit(mol.getAtom(1));
        assertTrue(middle.isReplaceableBy(new MolAtom(7)));
        // The middle carbon carries no attachment point, which the test counts as none being free.
        assertTrue(middle.thereIsNoFreeAttachmentPoints());

        // Two bonded carbons made into a superatom group. Its attachment points are added one at a
        // time so they can be compared with the middle carbon's two bonds.
        Molecule group = carbons(false, 0, 5, 1.5, 5);
        SuperatomSgroup sgroup = new SuperatomSgroup(group);
        sgroup.add(group.getAtom(0));
        sgroup.add(group.getAtom(1));
        group.addSgroup(sgroup);
        sgroup.addAttachmentPoint(group.getAtom(0), 1);
        // One free attachment point is too few for an atom with two bonds.
        assertFalse(middle.isReplaceableBy(sgroup.getSuperAtom()));
        sgroup.addAttachmentPoint(group.getAtom(1), 2);
        assertTrue(middle.isReplaceableBy(sgroup.getSuperAtom()));

        AtomEditorToolkit groupAtom = new MoleculeEditorToolkit(group).getAtomEditorToolkit(group.getAtom(0));
        assertFalse(groupAtom.thereIsNoFreeAttachmentPoints());
        // Group atom 0 has attachment point 1 and no bond leaving the group, so a point is still
        // free. Bonding it to an atom outside the group uses that point up.
        MolAtom outside = new MolAtom(8);
        group.add(outside);
        group.add(new MolBond(group.getAtom(0), outside));
        assertTrue(groupAtom.thereIsNoFreeAttachmentPoints());
    }

    @Test
    void recognisesNonVisibleKeys() {
        // Keys with either double-colon prefix are expected to be non-visible whatever follows.
        // The mjs: prefix counts only for listed names such as uid, and a bare name or null does
        // not count.
        assertTrue(isNonVisiblePropertyKey("graphicalMarvinProperty::FormattedLabel"));
        assertTrue(isNonVisiblePropertyKey("graphicalMarvinProperty::NotListed"));
        assertTrue(isNonVisiblePropertyKey("internalPropertyKey::NotListed"));
        assertTrue(isNonVisiblePropertyKey("mjs:uid"));
        assertFalse(isNonVisiblePropertyKey("mjs:notListed"));
        assertFalse(isNonVisiblePropertyKey("MarkushHideAttachmentOrder"));
        assertFalse(isNonVisiblePropertyKey(null));
    }
}
