// Stand-in for the toolkit's TextExporter: marks an exporter to a text format.
package beldetia.formats;

public interface TextExporter {
}
