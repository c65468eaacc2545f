/*
 * Import and export steps shared by both converters. Import reads a structure with the given
 * params and cleans it to 2D when needed. Export strips "uid" properties unless the target is
 * cxon, then turns whatever the exporter returns into a string, Base64-encoding binary or
 * serialized results.
 */
package com.beldetia.marvin.service.molconverter;

import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.sgroup.SuperatomSgroup;

import com.beldetia.marvin.service.clean.CleanException;
import com.beldetia.marvin.service.clean.CleanService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.Consumer;

public class MolFormatConverterUtil {

    /**
     * Each action deletes the "uid" property from one atom or bond, and both are reused for the
     * molecule and for each of its sgroups.
     */
    private final static Consumer<MolAtom> removeAtomUid = a -> a.removeProperty("uid");
    private final static Consumer<MolBond> removeBondUid = b -> b.removeProperty("uid");

    public static Molecule importAndCleanMol(String structure, String inputParams) throws IOException, CleanException {
        var importedMolecule = MolImporter.importMol(structure, inputParams);

        // Molecules reporting a dimension below 2 get 2D coordinates from CleanService; 2D and 3D
        // input is returned as imported.
        if (importedMolecule.getDim() < 2) {
            CleanService.cleanMolecule(importedMolecule, 2);
        }
        return importedMolecule;
    }

    /**
     * Exports molecule to any format. For cxon format ids are in atom properties. Otherwise, we remove uids from atom
     * properties.
     *
     * @param molecule     molecule object to export
     * @param outputParams output format
     * @return molecule string
     * @throws IOException if export fails
     */
    public static String export(Molecule molecule, String outputParams) throws IOException {
        // The test is case-insensitive but exact, so only the string "cxon" in any case keeps
        // uids. Any other params, even ones starting with cxon, strip them from the caller's
        // molecule in place.
        if (!"cxon".equalsIgnoreCase(outputParams)) {
            removeUIdsFromMolecule(molecule);
        }
        // The exporter may return text, raw bytes or some other object, and each case is turned
        // into a string below.
        Object converted = MolExporter.exportToObject(molecule, outputParams);
        if (converted instanceof String) {
            return (String) converted;
        } else if (converted instanceof byte[]) {
            return base64Encode((byte[]) converted);
        } else {
            // An object that is neither a String nor a byte[] is Java-serialized first, so it must
            // be Serializable or writeObject throws.
            return base64Encode(convertToByteArray(converted));
        }
    }

    private static void removeUIdsFromMolecule(Molecule mol) {
        Arrays.stream(mol.getAtomArray()).forEach(removeAtomUid);
        Arrays.stream(mol.getBondArray()).forEach(removeBondUid);
        Arrays.stream(mol.getSgroupArray()).forEach(sgroup -> {
            // The superatom itself is cleared in addition to the sgroup's own atoms and bonds.
            if (sgroup instanceof SuperatomSgroup superatomSgroup) {
                removeAtomUid.accept(superatomSgroup.getSuperAtom());
            }
            Arrays.stream(sgroup.getAtomArray()).forEach(removeAtomUid);
            Arrays.stream(sgroup.getBondArray()).forEach(removeBondUid);
        });
    }

    private static String base64Encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static byte[] convertToByteArray(Object obj) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(obj);
        oos.flush();
        // The stream is flushed and closed before toByteArray, so the array holds the complete
        // serialized form.
        oos.close();
        return baos.toByteArray();
    }
}
