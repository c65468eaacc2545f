// Stand-in for the toolkit's MolExportException: a molecule could not be exported.
package beldetia.marvin.io;

public class MolExportException extends Exception {
    public MolExportException(String message) {
        super(message);
    }

    public MolExportException(String message, Throwable cause) {
        super(message, cause);
    }

    public MolExportException(Throwable cause) {
        super(cause);
    }
}
