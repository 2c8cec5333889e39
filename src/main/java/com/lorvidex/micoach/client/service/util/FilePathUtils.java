package com.lorvidex.micoach.client.service.util;

import android.app.Application;

/**
 * Converts the "file://" URLs that the file path provider gives into file system paths.
 */
public final class FilePathUtils {

    private static final String FILE_PATH_PREFIX = "file://";

    private FilePathUtils() {
    }

    /**
     * @param path
     *            a path, with or without the "file://" prefix.
     * @return the path without the prefix, the app's "/data/data/{package}" folder resolved to the app's
     *         data folder as javax.microedition.io.Connector resolves it; a path without it is returned unchanged.
     */
    public static String convertToRealPath(String path) {
        if (path != null && path.startsWith(FILE_PATH_PREFIX)) {
            String real = path.substring(FILE_PATH_PREFIX.length());
            try {
                // This static helper has no Context, so it fetches the current Application through
                // reflection. Any reflective or runtime failure, including a null application,
                // makes it return the stripped path instead.
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                String appRoot = "/data/data/" + app.getPackageName();
                return real.startsWith(appRoot) ? app.getDataDir() + real.substring(appRoot.length()) : real;
            } catch (ReflectiveOperationException | RuntimeException e) {
                return real;
            }
        }
        return path;
    }
}
