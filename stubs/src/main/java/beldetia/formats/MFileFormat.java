// Stand-in for the toolkit's MFileFormat: the known file formats; flag 65536 marks a multi-line format
// that may also be written on one line with "\n" sequences.
package beldetia.formats;

public enum MFileFormat {
    CSV("csv", 0),
    SMILES("smiles", 0),
    MOL("mol", 65536),
    NAME("name", 0),
    CXON("cxon", 0),
    VMN("vmn", 0);

    private final String name;
    private final long flags;

    MFileFormat(String name, long flags) {
        this.name = name;
        this.flags = flags;
    }

    public String getName() {
        return name;
    }

    public boolean isFlagSet(long flag) {
        return (flags & flag) != 0;
    }
}
