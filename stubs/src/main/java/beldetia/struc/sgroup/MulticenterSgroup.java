// Stand-in for the toolkit's multicenter S-group: a multicenter atom (atno 137) and the atoms it stands for.
package beldetia.struc.sgroup;

import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;

public class MulticenterSgroup extends Sgroup {

    public MulticenterSgroup(Molecule parent) {
        super(parent);
    }

    @Override
    protected Sgroup newInstance(Molecule m) {
        return new MulticenterSgroup(m);
    }
}
