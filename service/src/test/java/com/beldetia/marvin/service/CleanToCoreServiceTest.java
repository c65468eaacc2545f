/*
 * Tests the alignment service in two ways. Every output must overlay the reference's atoms. The
 * reference must also be chosen as each AlignmentReference says, including ties. The tie cases are
 * built by laying structures out at known x offsets and then checking where the outputs centre.
 */
package com.beldetia.marvin.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.calculations.clean.Cleaner;
import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import com.beldetia.marvin.service.cleantocore.AlignmentReference;
import com.beldetia.marvin.service.cleantocore.CleanToCoreRequest;
import com.beldetia.marvin.service.cleantocore.CleanToCoreService;
import com.beldetia.marvin.service.util.io.MolIOService;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CleanToCoreServiceTest {

    private final CleanToCoreService service = new CleanToCoreService(new MolIOService());

    @Test
    void alignsEveryRingOntoTheSmallestReference() throws Exception {
        // Benzene, at index 1, has the fewest atoms and so is the SMALLEST reference.
        List<String> out = service.align(new CleanToCoreRequest(List.of("Cc1ccccc1", "c1ccccc1", "CCc1ccccc1"),
                "smiles", "mol", AlignmentReference.SMALLEST));
        // Index 1 is the reference; its place is the target for all three outputs.
        Molecule ref = MolImporter.importMol(out.get(1), "mol");
        for (String s : out) {
            Molecule mol = MolImporter.importMol(s, "mol");
            for (MolAtom r : ref.getAtomArray()) {
                // Each reference atom must have an atom within 0.05 in every output, so the rings
                // of toluene and ethylbenzene land on benzene's ring.
                assertTrue(mol.atoms().stream().anyMatch(a -> a.getLocation().distance(r.getLocation()) < 0.05), s);
            }
        }
    }

    /**
     * Each structure is laid out around x = 0, 10, 20 in turn; the reference keeps its place and
     * the others are moved onto it, so every output centres on the reference's place.
     */
    @Test
    void choosesTheReferenceAndBreaksTies() throws Exception {
        assertCentres(List.of("CCC", "CC", "CC"), AlignmentReference.FIRST, 0);
        // The two smallest, "CC" at indices 1 and 2, tie; the expected x of 10 shows that the
        // earlier one wins.
        assertCentres(List.of("CCC", "CC", "CC"), AlignmentReference.SMALLEST, 10);
        // The two largest, "CCC" at indices 1 and 2, tie; the expected x of 20 shows that the
        // later one wins.
        assertCentres(List.of("CC", "CCC", "CCC"), AlignmentReference.LARGEST, 20);
    }

    private void assertCentres(List<String> smiles, AlignmentReference reference, double x) throws Exception {
        List<String> placed = new ArrayList<>();
        for (int i = 0; i < smiles.size(); i++) {
            Molecule mol = MolImporter.importMol(smiles.get(i), "smiles");
            // The layout gives coordinates before the shift; for example, i = 2 moves every atom
            // 20 to the right.
            Cleaner.clean(mol, 2);
            for (MolAtom a : mol.getAtomArray()) {
                a.setXYZ(a.getX() + 10 * i, a.getY(), 0);
            }
            placed.add(MolExporter.exportToFormat(mol, "mol"));
        }
        // A null input format lets the importer recognise the molfiles.
        for (String s : service.align(new CleanToCoreRequest(placed, null, "mol", reference))) {
            Molecule mol = MolImporter.importMol(s, "mol");
            // The mean x of each output must lie within 2 of the reference's offset.
            assertEquals(x, mol.atoms().stream().mapToDouble(MolAtom::getX).average().orElseThrow(), 2, reference + ": " + s);
        }
    }
}
