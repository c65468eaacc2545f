// Stand-in for the toolkit's merge checks.
package beldetia.struc.util.moleculeutil;

import beldetia.struc.MolAtom;
import beldetia.struc.sgroup.SgroupAtom;

public final class MergeUtil {

    private MergeUtil() {
    }

    /** A superatom can take an atom's place when its group has a free attachment point for each of the atom's bonds. */
    public static boolean isMergePossible(MolAtom hostAtom, MolAtom guestAtom) {
        return !(guestAtom instanceof SgroupAtom s) || hostAtom.getBondCount() <= s.getSgroup().getFreeAttachmentPointCount();
    }
}
