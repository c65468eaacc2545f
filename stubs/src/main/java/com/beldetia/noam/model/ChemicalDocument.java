// Stand-in for the maker's document library: a document as the library models it, a title and molecules
// of atoms (element, charge, mass, radical, coordinates) and bonds (atom indices, bond flags).
package com.beldetia.noam.model;

import java.util.ArrayList;
import java.util.List;

public class ChemicalDocument {
    public record Atom(int atno, int charge, int massno, int radical, double x, double y, double z) {
    }

    public record Bond(int atom1, int atom2, int flags) {
    }

    public record Molecule(int dim, List<Atom> atoms, List<Bond> bonds) {
    }

    private String title;
    private final List<Molecule> molecules = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Molecule> getMolecules() {
        return molecules;
    }
}
