/*
 * Checks NMRPredictorService end to end on ethanol: a 1H prediction in ppm, a 13C prediction in
 * Hz, and an input whose atoms carry no uid, which the service rejects. The assertions fix how a
 * response ties signals back to the input. Each multiplet lists atom indexes. Each atom reference
 * maps such an index to the input atom's own uid, or, for an added hydrogen, to the uid of its
 * heavy atom. They also fix the output's shape: intensities, the multiplicity letter, the point
 * count and a frequency given only for Hz.
 */
package com.beldetia.marvin.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import beldetia.calculations.nmr.NMRSpectrum;

import com.beldetia.marvin.service.nmrpredictor.AtomReference;
import com.beldetia.marvin.service.nmrpredictor.Multiplet;
import com.beldetia.marvin.service.nmrpredictor.NMRPredictorRequest;
import com.beldetia.marvin.service.nmrpredictor.NMRPredictorResponse;
import com.beldetia.marvin.service.nmrpredictor.NMRPredictorService;
import com.beldetia.marvin.service.util.io.MolIOService;
import com.beldetia.marvin.service.util.uid.InvalidUIdException;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class NMRPredictorServiceTest {

    /**
     * JUnit creates a new test instance for each test method by default, so each test gets its own
     * service built on a new MolIOService.
     */
    private final NMRPredictorService service = new NMRPredictorService(new MolIOService());

    @Test
    void predictsEthanolWithAtomReferences() throws Exception {
        NMRPredictorResponse h = service.calculate(
                new NMRPredictorRequest(Cxon.ethanol(true), "1H", NMRSpectrum.Unit.ppm, 400, true, false, 300));
        List<Multiplet> multiplets = h.getMultiplets();
        // Intensities count the equivalent hydrogens of each multiplet: 3 for the methyl group, 2
        // for CH2 and 1 for OH. The methyl hydrogens are split by the two CH2 hydrogens, which
        // gives the triplet checked next.
        assertEquals(List.of(3.0, 2.0, 1.0), multiplets.stream().map(Multiplet::getIntensity).toList());
        assertEquals("t", multiplets.get(0).getMultiplicity());
        assertEquals(300, h.getXy().length);
        assertNull(h.getFrequency());
        // every added hydrogen names the uid of the heavy atom it sits on
        Map<Integer, AtomReference> refs = h.getAtomReferences().stream()
                .collect(Collectors.toMap(AtomReference::getAtomIndex, r -> r));
        // toMap throws on a repeated atom index, so a size of 6 means six distinct indexes,
        // matching ethanol's six hydrogens.
        assertEquals(6, refs.size());
        for (int i : multiplets.get(0).getAtomIndexes()) {
            assertNull(refs.get(i).getOriginalUid());
            assertEquals("a1", refs.get(i).getParentHeavyAtomUid());
        }
        // The single-hydrogen multiplet is the OH, and its hydrogen points to a3.
        assertEquals("a3", refs.get(multiplets.get(2).getAtomIndexes()[0]).getParentHeavyAtomUid());

        NMRPredictorResponse c = service.calculate(
                new NMRPredictorRequest(Cxon.ethanol(true), "13C", NMRSpectrum.Unit.Hz, 100, false, false, 50));
        // Ethanol's two carbons are not equivalent, so there are two multiplets, and the requested
        // 100 comes back as the frequency.
        assertEquals(2, c.getMultiplets().size());
        assertEquals(100.0, c.getFrequency());
        // Carbons keep the input atoms' own uids, in input order.
        assertEquals(List.of("a1", "a2"), c.getAtomReferences().stream().map(AtomReference::getOriginalUid).toList());
    }

    @Test
    void refusesAnAtomWithoutUid() {
        InvalidUIdException e = assertThrows(InvalidUIdException.class,
                () -> service.calculate(new NMRPredictorRequest(Cxon.ethanol(false), "1H", NMRSpectrum.Unit.ppm, 400, true, false, 10)));
        assertEquals("UID property is missing", e.getMessage());
    }
}
