// Part of the toolkit stand-in: moves molecules between the stand-in's model and CDK's, atom order kept.
package beldetia.formats;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import org.openscience.cdk.CDKConstants;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.interfaces.IPseudoAtom;
import org.openscience.cdk.sgroup.Sgroup;
import org.openscience.cdk.sgroup.SgroupKey;
import org.openscience.cdk.sgroup.SgroupType;
import org.openscience.cdk.silent.SilentChemObjectBuilder;

public final class CdkBridge {

    private CdkBridge() {
    }

    public static IAtomContainer toCdk(MoleculeGraph mol) {
        IAtomContainer ac = SilentChemObjectBuilder.getInstance().newAtomContainer();
        for (int i = 0; i < mol.getAtomCount(); i++) {
            MolAtom a = mol.getAtom(i);
            IAtom atom = "*".equals(a.getSymbol()) || a.getAtno() == 0
                    ? ac.getBuilder().newInstance(IPseudoAtom.class, "*")
                    : ac.getBuilder().newInstance(IAtom.class, a.getSymbol());
            atom.setFormalCharge(a.getCharge());
            atom.setImplicitHydrogenCount(a.getImplicitHcount());
            if (a.getMassno() > 0) {
                atom.setMassNumber(a.getMassno());
            }
            if (mol.getDim() == 3) {
                atom.setPoint3d(new Point3d(a.getX(), a.getY(), a.getZ()));
            } else {
                atom.setPoint2d(new Point2d(a.getX(), a.getY()));
            }
            ac.addAtom(atom);
        }
        for (int i = 0; i < mol.getBondCount(); i++) {
            MolBond b = mol.getBond(i);
            IBond.Order order = switch (b.getType()) {
                case 2 -> IBond.Order.DOUBLE;
                case 3 -> IBond.Order.TRIPLE;
                default -> IBond.Order.SINGLE;
            };
            ac.addBond(mol.indexOf(b.getAtom1()), mol.indexOf(b.getAtom2()), order);
        }
        return ac;
    }

    /** A molfile's SUP groups become superatom groups, contracted unless the molfile marks them expanded. */
    private static void readSuperatoms(IAtomContainer ac, Molecule target) {
        List<Sgroup> sgroups = ac.getProperty(CDKConstants.CTAB_SGROUPS);
        List<SuperatomSgroup> toContract = new ArrayList<>();
        for (Sgroup s : sgroups == null ? List.<Sgroup>of() : sgroups) {
            if (s.getType() == SgroupType.CtabAbbreviation) {
                SuperatomSgroup sg = new SuperatomSgroup(target);
                sg.setSubscript(s.getSubscript());
                s.getAtoms().forEach(a -> sg.add(target.getAtom(ac.indexOf(a))));
                target.addSgroup(sg);
                if (!Boolean.TRUE.equals(s.getValue(SgroupKey.CtabExpansion))) {
                    toContract.add(sg);
                }
            }
        }
        // contracted only once all groups have their atoms, as contracting changes the atom order
        toContract.forEach(SuperatomSgroup::contract);
    }

    /** Fills the target with the atoms and bonds of the CDK molecule. */
    public static Molecule fromCdk(IAtomContainer ac, Molecule target) {
        int dim = 0;
        for (IAtom atom : ac.atoms()) {
            Integer atno = atom.getAtomicNumber();
            MolAtom a = new MolAtom(atom instanceof IPseudoAtom || atno == null ? 0 : atno);
            a.setCharge(atom.getFormalCharge() == null ? 0 : atom.getFormalCharge());
            a.setMassno(atom.getMassNumber() == null ? 0 : atom.getMassNumber());
            a.setRadical(ac.getConnectedSingleElectronsCount(atom));
            if (atom.getPoint3d() != null) {
                a.setXYZ(atom.getPoint3d().x, atom.getPoint3d().y, atom.getPoint3d().z);
                dim = 3;
            } else if (atom.getPoint2d() != null) {
                a.setXYZ(atom.getPoint2d().x, atom.getPoint2d().y, 0);
                dim = Math.max(dim, 2);
            }
            target.add(a);
        }
        for (IBond bond : ac.bonds()) {
            int type = bond.getOrder() == null || bond.getOrder() == IBond.Order.UNSET ? 1 : bond.getOrder().numeric();
            target.add(new MolBond(target.getAtom(bond.getBegin().getIndex()), target.getAtom(bond.getEnd().getIndex()), type));
        }
        target.setDim(dim);
        readSuperatoms(ac, target);
        if (ac.getTitle() != null) {
            target.setName(ac.getTitle());
        }
        return target;
    }
}
