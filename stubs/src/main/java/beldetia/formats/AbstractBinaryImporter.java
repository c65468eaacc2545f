// Stand-in for the toolkit's AbstractBinaryImporter: the base of a binary format's import options class.
package beldetia.formats;

public abstract class AbstractBinaryImporter extends AbstractImporter {
}
