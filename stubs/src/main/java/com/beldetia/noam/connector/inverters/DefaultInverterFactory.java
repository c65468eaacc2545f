// Stand-in for the maker's document library: makes the inverter from the toolkit's document to the
// library's model.
package com.beldetia.noam.connector.inverters;

import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import com.beldetia.noam.connector.Inverter;
import com.beldetia.noam.model.ChemicalDocument;

import java.util.ArrayList;
import java.util.List;

public class DefaultInverterFactory {

    /** The title is that of the first molecule that has one. */
    public Inverter<MDocument, ChemicalDocument> getDocumentInverter() {
        return doc -> {
            ChemicalDocument cd = new ChemicalDocument();
            for (Molecule m : doc.getAllMolecules()) {
                if (cd.getTitle() == null) {
                    cd.setTitle(m.getName());
                }
                List<ChemicalDocument.Atom> atoms = new ArrayList<>();
                for (MolAtom a : m.getAtomArray()) {
                    atoms.add(new ChemicalDocument.Atom(a.getAtno(), a.getCharge(), a.getMassno(), a.getRadical(),
                            a.getX(), a.getY(), a.getZ()));
                }
                List<ChemicalDocument.Bond> bonds = new ArrayList<>();
                for (MolBond b : m.getBondArray()) {
                    bonds.add(new ChemicalDocument.Bond(m.indexOf(b.getAtom1()), m.indexOf(b.getAtom2()), b.getFlags()));
                }
                cd.getMolecules().add(new ChemicalDocument.Molecule(m.getDim(), atoms, bonds));
            }
            return cd;
        };
    }
}
