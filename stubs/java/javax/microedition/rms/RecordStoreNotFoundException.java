/*
 * Stand-in for J2ME javax.microedition.rms.RecordStoreNotFoundException (MIDP), which is not
 * available outside a J2ME runtime.
 */
package javax.microedition.rms;

/**
 * A record store does not exist.
 */
public class RecordStoreNotFoundException extends RecordStoreException {

    /**
     * Unlike MIDP, no constructor taking a message.
     */
    private static final long serialVersionUID = 1L;
}
