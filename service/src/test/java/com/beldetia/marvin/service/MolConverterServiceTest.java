/*
 * Tests the molecule converter in four areas. It covers plain conversion with layout and its error
 * message, and conversion that carries an atom selection as 1-based positions or as uids. It also
 * checks the input rules of the four selection resolvers, and uid generation and validation in
 * AtomUIdHandler.
 */
package com.beldetia.marvin.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import com.beldetia.marvin.service.molconverter.ConversionType;
import com.beldetia.marvin.service.molconverter.MolConverterRequest;
import com.beldetia.marvin.service.molconverter.MolConverterSelectionRequest;
import com.beldetia.marvin.service.molconverter.MolConverterSelectionResponse;
import com.beldetia.marvin.service.molconverter.MolConverterService;
import com.beldetia.marvin.service.molconverter.selection.CxonToCxonSelectionResolver;
import com.beldetia.marvin.service.molconverter.selection.CxonToNonCxonSelectionResolver;
import com.beldetia.marvin.service.molconverter.selection.NonCxonToCxonSelectionResolver;
import com.beldetia.marvin.service.molconverter.selection.NonCxonToNonCxonSelectionResolver;
import com.beldetia.marvin.service.molconverter.selection.Selection;
import com.beldetia.marvin.service.util.uid.AtomUIdHandler;
import com.beldetia.marvin.service.util.uid.InvalidUIdException;

import org.junit.jupiter.api.Test;

class MolConverterServiceTest {

    private final MolConverterService service = new MolConverterService();

    @Test
    void convertsSmilesToCxonWithLayoutAndBack() throws Exception {
        // SMILES has no coordinates, so the cxon output must have a 2D layout in which the first
        // and third atoms do not coincide.
        String cxon = service.convert(new MolConverterRequest("CCO", "smiles", "cxon"));
        Molecule mol = MolImporter.importMol(cxon, "cxon");
        assertEquals(3, mol.getAtomCount());
        assertEquals(2, mol.getDim());
        assertNotEquals(mol.getAtom(0).getLocation().distance(mol.getAtom(2).getLocation()), 0.0);
        // A plain conversion adds no uids, unlike the selection conversion below.
        assertNull(mol.getAtom(0).getProperty("uid"));
        // Converting to SMILES drops the uids and coordinates and gives back plain ethanol.
        assertEquals("CCO", service.convert(new MolConverterRequest(Cxon.ethanol(true), "cxon", "smiles")));

        // The unclosed ring "C1CC" cannot be parsed.
        MolFormatException e = assertThrows(MolFormatException.class,
                () -> service.convert(new MolConverterRequest("C1CC", "smiles", "cxon")));
        // The message ends with the two formats in parentheses.
        assertTrue(e.getMessage().endsWith("(smiles to cxon)"), e.getMessage());
    }

    @Test
    void convertsWithSelection() throws Exception {
        // Positions are 1-based, so 1 and 3 select the first carbon and the oxygen, and the
        // response names them by the uids generated for those atoms.
        MolConverterSelectionResponse toCxon = service.convert(
                new MolConverterSelectionRequest("CCO", "smiles", "cxon", null, new int[] {1, 3}));
        Molecule mol = MolImporter.importMol(toCxon.getStructure(), "cxon");
        // The expected uids are read back from atoms 0 and 2 of the returned structure.
        assertArrayEquals(new String[] {mol.getAtom(0).getProperty("uid").toString(), mol.getAtom(2).getProperty("uid").toString()},
                toCxon.getSelectedUIds());

        MolConverterSelectionResponse toSmiles = service.convert(
                new MolConverterSelectionRequest(Cxon.ethanol(true), "cxon", "smiles", new String[] {"a3", "a1"}, null));
        // Uids are turned into 1-based positions in the order given, so a3, a1 becomes 3, 1.
        assertArrayEquals(new int[] {3, 1}, toSmiles.getSelectedPositions());
        assertEquals("CCO", toSmiles.getStructure());
    }

    @Test
    void resolversCheckAndTranslateSelections() throws Exception {
        Molecule mol = MolImporter.importMol(Cxon.ethanol(true), "cxon");
        // A known uid passes through unchanged.
        assertArrayEquals(new String[] {"a2"},
                new CxonToCxonSelectionResolver().resolve(mol, new Selection(new String[] {"a2"})).selectedUIds());
        // A uid the molecule lacks is rejected.
        assertThrows(InvalidUIdException.class,
                () -> new CxonToCxonSelectionResolver().resolve(mol, new Selection(new String[] {"a9"})));
        assertThrows(InvalidUIdException.class,
                () -> new CxonToNonCxonSelectionResolver().resolve(mol, new Selection(new String[] {"a1", "a9"})));
        assertArrayEquals(new int[] {2},
                new NonCxonToNonCxonSelectionResolver().resolve(mol, new Selection(new int[] {2})).selectedPositions());
        // For three atoms the valid positions are 1 to 3, so both 0 and 4 are out of range.
        for (int bad : new int[] {0, 4}) {
            assertThrows(IllegalArgumentException.class,
                    () -> new NonCxonToNonCxonSelectionResolver().resolve(mol, new Selection(new int[] {bad})));
            assertThrows(IllegalArgumentException.class,
                    () -> new NonCxonToCxonSelectionResolver().resolve(mol, new Selection(new int[] {bad})));
        }
        // the request decides which resolver applies; a selection of the other kind counts as none
        MolConverterSelectionRequest request = new MolConverterSelectionRequest("CCO", "smiles", "CXON", new String[] {"a1"}, null);
        // An upper-case "CXON" still counts as cxon output, so smiles input makes this a
        // non-cxon-to-cxon conversion, which takes positions.
        assertEquals(ConversionType.NON_CXON_TO_CXON, request.getConversionType());
        // The uids given do not match the positions this conversion expects, so the request
        // reports no selection.
        assertEquals(false, request.hasSelection());
        // With no selection, the response carries no uids.
        assertNull(service.convert(request).getSelectedUIds());
    }

    @Test
    void generatesMissingUidsAndValidatesThem() throws Exception {
        Molecule mol = MolImporter.importMol("CCCC", "smiles");
        // One atom is given a uid before generation, to show how an existing uid is treated.
        mol.getAtom(0).putProperty("uid", "x2");
        AtomUIdHandler.generateAtomUIds(mol);
        // the prefix of the existing uid is reused and its number skipped
        assertArrayEquals(new Object[] {"x2", "x1", "x3", "x4"},
                mol.atoms().stream().map(a -> a.getProperty("uid")).toArray());
        // An empty uid list passes validation.
        AtomUIdHandler.validateAtomUIds(mol, new String[0]);
        // x4 exists but x5 does not, so validation fails.
        InvalidUIdException e = assertThrows(InvalidUIdException.class,
                () -> AtomUIdHandler.validateAtomUIds(mol, new String[] {"x4", "x5"}));
        // The missing uid is named in parentheses in the message.
        assertTrue(e.getMessage().contains("(x5)"));

        Molecule plain = MolImporter.importMol("CC", "smiles");
        AtomUIdHandler.generateAtomUIds(plain);
        // Without an existing uid, the prefix "atom-uid-a" is used and numbering starts at 1, so
        // the second atom gets a2.
        assertEquals("atom-uid-a2", plain.getAtom(1).getProperty("uid"));
    }
}
