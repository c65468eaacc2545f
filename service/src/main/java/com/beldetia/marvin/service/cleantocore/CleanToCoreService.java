package com.beldetia.marvin.service.cleantocore;

import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;

import com.beldetia.hitdisplay.alignment.BondRotatingAligner;
import com.beldetia.marvin.service.clean.CleanException;
import com.beldetia.marvin.service.fix2daligment.Fix2DAlignmentService;
import com.beldetia.marvin.service.util.io.MolIOService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless apart from the injected MolIOService, so a single instance can serve concurrent
 * requests as long as that service allows it.
 */
@RequiredArgsConstructor
public class CleanToCoreService {

    private static final Logger LOG = LoggerFactory.getLogger(CleanToCoreService.class);

    private static final String ERROR_REFMOL = "Reference molecule couldn't be found";

    private final MolIOService molIOService;

    /**
     * Imports the structures, fixes the 2D alignment of the reference molecule selected by the request
     * and aligns every structure to that reference by rotating bonds.
     * Exports the aligned structures in the requested output format.
     *
     * @param cleanToCoreRequest contains the structures to be aligned, input and output formats and the reference choice
     * @return aligned structures in the output format
     * @throws IOException
     * @throws CleanException
     */
    public List<String> align(CleanToCoreRequest cleanToCoreRequest) throws IOException, CleanException {
        // Output order follows the input structure order, one exported string per input structure.
        List<String> result = new ArrayList<>();

        // All structures are imported before any alignment, so a bad structure fails the whole
        // request before any export happens.
        List<Molecule> molecules = new ArrayList<>();
        for (String structure : cleanToCoreRequest.getStructures()) {
            molecules.add(molIOService.importMol(structure, cleanToCoreRequest.getInputFormat()));
        }
        LOG.debug("Molecules imported successfully, format: {}", cleanToCoreRequest.getInputFormat());

        // The reference is one of the imported molecules, not a copy, so it is aligned to itself
        // in the loop below and exported with its fixed 2D layout.
        Molecule refMolecule = getReferenceMolecule(molecules, cleanToCoreRequest.getReference());
        // The reference layout must be fixed before the loop, because every other molecule is
        // rotated to match the reference coordinates.
        Fix2DAlignmentService.fixMolecule(refMolecule, "");
        LOG.debug("Molecule reference is set by: {}", cleanToCoreRequest.getReference());

        for (Molecule molecule : molecules) {
            BondRotatingAligner.align(refMolecule, molecule);
            result.add(molIOService.exportMol(molecule, cleanToCoreRequest.getOutputFormat()));
        }
        LOG.debug("Molecules exported successfully, format: {}", cleanToCoreRequest.getOutputFormat());

        return result;
    }

    /**
     * Picks the alignment reference by atom count. For an empty list, FIRST fails with
     * IndexOutOfBoundsException from get(0), while SMALLEST and LARGEST throw
     * IllegalArgumentException.
     */
    private Molecule getReferenceMolecule(List<Molecule> molecules, AlignmentReference reference) {
        Molecule molecule;
        switch (reference) {
            case FIRST:
                molecule = molecules.get(0);
                break;
            case SMALLEST:
                // On equal atom counts, Stream.min keeps the earliest molecule, so for example
                // counts 5, 3, 3 select the second molecule.
                molecule = molecules.stream()
                        .min(Comparator.comparingInt(MoleculeGraph::getAtomCount))
                        .orElseThrow(() -> new IllegalArgumentException(ERROR_REFMOL));
                break;
            case LARGEST:
                // On equal atom counts the latest molecule is kept (Stream.max would keep the
                // earliest), so for example counts 7, 9, 9 select the third molecule.
                molecule = molecules.stream()
                        .reduce((a, b) -> b.getAtomCount() >= a.getAtomCount() ? b : a)
                        .orElseThrow(() -> new IllegalArgumentException(ERROR_REFMOL));
                break;
            default:
                // Only reachable if AlignmentReference gains a constant not handled here.
                throw new IncompatibleClassChangeError();
        }
        return molecule;
    }
}
