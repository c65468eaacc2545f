/*
 * Stores a per-molecule choice of how R-group attachment point orders are shown, as a hidden
 * graphical property holding the constant's name, and works out which attachment point atoms
 * should show their order. SHOW, which is also the default when the property is absent, picks
 * attachment points with an order above 1. HIDE picks none. MARKUSH_EDITOR_MODE splits the
 * molecule's graph union into fragments and picks every attachment point of each fragment that
 * RgroupAttachmentChecker does not count as simple.
 */
package com.beldetia.marvin.editor.model.util;

import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

import com.beldetia.marvin.editor.model.properties.NonVisiblePropertyKey;
import com.beldetia.search.util.rgmol.RgroupAttachmentChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public enum AttachmentOrderVisibility {
    SHOW,
    HIDE,
    MARKUSH_EDITOR_MODE;

    /**
     * Checks if the property was applied to the given molecule, ie. it was set as a graphic property.
     * @param mol should not be {@code null}
     * @return true if it was applied
     */
    public boolean isApplied(MoleculeGraph mol) {
        // An unset property reads as SHOW, so SHOW counts as applied on a molecule that never had
        // the property set.
        return getProperty(mol) == this;
    }

    public void apply(MoleculeGraph mol) {
        setProperty(mol, this);
    }

    public static Set<MolAtom> collectAttachmentPointsWithVisibleOrder(MoleculeGraph mol) {
        AttachmentOrderVisibility visibility = getProperty(mol);
        if (visibility == SHOW) {
            return mol.atoms().stream()
                    .filter(a -> isAttachmentPoint(a) && a.getRgroupAttachmentPointOrder() > 1)
                    .collect(Collectors.toSet());
        } else if (visibility == HIDE) {
            return Collections.emptySet();
        }

        // iterate through fragments
        MoleculeGraph unionMol = mol.getGraphUnion();
        int[] fragIds = unionMol.getFragIds(1);
        if (fragIds.length == 0) {
            // no atom
            return Collections.emptySet();
        }

        // Fragment ids are scanned from 0 up to the maximum. For example, ids {0,1,0,2} give three
        // passes, and an id that no atom carries yields an empty list.
        int maxFragId = Arrays.stream(fragIds).max().getAsInt();
        Set<MolAtom> result = new HashSet<>();
        for (int fragId = 0; fragId <= maxFragId; fragId++) {
            // Each pass scans every atom of the union, so the cost grows with the number of
            // fragments times the number of atoms.
            List<MolAtom> atoms = collectAtomsOfFragment(unionMol, fragIds, fragId);

            if (!RgroupAttachmentChecker.isSimpleFragment(atoms)) {
                atoms.stream()
                        .filter(AttachmentOrderVisibility::isAttachmentPoint)
                        .forEach(result::add);
            }
        }
        return result;
    }

    private static List<MolAtom> collectAtomsOfFragment(MoleculeGraph unionMol, int[] fragIds, int fragId) {
        // The capacity covers the case where all atoms are in one fragment.
        List<MolAtom> atoms = new ArrayList<>(fragIds.length);
        int count = unionMol.getAtomCount();
        for (int i = 0; i < count; i++) {
            if (fragIds[i] == fragId) {
                atoms.add(unionMol.getAtom(i));
            }
        }
        return atoms;
    }

    private static AttachmentOrderVisibility getProperty(MoleculeGraph mol) {
        String prop = (String) mol.properties().getObject(NonVisiblePropertyKey.GRAPHICAL_PROPERTY_ATTACHMENT_ORDER_VISIBILITY.toString());
        // valueOf throws IllegalArgumentException if the stored string is not a constant name.
        return prop == null ? SHOW: AttachmentOrderVisibility.valueOf(prop);
    }

    private static void setProperty(MoleculeGraph mol, AttachmentOrderVisibility option) {
        mol.properties().setString(NonVisiblePropertyKey.GRAPHICAL_PROPERTY_ATTACHMENT_ORDER_VISIBILITY.toString(), option.name());
    }

    private static boolean isAttachmentPoint(MolAtom atom) {
        // 138: attachment point atom type
        return atom.getAtno() == 138;
    }
}
