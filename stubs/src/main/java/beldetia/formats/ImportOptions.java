// Stand-in for the toolkit's ImportOptions: marks a class that holds a format's import options.
package beldetia.formats;

public interface ImportOptions {
}
