/*
 * Splits a byte stream into tokens ended by a tab, newline, carriage return or CRLF, reading one
 * byte at a time through a pushback stream instead of the superclass scanner. nextStringToken
 * peeks one byte to tell end of stream apart from an empty field, pushes it back, then lets
 * readStringToken consume bytes up to and including the delimiter.
 */
package com.lorvidex.micoach.client.service.net;

import com.lorvidex.micoach.client.service.net.communication.task.converter.MiCoachMessageConverter;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * <p>
 * StreamTabTokenizer overload for less memory consumption. Reads only one char in one time which is enough for parsing.
 * </p>
 * 
 */
public class CharacterBasedStreamTabTokenizer extends StreamTabTokenizer {

    private static final int EOF = -1;

    private static final char NEW_LINE = '\n';

    private static final char CARRIAGE_RETURN = '\r';

    private static final char TAB = '\t';

    private PushbackInputStream pushbackInputStream;

    /**
     * Constructor.
     * 
     * @param is
     *            stream to read
     * @param contentLength
     *            content length
     * @param readListener
     *            progress listener
     */
    public CharacterBasedStreamTabTokenizer(InputStream is, MiCoachMessageConverter<?> readListener,
            long contentLength) {
        super(is, readListener, contentLength);
        // The default pushback capacity is one byte, and each path below unreads at most one byte
        // right after a read.
        pushbackInputStream = new PushbackInputStream(is);
    }

    @Override
    public synchronized void setPattern(String pattern) {
        // Delimiters are fixed in readStringToken, so a regex could not take effect here.
        throw new IllegalStateException(CharacterBasedStreamTabTokenizer.class.getSimpleName()
                + " does not support custom pattern.");
    }

    @Override
    public synchronized String nextStringToken() throws IOException {
        String retval = null;

        int b = pushbackInputStream.read();
        // At end of stream throwEof raises READ_STRING_BY_SIZE_ERROR, so an empty token comes back
        // only when a delimiter follows directly.
        if (b == EOF) {
            throwEof();
        } else {
            pushbackInputStream.unread(b);
            retval = readStringToken();
        }
        return retval;
    }

    private String readStringToken() throws IOException {
        StringBuilder sb = new StringBuilder();
        int b = pushbackInputStream.read();

        boolean read = true;
        do {
            if ((b == EOF) || (b == TAB) || (b == NEW_LINE)) {
                read = false;
            } else if (b == CARRIAGE_RETURN) {
                b = pushbackInputStream.read();
                if ((b != NEW_LINE) && (b != EOF)) {
                    pushbackInputStream.unread(b);
                }
                read = false;
            } else {
                sb.append((char) b);
                b = pushbackInputStream.read();
            }
        } while (read);

        return sb.toString();
    }
}
