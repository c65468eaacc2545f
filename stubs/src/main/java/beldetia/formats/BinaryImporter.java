// Stand-in for the toolkit's BinaryImporter: marks an importer of a binary format giving T.
package beldetia.formats;

public interface BinaryImporter<T> {
}
