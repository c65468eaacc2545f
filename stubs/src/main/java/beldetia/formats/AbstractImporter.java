// Stand-in for the toolkit's AbstractImporter: the base of a format's import options class.
package beldetia.formats;

public abstract class AbstractImporter {
}
