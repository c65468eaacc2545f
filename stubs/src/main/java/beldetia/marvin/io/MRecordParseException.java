// Stand-in for the toolkit's MRecordParseException: a record could not be cut from the input.
package beldetia.marvin.io;

public class MRecordParseException extends Exception {
}
