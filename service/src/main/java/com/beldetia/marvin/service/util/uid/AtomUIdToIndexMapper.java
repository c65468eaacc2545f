package com.beldetia.marvin.service.util.uid;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Translates between atom uids and 0-based atom indices.
 */
public class AtomUIdToIndexMapper {

    private static final String UID_PROPERTY_NAME = "uid";

    /**
     * Index of each uid in the atom list, in the order of the uids.
     */
    public int[] mapUIdsToIndices(List<MolAtom> atoms, String[] uids) {
        // One linear scan per uid, so cost grows as atoms times uids; a uid repeated in the array
        // maps to the same index twice.
        return Arrays.stream(uids).mapToInt(uid -> indexOf(atoms, uid)).toArray();
    }

    private static int indexOf(List<MolAtom> atoms, String uid) {
        for (int i = 0; i < atoms.size(); i++) {
            // Objects.toString with null keeps a missing property null, so a null uid matches the
            // first atom that has none; non-string properties compare by their toString.
            if (Objects.equals(uid, Objects.toString(atoms.get(i).getProperty(UID_PROPERTY_NAME), null))) {
                return i;
            }
        }
        throw new InvalidUIdException(String.format("Selected atom uid (%s) is not present in molecule", uid));
    }

    /**
     * The uid of the atom at the index, or null when that atom has none; an index outside the
     * molecule fails with the position message of AtomUIdHandler.
     */
    public String idxToUId(Molecule mol, int idx) {
        // The position check is 1-based, hence idx + 1.
        AtomUIdHandler.validateAtomPositions(mol, new int[] {idx + 1});
        return Objects.toString(mol.getAtom(idx).getProperty(UID_PROPERTY_NAME), null);
    }
}
