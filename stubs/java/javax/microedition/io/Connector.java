/*
 * Stand-in for J2ME javax.microedition.io.Connector (JSR 75 file URLs only), which is not
 * available outside a J2ME runtime. It opens "file://" URLs over java.io.File.
 */
package javax.microedition.io;

import java.io.File;
import java.io.IOException;

import javax.microedition.io.file.FileConnection;

/**
 * Opens connections from URLs.
 */
public final class Connector {

    private static final String FILE_URL_PREFIX = "file://";

    private Connector() {
    }

    /**
     * Opens a file or directory URL such as "file:///sdcard/app/store"; the file need not exist.
     *
     * @param name the URL
     * @return the connection
     * @throws IOException if the URL is not a file URL
     */
    public static FileConnection open(String name) throws IOException {
        if (!name.startsWith(FILE_URL_PREFIX)) {
            throw new IOException("Not a file URL: " + name);
        }
        return new FileConnection(name, new File(name.substring(FILE_URL_PREFIX.length())));
    }
}
