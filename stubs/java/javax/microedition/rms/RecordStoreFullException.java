/*
 * Stand-in for J2ME javax.microedition.rms.RecordStoreFullException (MIDP), which is not available
 * outside a J2ME runtime.
 */
package javax.microedition.rms;

/**
 * A record store has no room left.
 */
public class RecordStoreFullException extends RecordStoreException {

    /**
     * Unlike MIDP, no constructor taking a message.
     */
    private static final long serialVersionUID = 1L;
}
