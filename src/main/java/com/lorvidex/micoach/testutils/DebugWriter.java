/*
 * Appends text lines to a timestamped file inside an existing folder on external storage.
 * updateFileName must first succeed in building a path, or both write methods do nothing.
 * writeDebug appends only while the logger has debug enabled; write appends only when external
 * storage has enough free space. All public methods synchronize on the instance, so the chosen
 * path and the appends are not interleaved across threads.
 */
package com.lorvidex.micoach.testutils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DebugWriter {

    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes, the free space write demands before it appends.
     */
    private static final int REQUIRED_FREE_SPACE = 20 * 1024 * 1024;
    private static final Logger LOGGER = LoggerFactory.getLogger(DebugWriter.class);
    /**
     * Full path of the current output file; null until updateFileName finds an existing folder.
     */
    private String debugFileName;

    public synchronized String updateFileName(String debugLogFilePrefix) {
        return updateFileName(debugLogFilePrefix, "");
    }

    public synchronized String updateFileName(String debugLogFilePrefix, String debugFolderName) {
        // MMddHHmm keeps only month, day, hour and minute, so calls within the same minute give
        // the same path and later writes append to one file.
        SimpleDateFormat timeFormat = new SimpleDateFormat("MMddHHmm");
        String externalStorageFolder = getExternalFolderPath(debugFolderName);
        String filePath = null;

        // A missing folder leaves the previous debugFileName in place and returns null.
        if (externalStorageFolder != null) {
            filePath = externalStorageFolder + "/" + debugLogFilePrefix + "_" + timeFormat.format(new Date()) + ".txt";
            this.debugFileName = filePath;
        }
        return filePath;
    }

    private String getExternalFolderPath(String debugFolderName) {
        String retval = null;
        @SuppressWarnings("deprecation")
        File logPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + debugFolderName);

        // The folder is never created here; with an empty folder name the path is the storage root
        // plus a slash, which names the root itself.
        if (logPath.isDirectory()) {
            retval = logPath.getAbsolutePath();
        }
        return retval;
    }

    public synchronized void writeDebug(String aResult) {
        if (this.debugFileName != null) {
            if (LOGGER.isDebugEnabled()) {
                append(aResult);
            }
        }
    }

    public synchronized void write(String aResult) {
        if (this.debugFileName != null) {
            if (hasFreeSpace(REQUIRED_FREE_SPACE)) {
                append(aResult);
            }
        }
    }

    /**
     * Opens in append mode and closes on every call, ending each entry with CRLF; any error is
     * logged at debug level and swallowed.
     */
    private void append(String result) {
        try {
            @SuppressWarnings("resource")
            FileWriter debugWriter = new FileWriter(this.debugFileName, true);

            debugWriter.write(result + "\r\n");
            debugWriter.close();
        } catch (Throwable t) {
            LOGGER.debug("Error during write debug log.", t);
        }
    }

    private boolean hasFreeSpace(long requiredFreeSpace) {
        @SuppressWarnings("deprecation")
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        // Both factors are widened to long before multiplying, so 4096-byte blocks × 1,000,000
        // blocks = 4,096,000,000 does not overflow int.
        long freeSpace = availableBlocks * blockSize;

        return freeSpace > requiredFreeSpace;
    }
}
