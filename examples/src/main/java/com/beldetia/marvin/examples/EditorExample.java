package com.beldetia.marvin.examples;

import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.struc.CTransform3D;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.SelectionMolecule;

import com.beldetia.marvin.editor.molecule.fusion.MolJoin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The caller's part for the editor's join. Arguments: a host molfile, a guest molfile, the stick
 * distance and the merge distance. Prints the join points as host-guest atom index pairs, joins the
 * guest into the host, and prints the host as SMILES with its atom and bond counts.
 */
public final class EditorExample {

    /**
     * Arguments are a host molfile, a guest molfile, the stick distance and the merge distance. A
     * missing argument or a non-numeric distance fails before anything is printed.
     */
    public static void main(String[] args) throws Exception {
        Molecule host = MolImporter.importMol(Files.readString(Path.of(args[0])), "mol");
        Molecule guest = MolImporter.importMol(Files.readString(Path.of(args[1])), "mol");
        MolJoin molJoin = MolJoin.builder()
                .setHostMolecule(host)
                .setGuestMolecule(guest)
                .setStickDistance(Double.parseDouble(args[2]))
                .setMergeDistance(Double.parseDouble(args[3]))
                .setViewTranformation(new CTransform3D())
                .createMolJoin();
        // Join points are printed before the join, because join changes the host.
        System.out.println("primary join points: " + indices(molJoin.getPrimaryJoinPoints(), host, guest));
        System.out.println("secondary join points: " + indices(molJoin.getSecondaryJoinPoints(), host, guest));
        SelectionMolecule selection = molJoin.join(guest, 0);
        // The host is changed in place, so its SMILES and counts include the merged guest.
        System.out.println("host: " + MolExporter.exportToFormat(host, "smiles") + ", "
                + host.getAtomCount() + " atoms, " + host.getBondCount() + " bonds");
        System.out.println("selection returned: " + (selection != null));
    }

    /**
     * The list alternates host atom and guest atom, so it is read two at a time. An odd length
     * would fail on the last guest index.
     */
    private static List<String> indices(List<MolAtom> joins, Molecule host, Molecule guest) {
        List<String> pairs = new ArrayList<>();
        for (int i = 0; i < joins.size(); i += 2) {
            pairs.add(host.indexOf(joins.get(i)) + "-" + guest.indexOf(joins.get(i + 1)));
        }
        return pairs;
    }
}
