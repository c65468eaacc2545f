/*
 * Predicts an NMR spectrum for a submitted structure and packages it with per-atom references.
 * calculate runs one fixed sequence: import the structure as cxon and reject any atom without a
 * "uid" property, adjust the 2D alignment, build a calculator from the request's nucleus, unit,
 * frequency and coupling flag, calculate, sample the spectrum over its own domain, then map
 * multiplets and atom references. Atoms of the spectrum's molecule that carry no uid are tied back
 * to the uid of their single bonded neighbour.
 */
package com.beldetia.marvin.service.nmrpredictor;

import beldetia.calculations.nmr.NMRCalculator;
import beldetia.calculations.nmr.NMRSpectrum;
import beldetia.calculations.nmr.io.NMRExporter;
import beldetia.formats.MolFormatException;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import com.beldetia.marvin.service.fix2daligment.Fix2DAlignmentService;
import com.beldetia.marvin.service.util.LogStandardizer;
import com.beldetia.marvin.service.util.io.MolIOService;
import com.beldetia.marvin.service.util.uid.AtomUIdToIndexMapper;
import com.beldetia.marvin.service.util.uid.InvalidUIdException;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.DoubleStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NMRPredictorService {

    private static final Logger LOG = LoggerFactory.getLogger(NMRPredictorService.class);

    private final MolIOService molIOService;

    public NMRPredictorService(MolIOService molIOService) {
        this.molIOService = molIOService;
    }

    /**
     * MolFormatException can come from importing the request structure or from exporting the
     * spectrum's molecule; a missing uid fails with InvalidUIdException before any calculation
     * starts.
     */
    public NMRPredictorResponse calculate(NMRPredictorRequest request) throws MolFormatException {
        LOG.debug("Start processing NMR Predictor request {}", LogStandardizer.safeString(request.toString()));
        Molecule molecule = prepareMolecule(request.getStructure());
        NMRCalculator nmrCalculator = createNMRCalculator(request);
        NMRSpectrum spectrum = calculateSpectrum(request, nmrCalculator, molecule);
        // The spectrum is sampled from its own domain minimum to maximum, so the request controls
        // only the sampling resolution, not the range.
        double[][] xy = NMRExporter.export(spectrum, spectrum.getDomainMin(), spectrum.getDomainMax(),
                request.getResolution());
        LOG.debug("Finished processing NMR Predictor request");
        return createResponse(request, spectrum, xy);
    }

    private Molecule prepareMolecule(String structure) throws MolFormatException {
        // The same "cxon" format is used for export in createResponse, so the returned structure
        // comes back in the format it was sent in.
        Molecule molecule = molIOService.importMol(structure, "cxon");
        // Validation runs before alignment, so every atom the caller sent must already carry a
        // uid; later mapping relies on this to tell original atoms from ones without a uid.
        validateMoleculeUids(molecule);
        Fix2DAlignmentService.fixMolecule(molecule, "");
        return molecule;
    }

    private NMRCalculator createNMRCalculator(NMRPredictorRequest request) {
        NMRCalculator.Builder builder = new NMRCalculator.Builder();
        builder.setNucleus(request.getNucleus());
        builder.setUnit(request.getUnit());
        builder.setFrequency(request.getFrequency());
        builder.setCoupled(request.isCoupled());
        return builder.build();
    }

    private NMRSpectrum calculateSpectrum(NMRPredictorRequest request, NMRCalculator calculator, Molecule molecule) {
        NMRSpectrum spectrum = calculator.calculate(molecule);
        // The implicit hydrogen mode is applied to the spectrum after calculation, not to the
        // calculator.
        spectrum.setImplicitHydrogenMode(request.isImplicitHydrogenMode());
        return spectrum;
    }

    private NMRPredictorResponse createResponse(NMRPredictorRequest request, NMRSpectrum spectrum, double[][] xy) throws MolFormatException {
        NMRPredictorResponse response = new NMRPredictorResponse();
        response.setNucleus(spectrum.getNucleusType());
        // Frequency is returned only when Hz was requested; for any other unit the field is null.
        response.setFrequency(request.getUnit() == NMRSpectrum.Unit.Hz ? spectrum.getFrequency() : null);
        response.setUnit(spectrum.getUnit());
        response.setMultiplets(mapMultiplets(spectrum.getMultiplets()));
        // Atom indices from the multiplets are resolved against the spectrum's molecule, not the
        // prepared input molecule.
        response.setAtomReferences(mapAtomReferences(spectrum.getMultiplets(), spectrum.getMolecule()));
        response.setXy(xy);
        response.setStructure(molIOService.exportMol(spectrum.getMolecule(), "cxon"));
        return response;
    }

    private List<Multiplet> mapMultiplets(beldetia.calculations.nmr.Multiplet[] calculatedMultiplets) {
        return Arrays.stream(calculatedMultiplets)
                .map(this::mapMultiplet)
                .toList();
    }

    private Multiplet mapMultiplet(beldetia.calculations.nmr.Multiplet calculatedMultiplet) {
        Multiplet multiplet = new Multiplet();
        multiplet.setShift(calculatedMultiplet.getShift());
        multiplet.setShiftErrorClassification(calculatedMultiplet.getShiftErrorClassification());
        multiplet.setCouplingNeeded(calculatedMultiplet.getCouplingNeeded());
        // Coupling constants are read at index 0 in Hz, zeros are removed and repeats collapsed in
        // first-seen order, e.g. [7.2, 0, 7.2, 1.5] becomes [7.2, 1.5].
        multiplet.setCouplingConstants(DoubleStream.of(calculatedMultiplet.getCouplingConstants(0, NMRSpectrum.Unit.Hz))
                .filter(d -> d != 0).distinct().toArray());
        multiplet.setIntensity(calculatedMultiplet.getNetIntensity());
        multiplet.setDomainMin(calculatedMultiplet.getDomainMin());
        multiplet.setDomainMax(calculatedMultiplet.getDomainMax());
        multiplet.setAtomIndexes(calculatedMultiplet.getAtomIndices());
        // The multiplicity text is whatever the calculated multiplet's toString returns.
        multiplet.setMultiplicity(calculatedMultiplet.toString());
        return multiplet;
    }

    /**
     * Returns null for any atom that has its own uid. For an atom without one, it needs exactly
     * one bond (zero bonds also throw IllegalArgumentException) and returns the neighbour's uid as
     * a string, or null if the neighbour has none.
     */
    private String getParentUidForGeneratedMol(MolAtom atom) {
        String parentUid = null;
        // original UID value is available for all existing atoms, the below logic is needed for which are added implicitly
        if (atom.getProperty("uid") == null) {
            MolBond[] bonds = atom.getBondArray();
            if (bonds.length != 1) {
                LOG.error("Atom has more than one bond, cannot calculate parent UID");
                throw new IllegalArgumentException("Atom has more than one bond, cannot calculate parent UID");
            }
            MolAtom parentAtom = bonds[0].getOtherAtom(atom);
            Object parentAtomUid = parentAtom.getProperty("uid");
            parentUid = Objects.toString(parentAtomUid, null);
        }
        return parentUid;
    }

    /**
     * Throws on the first atom lacking a uid; a molecule with no atoms passes.
     */
    private void validateMoleculeUids(Molecule molecule) {
        if (Arrays.stream(molecule.getAtomArray()).anyMatch(atom -> atom.getProperty("uid") == null)) {
            throw new InvalidUIdException("UID property is missing");
        }
    }

    /**
     * Each atom index appears once, even when it belongs to several multiplets, in the order it is
     * first met across the multiplets.
     */
    private List<AtomReference> mapAtomReferences(beldetia.calculations.nmr.Multiplet[] multiplets, Molecule molecule) {
        return Arrays.stream(multiplets)
                .flatMapToInt(multiplet -> Arrays.stream(multiplet.getAtomIndices()))
                .distinct()
                .mapToObj(index -> createAtomReference(index, molecule))
                .toList();
    }

    private AtomReference createAtomReference(int index, Molecule molecule) {
        // A new mapper is created for each referenced atom.
        AtomUIdToIndexMapper atomUIdToIndexMapper = new AtomUIdToIndexMapper();
        MolAtom atom = molecule.getAtom(index);
        AtomReference atomReference = new AtomReference();
        atomReference.setOriginalUid(atomUIdToIndexMapper.idxToUId(molecule, index));
        atomReference.setAtomIndex(index);
        // Only atoms with atomic number 1 are flagged as explicit hydrogens.
        atomReference.setExplicitH(atom.getAtno() == 1);
        // Stays null for atoms that kept their own uid, so only uid-less atoms get a parent
        // reference.
        atomReference.setParentHeavyAtomUid(getParentUidForGeneratedMol(atom));
        return atomReference;
    }

}
