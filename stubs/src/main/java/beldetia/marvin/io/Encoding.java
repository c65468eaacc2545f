// Stand-in for the toolkit's Encoding: the character encoding of an input, by its charset name.
package beldetia.marvin.io;

public record Encoding(String name) {
}
