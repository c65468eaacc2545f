package com.beldetia.marvin.service;

/**
 * Ethanol in cxon with the atom uids a1, a2, a3 (or without the uid of the oxygen).
 */
public final class Cxon {

    /**
     * %s sits inside the oxygen's object, so the inserted text must begin with a comma.
     */
    private static final String ETHANOL = """
            {"molecules":[{"atoms":[
            {"id":"a1","symbol":"C","location":{"x":0,"y":0,"z":0},"properties":{"uid":"a1"}},
            {"id":"a2","symbol":"C","location":{"x":1.3,"y":0.75,"z":0},"properties":{"uid":"a2"}},
            {"id":"a3","symbol":"O","location":{"x":2.6,"y":0,"z":0}%s}],
            "bonds":[{"type":"SINGLE","startAtom":"a1","endAtom":"a2"},{"type":"SINGLE","startAtom":"a2","endAtom":"a3"}]}]}
            """;

    public static String ethanol(boolean oxygenUid) {
        // False leaves a3 without a uid, which the tests use for the missing-uid case.
        return ETHANOL.formatted(oxygenUid ? ",\"properties\":{\"uid\":\"a3\"}" : "");
    }

    private Cxon() {
    }
}
