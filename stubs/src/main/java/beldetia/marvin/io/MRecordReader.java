// Stand-in for the toolkit's MRecordReader: cuts an input into records, one molecule each.
package beldetia.marvin.io;

import java.io.IOException;

public interface MRecordReader {
    /** @return the next record, or null at the end of the input */
    MRecord nextRecord() throws MRecordParseException, IOException;

    /** Passes over the next record without parsing its content; null at the end of the input. */
    MRecord skipRecord() throws MRecordParseException, IOException;
}
