// Stand-in for the toolkit's S-group atom: the one atom that stands for a contracted superatom group.
package beldetia.struc.sgroup;

import beldetia.struc.MolAtom;
import beldetia.struc.Sgroup;

public class SgroupAtom extends MolAtom {
    SuperatomSgroup sgroup;

    public SgroupAtom(SuperatomSgroup sgroup) {
        super(0);
        this.sgroup = sgroup;
    }

    public SuperatomSgroup getSgroup() {
        return sgroup;
    }

    @Override
    public Sgroup getAttachParentSgroup() {
        return sgroup;
    }

    /** A copy without bonds and parent, still of the same group until the group's copy claims it. */
    @Override
    public SgroupAtom cloneAtom() {
        SgroupAtom a = new SgroupAtom(sgroup);
        a.setCharge(getCharge());
        a.setRadical(getRadical());
        a.setMassno(getMassno());
        a.setXYZ(getX(), getY(), getZ());
        propertyKeySet().forEach(k -> a.putProperty(k, getProperty(k)));
        return a;
    }
}
