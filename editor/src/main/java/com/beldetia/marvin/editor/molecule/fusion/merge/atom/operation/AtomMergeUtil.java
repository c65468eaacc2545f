/*
 * Folds the guest atom's properties into the host atom in place, mostly letting the guest win.
 * merge() moves the host to the guest's location and resets its implicit hydrogens. It then merges
 * mapping, electron-shell, query and valence properties, labels, element, query string and stereo
 * group, in an order that later steps depend on. Integer values on the guest act as commands on
 * the host: 255 decrements, 257 increments and -1 leaves the value unchanged.
 */
package com.beldetia.marvin.editor.molecule.fusion.merge.atom.operation;

import beldetia.struc.MolAtom;

import com.beldetia.marvin.editor.model.properties.NonVisiblePropertyKey;

public class AtomMergeUtil {

    private final MolAtom hostAtom;
    private final MolAtom guestAtom;

    public AtomMergeUtil(MolAtom hostAtom, MolAtom guestAtom) {
        this.hostAtom = hostAtom;
        this.guestAtom = guestAtom;
    }

    public void merge() {

        // A null guest, or a guest that is the host itself, leaves the host unchanged. hostAtom is
        // not checked and must not be null.
        if (guestAtom == null || guestAtom == hostAtom) {
            return;
        }

        hostAtom.setLocation(guestAtom.getLocation());
        hostAtom.setImplicitHcount(0);

        // A guest with atomic number 209 or 210 contributes only its atom map, and every later
        // step is skipped.
        if (isAtomMappingProperty(guestAtom)) {
            applyMapping(hostAtom, guestAtom);
            return;
        }

        // An existing nonzero atom map on the host is kept.
        if (hostAtom.getAtomMap() == 0) {
            applyMapping(hostAtom, guestAtom);
        }

        new ElectronShellPropertiesMerger(hostAtom, guestAtom).mergeElectronShellProperties();

        mergePropsOf(hostAtom, guestAtom);
        mergeAliasString(hostAtom, guestAtom);
        mergeValueString(hostAtom, guestAtom);
        // A concrete guest element replaces the host's atomic number, R-group, mass number and
        // atom list. A guest with atomic number 0, or a query-string atom, keeps the host's
        // identity.
        if (guestAtom.getAtno() != 0 && !isQueryStringProperty(guestAtom)) {
            hostAtom.setAtno(guestAtom.getAtno());
            hostAtom.setRgroup(guestAtom.getRgroup());
            hostAtom.setMassno(guestAtom.getMassno());
            hostAtom.setList(guestAtom.getList());
        }
        // Runs after the element copy, so its test of the host's atomic number sees the updated
        // value.
        mergeQueryString(hostAtom, guestAtom);
        mergeStereoGroupInformation(hostAtom, guestAtom);

    }

    private void mergeQueryString(MolAtom hostAtom, MolAtom guestAtom) {
        // The guest's query string is copied only onto a host that has none. The guest must be a
        // bare query (atomic number 0 or a query-string atom, with no charge, no query properties
        // and no bonds), or the host must have atomic number 0 and no query properties.
        if (hostAtom.getQueryString() == null && guestAtom.getQueryString() != null &&
                (((guestAtom.getAtno() == 0 || isQueryStringProperty(guestAtom)) &&
                        !guestAtom.hasCharge() && !guestAtom.hasQProps() && guestAtom.getBondCount() == 0) ||
                hostAtom.getAtno() == 0 && !hostAtom.hasQProps())) {
            hostAtom.setQueryString(guestAtom.getQueryString());
        }
    }

    private void mergeValueString(MolAtom hostAtom, MolAtom guestAtom) {
        String valueString = guestAtom.getExtraLabel();
        if (valueString != null && valueString.length() != 0) {
            hostAtom.setExtraLabel(valueString);
        }
    }

    private void mergeAliasString(MolAtom hostAtom, MolAtom guestAtom) {
        String guestAliasstr = guestAtom.getAliasstr();
        if (guestAliasstr != null && guestAliasstr.length() != 0) {
            hostAtom.setAliasstr(guestAliasstr);
        }
    }


    private void applyMapping(MolAtom hostAtom, MolAtom guestAtom) {
        if (hostAtom.isMappable())
            hostAtom.setAtomMap(guestAtom.getAtomMap());
    }

    private boolean isAtomMappingProperty(MolAtom atom) {
        return atom.getAtno() == 209 || atom.getAtno() == 210;
    }

    private void mergeStereoGroupInformation(MolAtom hostAtom, MolAtom guestAtom) {
        // Applies only to a query-like guest with a stereo group. A matching type and number turn
        // the host's group off: for example host 2/1 and guest 2/1 give 0/1, while guest 2/3 gives
        // 2/3.
        if ((guestAtom.getAtno() == 0 || isQueryStringProperty(guestAtom)) && guestAtom.getStereoGroupType() != 0) {
            if (hostAtom.getStereoGroupType() == guestAtom.getStereoGroupType() &&
                    hostAtom.getStereoGroupNumber() == guestAtom.getStereoGroupNumber()) {
                hostAtom.setStereoGroupType(0);
                hostAtom.setStereoGroupNumber(1);
            } else {
                hostAtom.setStereoGroupType(guestAtom.getStereoGroupType());
                hostAtom.setStereoGroupNumber(guestAtom.getStereoGroupNumber());
            }
        }
    }

    private boolean isQueryStringProperty(MolAtom atom) {
        // A guest matching this test is treated like atomic number 0 in the checks above.
        return atom.getAtno() == 131 && atom.getQueryString() != null && atom.getBondCount() == 0;
    }

