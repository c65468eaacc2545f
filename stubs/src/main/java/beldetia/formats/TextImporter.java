// Stand-in for the toolkit's TextImporter: marks an importer of a text format.
package beldetia.formats;

public interface TextImporter {
}
