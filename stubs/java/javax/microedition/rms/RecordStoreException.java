/*
 * Stand-in for J2ME javax.microedition.rms.RecordStoreException (MIDP), which is not available
 * outside a J2ME runtime.
 */
package javax.microedition.rms;

/**
 * A record store failed.
 */
public class RecordStoreException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception without a message.
     */
    public RecordStoreException() {
        super();
    }

    /**
     * Creates the exception.
     *
     * @param message what went wrong
     */
    public RecordStoreException(String message) {
        super(message);
    }
}
