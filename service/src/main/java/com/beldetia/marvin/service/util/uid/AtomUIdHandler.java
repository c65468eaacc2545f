/*
 * Assigns and checks a "uid" property on each atom of a molecule. The set of uids already on the
 * atoms drives both paths: generation gives every atom without a uid a numbered id that avoids the
 * existing ones, and validation rejects any selected uid the molecule lacks. Positions are checked
 * separately against the atom count.
 */
package com.beldetia.marvin.service.util.uid;

import beldetia.struc.Molecule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class AtomUIdHandler {

    private static final String UID_PROPERTY_NAME = "uid";
    private static final Pattern TRAILING_DIGITS = Pattern.compile("\\d+$");

    /**
     * Property values that are not strings are converted with toString, and duplicate uids
     * collapse into one entry.
     */
    public static Set<String> getAtomUidSetFromMol(final Molecule mol) {
        return Arrays.stream(mol.getAtomArray())
                     .map(atom -> atom.getProperty(UID_PROPERTY_NAME))
                     .filter(Objects::nonNull)
                     .map(Object::toString)
                     .collect(Collectors.toSet());
    }

    public static void generateAtomUIds(final Molecule mol) {
        Set<String> uidSet = getAtomUidSetFromMol(mol);
        AtomicInteger index = new AtomicInteger(1);
        // Reuse the prefix of an existing uid (without its trailing number) or fall back to the default one
        String prefix = uidSet.isEmpty() ? "atom-uid-a" :
                TRAILING_DIGITS.matcher(uidSet.iterator().next()).replaceAll("");

        Arrays.stream(mol.getAtomArray())
              .filter(atom -> Objects.isNull(atom.getProperty(UID_PROPERTY_NAME)))
              .forEach(atom -> {
                  final String newUID = createNewUID(prefix, index, uidSet);
                  // Adding each new id keeps later atoms from receiving the same one.
                  uidSet.add(newUID);
                  atom.putProperty(UID_PROPERTY_NAME, newUID);
              });
    }

    private static String createNewUID(final String prefix, final AtomicInteger index, final Set<String> uidSet) {
        String newUid = prefix + index.getAndIncrement();
        // With existing atom-uid-a1, the first new id skips to atom-uid-a2 and leaves the index at
        // 3.
        while (uidSet.contains(newUid)) {
            newUid = prefix + index.getAndIncrement();
        }
        return newUid;
    }

    public static void validateAtomUIds(final Molecule mol, final String[] selectedUIds) {
        Set<String> uidSet = new HashSet<>(getAtomUidSetFromMol(mol));
        // An empty selection passes without a check.
        for (String uid : selectedUIds) {
            if (!uidSet.contains(uid)) {
                throw new InvalidUIdException(String.format("Selected atom uid (%s) is not present in molecule ", uid));
            }
        }
    }

    public static void validateAtomPositions(final Molecule mol, final int[] selectedPositions) {
        for (int pos : selectedPositions) {
            // Positions are 1-based, so the valid range is 1 to the atom count, and an empty
            // molecule rejects every position.
            if (pos <= 0 || pos > mol.getAtomCount()) {
                throw new IllegalArgumentException(String.format("Selected atom position (%s) is not present in " +
                                                                 "molecule", pos));
            }
        }
    }
}
