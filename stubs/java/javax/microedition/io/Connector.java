/*
 * Stand-in for J2ME javax.microedition.io.Connector (JSR 75 file URLs only), which is not
 * available outside a J2ME runtime. It opens "file://" URLs over java.io.File. The device's app data
 * folder "/data/data/<package>" is the running app's own data folder, as on a phone.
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

    private static final String DATA_ROOT = "/data/data/";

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
        // Other schemes give a plain IOException, while MIDP's Connector opens other protocols and
        // throws ConnectionNotFoundException for unsupported ones.
        if (!name.startsWith(FILE_URL_PREFIX)) {
            throw new IOException("Not a file URL: " + name);
        }
        return new FileConnection(name, new File(devicePath(name.substring(FILE_URL_PREFIX.length()))));
    }

    private static String devicePath(String path) {
        // javax classes may sit outside the app's class loader (as under Robolectric), so the running
        // app is reached through the thread's context class loader.
        try {
            Object app = Class.forName("android.app.ActivityThread", true, Thread.currentThread().getContextClassLoader())
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                String appRoot = DATA_ROOT + app.getClass().getMethod("getPackageName").invoke(app);
                if (path.startsWith(appRoot)) {
                    return app.getClass().getMethod("getDataDir").invoke(app) + path.substring(appRoot.length());
                }
            }
        } catch (ReflectiveOperationException e) {
            // no Android runtime: the path stays as it is
        }
        return path;
    }
}