    private void mergePropsOf(MolAtom hostAtom, MolAtom guestAtom) {

        // A concrete guest element discards the host's query properties before the guest's are
        // applied.
        if (guestAtom.getAtno() != 0 && !isQueryStringProperty(guestAtom))
            hostAtom.clearQProps();
        changeValenceProperty(hostAtom, guestAtom);
        changeQueryProperties(hostAtom, guestAtom);
        int hostAtomAromaticity = hostAtom.getQueryAromaticity();
        int guestAtomAromaticity = guestAtom.getQueryAromaticity();
        if (hostAtomAromaticity == 0) {
            hostAtom.setQueryAromaticity(guestAtomAromaticity);
        } else if (guestAtomAromaticity == 1 && guestAtom.getAtno() == 0) {
            hostAtom.incQueryAromaticity();
        }
        int guestAtomSaturation = guestAtom.getQPropAsInt("u");
        // Saturation toggles. An unset host (-1) takes the guest's value and a set host is
        // cleared: host -1 with guest 1 gives 1, and host 1 with guest 1 gives -1.
        if (guestAtomSaturation != -1) {
            int hostAtomSaturation = hostAtom.getQPropAsInt("u");
            hostAtomSaturation = hostAtomSaturation == -1 ? guestAtomSaturation : -1;
            hostAtom.setQProp("u", hostAtomSaturation);
        }
        // The formatted label always follows the guest: it is copied when present and removed from
        // the host otherwise.
        if (guestAtom.getProperty(NonVisiblePropertyKey.GRAPHICAL_PROPERTY_FORMATTED_LABEL.toString()) != null) {
            hostAtom.putProperty(NonVisiblePropertyKey.GRAPHICAL_PROPERTY_FORMATTED_LABEL.toString(),
                    guestAtom.getProperty(NonVisiblePropertyKey.GRAPHICAL_PROPERTY_FORMATTED_LABEL.toString()));
        } else {
            hostAtom.removeProperty(NonVisiblePropertyKey.GRAPHICAL_PROPERTY_FORMATTED_LABEL.toString());
        }
        // Runs last, so guest property values overwrite host values stored under the same key.
        addAtomProperties(hostAtom, guestAtom);
    }

    private void changeValenceProperty(MolAtom hostAtom, MolAtom guestAtom) {

        if (guestAtom.getValenceProp() == 255) {
            hostAtom.decValenceProp();
        } else if (guestAtom.getValenceProp() == 257) {
            hostAtom.incValenceProp();
        } else if (guestAtom.getValenceProp() == -1) {
        } else if (guestAtom.getAtno() == 0 || hostAtom.getAtno() == 0) {
            hostAtom.setValenceProp(guestAtom.getValenceProp());
        } else if (guestAtom.getValenceProp() >= 0) {
            int prop = hostAtom.getValenceProp();
            int[] minmax = hostAtom.getValencePropMinMax();
            prop = findMaxProp(guestAtom.getValenceProp(), prop, minmax[1]);
            hostAtom.setValenceProp(prop);
        }
    }

    private void changeQueryProperties(MolAtom hostAtom, MolAtom guestAtom) {
        changeQProperty("H", hostAtom, guestAtom);
        changeQProperty("X", hostAtom, guestAtom);
        changeQProperty("R", hostAtom, guestAtom);
        changeQProperty("r", hostAtom, guestAtom);
        changeQProperty("rb", hostAtom, guestAtom);
        changeQProperty("s", hostAtom, guestAtom);
        changeQProperty("D", hostAtom, guestAtom);
        changeQProperty("h", hostAtom, guestAtom);
    }

    private void changeQProperty(String name, MolAtom hostAtom, MolAtom guestAtom) {
        int aprop = guestAtom.getQPropAsInt(name);
        if (aprop == 255) {
            hostAtom.decQProp(name);
        } else if (aprop == 257) {
            hostAtom.incQProp(name);
        } else if (aprop == 256) {
            hostAtom.setQProp(name, 256);
        } else if (aprop == -1) {
        } else if (guestAtom.getAtno() == 0 || hostAtom.getAtno() == 0) {
            hostAtom.setQProp(name, aprop);
        } else if (aprop >= 0) {
            int prop = findValidQPropAccordingToName(name, aprop, hostAtom);
            hostAtom.setQProp(name, prop);
        } else if (aprop == -2) {
            hostAtom.setQProp(name, -2);
        }
    }

    private int findMaxProp(int aprop, int prop, int max) {

        // A negative host value gives 0. For example aprop 2, prop 3 and max 4 give 4, and aprop
        // 1, prop 2 give 3.
        if (prop < 0) {
            return 0;
        } else if (prop + aprop > max) {
            return max;
        }
        return prop + aprop;
    }

    private int findLargerProp(int aprop, int prop) {

        // A negative host value gives the guest's value: aprop 2 with prop -1 gives 2, and with
        // prop 5 gives 5.
        if (prop >= 0) {
            return prop >= aprop ? prop : aprop;
        }
        return aprop;
    }

    private int findValidQPropAccordingToName(String name, int aprop, MolAtom that) {
        if (name.equals("r")) {
            return findLargerProp(aprop, that.getQPropAsInt(name));
        }
        return findMaxProp(aprop, that.getQPropAsInt(name), that.getQPropMinMax(name)[1]);
    }

    private void addAtomProperties(MolAtom hostAtom, MolAtom guestAtom) {
        guestAtom.propertyKeySet().forEach(key -> hostAtom.putProperty(key, guestAtom.getProperty(key)));

    }

}
