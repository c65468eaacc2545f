// Stand-in for the toolkit's molecule format error.
package beldetia.formats;

import java.io.IOException;

public class MolFormatException extends IOException {
    public MolFormatException(String message) {
        super(message);
    }

    public MolFormatException(String message, Throwable cause) {
        super(message, cause);
    }

    public MolFormatException(Throwable cause) {
        super(cause);
    }
}
