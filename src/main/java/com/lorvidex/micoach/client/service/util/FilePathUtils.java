package com.lorvidex.micoach.client.service.util;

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
     * @return the path without the prefix; a path without it is returned unchanged.
     */
    public static String convertToRealPath(String path) {
        if (path != null && path.startsWith(FILE_PATH_PREFIX)) {
            return path.substring(FILE_PATH_PREFIX.length());
        }
        return path;
    }
}
