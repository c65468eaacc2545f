// Stand-in for the search library's R-group attachment checker.
package com.beldetia.search.util.rgmol;

import beldetia.struc.MolAtom;

import java.util.List;

public final class RgroupAttachmentChecker {

    private RgroupAttachmentChecker() {
    }

    /** A fragment is simple when it has at most one attachment point (atno 138). */
    public static boolean isSimpleFragment(List<MolAtom> atoms) {
        return atoms.stream().filter(a -> a.getAtno() == 138).count() <= 1;
    }
}
