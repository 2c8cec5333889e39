/*
 * Picks a base directory for log files: external storage when it is mounted and available,
 * otherwise the data directory, then the download cache directory, throwing FileNotFoundException
 * if none of these exists. The result always ends in '/' so that callers can append a name
 * directly.
 */
package com.lorvidex.micoach.logging.reporter;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;

public class LogUtils {

    public static String getTempStorageDir() throws FileNotFoundException {
        String state = Environment.getExternalStorageState();
        File sdDir = Environment.getExternalStorageDirectory();
        
        String baseDir = null;
        if (!Environment.MEDIA_MOUNTED.equals(state) || sdDir == null) {
            File dataDir = Environment.getDataDirectory();
            File cacheDir = Environment.getDownloadCacheDirectory();
            if (dataDir != null) {
                baseDir = dataDir.getPath();
            } else if (cacheDir != null) {
                baseDir = cacheDir.getPath();
            } else {
                throw new FileNotFoundException("Can not find a path to write the logs.");
            }
        } else {
            baseDir = sdDir.getPath();
        }

        return baseDir + "/";
    }

}
