// Part of the toolkit stand-in: reads and writes the cxon JSON format (molecules with atoms, bonds, groups).
package beldetia.formats;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.openscience.cdk.config.Elements;

final class Cxon {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final List<String> BOND_TYPES = List.of("", "SINGLE", "DOUBLE", "TRIPLE", "AROMATIC");

    private Cxon() {
    }

    /** All molecules of the document become one molecule; dim 2 (3 with any z) when atoms have locations. */
    static Molecule read(String text) throws MolFormatException {
        try {
            JsonNode root = MAPPER.readTree(text);
            Molecule mol = new Molecule();
            mol.setName(root.path("title").asText(null));
            int dim = 0;
            for (JsonNode m : root.path("molecules")) {
                Map<String, MolAtom> byId = new HashMap<>();
                for (JsonNode a : m.path("atoms")) {
                    Elements e = Elements.ofString(a.path("symbol").asText());
                    if (e == Elements.Unknown && !a.path("symbol").asText().matches("\\*|R")) {
                        throw new MolFormatException("unknown element " + a.path("symbol"));
                    }
                    JsonNode loc = a.path("location");
                    MolAtom atom = new MolAtom(e.number(), loc.path("x").asDouble(), loc.path("y").asDouble(), loc.path("z").asDouble());
                    atom.setCharge(a.path("charge").asInt());
                    dim = loc.isObject() ? Math.max(dim, atom.getZ() != 0 ? 3 : 2) : dim;
                    readProperties(a, atom::putProperty);
                    byId.put(a.path("id").asText(), atom);
                    mol.add(atom);
                }
                Function<JsonNode, MolAtom> atom = id -> {
                    if (!byId.containsKey(id.asText())) {
                        throw new IllegalArgumentException("unknown atom " + id);
                    }
                    return byId.get(id.asText());
                };
                for (JsonNode b : m.path("bonds")) {
                    MolBond bond = new MolBond(atom.apply(b.path("startAtom")), atom.apply(b.path("endAtom")),
                            Math.max(1, BOND_TYPES.indexOf(b.path("type").asText())));
                    readProperties(b, bond::putProperty);
                    mol.add(bond);
                }
                for (JsonNode g : m.path("groups")) {
                    Sgroup sg = "SUPERATOM".equals(g.path("type").asText()) ? new SuperatomSgroup(mol) : new Sgroup(mol);
                    if (sg instanceof SuperatomSgroup s) {
                        s.setSubscript(g.path("name").asText(null));
                    }
                    g.path("atoms").forEach(id -> sg.add(atom.apply(id)));
                    mol.addSgroup(sg);
                }
            }
            if (!root.path("molecules").isArray()) {
                throw new MolFormatException("no molecules");
            }
            mol.setDim(dim);
            return mol;
        } catch (Exception e) {
            throw new MolFormatException("Cannot read cxon: " + e.getMessage(), e);
        }
    }

    private static void readProperties(JsonNode owner, BiConsumer<String, Object> put) throws Exception {
        for (Map.Entry<String, JsonNode> p : owner.path("properties").properties()) {
            put.accept(p.getKey(), p.getValue().isTextual() ? p.getValue().asText() : MAPPER.treeToValue(p.getValue(), Object.class));
        }
    }

    /** Contracted superatom groups are written expanded, with their name. */
    static String write(Molecule in) throws MolFormatException {
        Molecule mol = in.hasContractedSgroup() ? in.clone() : in;
        mol.expandSgroups();
        ObjectNode root = MAPPER.createObjectNode();
        root.put("$schema", "https://beldetia.com/schema/cxon/1.40.0/schema.json").put("$version", "1.40.0")
                .put("title", mol.getName() == null ? "" : mol.getName());
        ObjectNode m = root.putArray("molecules").addObject().put("id", "mol1").put("nature", "PLAIN");
        Function<MolAtom, String> id = a -> "a" + (mol.indexOf(a) + 1);
        ArrayNode atoms = m.putArray("atoms");
        for (MolAtom a : mol.getAtomArray()) {
            ObjectNode n = atoms.addObject().put("id", id.apply(a)).put("symbol", a.getSymbol()).put("charge", a.getCharge());
            if (mol.getDim() > 0) {
                n.putObject("location").put("x", a.getX()).put("y", a.getY()).put("z", a.getZ());
            }
            writeProperties(n, a.propertyKeySet(), a::getProperty);
        }
        ArrayNode bonds = m.putArray("bonds");
        for (MolBond b : mol.getBondArray()) {
            ObjectNode n = bonds.addObject().put("id", "b" + (mol.indexOf(b.getAtom1()) + 1) + "-" + (mol.indexOf(b.getAtom2()) + 1))
                    .put("type", BOND_TYPES.get(Math.max(1, Math.min(4, b.getType()))))
                    .put("startAtom", id.apply(b.getAtom1())).put("endAtom", id.apply(b.getAtom2()));
            writeProperties(n, b.propertyKeySet(), b::getProperty);
        }
        ArrayNode groups = m.putArray("groups");
        for (Sgroup sg : mol.getSgroupArray()) {
            ObjectNode g = groups.addObject().put("id", "g" + groups.size());
            if (sg instanceof SuperatomSgroup s) {
                g.put("type", "SUPERATOM").put("name", s.getSubscript());
            }
            ArrayNode members = g.putArray("atoms");
            for (MolAtom a : sg.getAtomArray()) {
                members.add(id.apply(a));
            }
        }
        root.putArray("reactions");
        root.putArray("markushStructures");
        return root.toString();
    }

    /** Numbers and booleans stay JSON values, everything else is written as its string. */
    private static void writeProperties(ObjectNode owner, Set<String> keys, Function<String, Object> get) {
        ObjectNode props = keys.isEmpty() ? null : owner.putObject("properties");
        for (String k : keys) {
            Object v = get.apply(k);
            props.set(k, v instanceof Number || v instanceof Boolean ? MAPPER.valueToTree(v) : props.textNode(String.valueOf(v)));
        }
    }
}
