package com.lorvidex.micoach.persistency.narration;

import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.data.UpdateProgressInterface;
import com.google.inject.Inject;

import de.akquinet.android.androlog.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Copies media and the narration file between phone memory and SD card through file connections,
 * reporting percent progress to a callback. Not thread safe: progress state lives in fields.
 */
public class LegacyMediaMigrationService implements MediaMigrationService {
    private final static String LOGID = LegacyMediaMigrationService.class.getSimpleName();

    @Inject
    private FilePathProvider filePathProvider;

    private UpdateProgressInterface mProgressCallbackInterface;
    private int mNumberOfItemsMovedSoFar;
    private int mTotalNumberOfItemsToMove;

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * The callback field doubles as an in-progress flag, so a second call during a move returns
     * false without touching the running one. Every return path must reset it to null.
     */
    @Override
    public boolean moveMediaTo(MediaStorageLocation destination, UpdateProgressInterface progressCallbackInterface) {

        // If this is called again whilst we're doing a move then return
        // immediately
        if (mProgressCallbackInterface != null) {
            return false;
        }

        // Counters are reset per call because the recursive copy adds to them across the whole
        // tree.
        mTotalNumberOfItemsToMove = 0;
        mNumberOfItemsMovedSoFar = 0;
        mProgressCallbackInterface = progressCallbackInterface;

        // Set up the directory/file paths for the move of this particular media
        String destRootPath;
        String sourceRootPath;

        // narr description file paths
        String destNarrFolderPath;
        String sourceNarrFolderPath;
        if (destination == MediaStorageLocation.INTERNAL) {
            destRootPath = filePathProvider.getPhoneMemMediaPath();
            sourceRootPath = filePathProvider.getSDCardMediaPath();

            destNarrFolderPath = filePathProvider.getPhoneNarrFolderPath();
            sourceNarrFolderPath = filePathProvider.getSDCardNarrFolderPath();
        } else if (destination == MediaStorageLocation.EXTERNAL) {
            destRootPath = filePathProvider.getSDCardMediaPath();
            sourceRootPath = filePathProvider.getPhoneMemMediaPath();

            destNarrFolderPath = filePathProvider.getSDCardNarrFolderPath();
            sourceNarrFolderPath = filePathProvider.getPhoneNarrFolderPath();
        } else {
            // wrong parameter passed
            mProgressCallbackInterface = null;
            return false;
        }

        // Work out how many items there are to move. We use this number, along
        // with how many we moved so far, to send back to the callback a
        // percentage completed
        boolean result = true;
        // A listing failure is logged and yields a partial or zero count, which then takes the
        // empty-directory path below.
        mTotalNumberOfItemsToMove = discoverNumberOfItemsToMove(sourceRootPath);
        Log.d("Client", "Number of items to move: " + mTotalNumberOfItemsToMove);
        // Also guards the percent division in the copy loop against a zero total.
        if (mTotalNumberOfItemsToMove != 0) {
            // There are items to move - Now move whatever it is we've been
            // tasked with and report back to progress callback as you go
            result = moveAllFilesFromDirToDir(sourceRootPath, destRootPath);
            if (result) {

                // We consider this as unsuccessful unless every counted item
                // was copied. To do that we compare the total count of
                // items to what we've copied as we've gone
                if (mTotalNumberOfItemsToMove == mNumberOfItemsMovedSoFar) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } else {
            // There were no items to move. Create an empty directory so i can
            // see on the file browser that our target
            // exists/worked
            try {
                FileConnection fc = (FileConnection) Connector.open(destRootPath);
                if (!fc.exists()) {
                    fc.mkdir();
                }
            } catch (Exception e) {
                Log.d("unable to create media dir", e.toString());
            }
        }

        // Now copy the narr description file

        if (result) {
            String sourceFilePath = sourceNarrFolderPath + "narration_file.dat";
            String destFilePath = destNarrFolderPath + "narration_file.dat";
            if (fileExists(sourceFilePath)) {
                // if there is a narration file to move
                result = copyFile(sourceFilePath, destFilePath);
            }
        }

        // clean up the progress callback
        mProgressCallbackInterface = null;

        return result;
    }

    // Using file connections you can't move files, so they are copied by
    // reading from the source files and writing to the destination files.
    // The original files are left in place.
    // This methods travels the entire directory structure depth first and
    // recursively
    @Override
    public boolean moveAllFilesFromDirToDir(String sourceDir, String destDir) {

        Log.d("Client", "moveAllFilesFromDirToDir entry " + "   sourceDir:[" + sourceDir + "]" + "   dest:[" + destDir
                + "]");

        FileConnection fc = null;
        boolean success = true;

        try {

            // The destination is opened first so the target directory exists before any file is
            // written into it.
            fc = (FileConnection) Connector.open(destDir);
            if (!fc.exists()) {
                fc.mkdir();
            }

            // This reassignment drops the destination connection without closing it; only the
            // source connection is closed in finally.
            fc = (FileConnection) Connector.open(sourceDir);

            String nextElem;
            int percent = 0;
            Enumeration<String> list = fc.list();

            // Entries ending in "/" are directories; everything else counts as one file, matching
            // the counting in discoverNumberOfItemsToMove.
            while (list.hasMoreElements()) {
                nextElem = list.nextElement();
                if (nextElem.endsWith("/")) {
                    // this is a directory
                    String destDirSubdirectory = destDir + nextElem;

                    FileConnection destDirfileConn = (FileConnection) Connector.open(destDirSubdirectory);

                    if (destDirfileConn == null) {
                        throw new Exception();
                    }

                    // Create the directory
                    if (!destDirfileConn.exists()) {
                        destDirfileConn.mkdir();
                    }

                    // and recursively deal with what is inside.
                    if (!moveAllFilesFromDirToDir(sourceDir + nextElem, destDirSubdirectory)) {
                        throw new Exception();
                    }

                } else {
                    String sourceFilePath = fc.getURL() + nextElem;
                    String destFilePath = destDir + nextElem;

                    // this is a file
                    success = copyFile(sourceFilePath, destFilePath);
                    if (!success) {
                        throw new Exception();
                    }
                    mNumberOfItemsMovedSoFar++;
                    // Integer percent, e.g. 3 of 8 moved gives 300 / 8 = 37.
                    percent = (mNumberOfItemsMovedSoFar * 100) / mTotalNumberOfItemsToMove;
                    boolean result = mProgressCallbackInterface.progressReport(percent);
                    // A false reply from the callback aborts the rest of this directory via the
                    // catch below.
                    if (!result) {
                        // our callback indicates we should stop the move
                        throw new Exception();
                    }
                }
            }

        } catch (Throwable t) {
            success = false;
            logger.warn("Error moving files", t);

        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (Throwable t) {
                    logger.warn("Error closing file", t);
                }
            }
        }
        return success;
    }

    @Override
    public int discoverNumberOfItemsToMove(String sourceDir) {

        FileConnection fc = null;
        int resultCount = 0;

        try {

            fc = (FileConnection) Connector.open(sourceDir);

            String nextElem;
            Enumeration<String> list = fc.list();

            while (list.hasMoreElements()) {
                nextElem = list.nextElement();
                if (nextElem.endsWith("/")) {
                    // this is a directory
                    String sourceDirSubdirectory = sourceDir + nextElem;
                    // now recurse through that directory so we can get a
                    // sub-total
                    resultCount += discoverNumberOfItemsToMove(sourceDirSubdirectory);
                } else {
                    // this is a file
                    resultCount++;
                }
            }

        } catch (Throwable t) {
            logger.warn("Error discover files", t);
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (Throwable t) {
                    logger.warn("Error close file", t);
                }
            }
        }
        return resultCount;
    }

    /**
     * Copies byte by byte in 1 KB chunks, then treats a size mismatch as failure. Existing
     * destination files are overwritten in place. Streams and connections are closed on every
     * path.
     */
    private boolean copyFile(String sourceFilePath, String destFilePath) {

        boolean success = true;
        byte[] buf = new byte[1024];
        FileConnection sourceFile = null;
        FileConnection destFile = null;
        InputStream is = null;
        OutputStream os = null;

        try {
            sourceFile = (FileConnection) Connector.open(sourceFilePath);
            destFile = (FileConnection) Connector.open(destFilePath);

            Log.d(LOGID, "Copying file: " + sourceFilePath + "    to " + destFilePath);

            if (!destFile.exists()) {
                destFile.create();
            } else {
                destFile.truncate(0);
            }

            is = sourceFile.openInputStream();
            os = destFile.openOutputStream();
            int len;

            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }

            is.close();
            is = null;
            os.close();
            os = null;

            // Do some simple checks to make sure it all worked properly
            if (sourceFile.fileSize() != destFile.fileSize()) {
                success = false;
            }

        } catch (Exception e) {
            success = false;
            logger.warn("Error copy files", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                logger.warn("Error closing file", e);
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                logger.warn("Error closing file", e);
            }
            try {
                if (sourceFile != null) {
                    sourceFile.close();
                }
            } catch (Exception e) {
                logger.warn("Error closing file", e);
            }
            try {
                if (destFile != null) {
                    destFile.close();
                }
            } catch (Exception e) {
                logger.warn("Error closing file", e);
            }
        }
        return success;
    }

    /**
     * Any error opening the path is treated as "does not exist".
     */
    private boolean fileExists(String filePath) {

        boolean exists = false;
        FileConnection f;
        try {
            f = (FileConnection) Connector.open(filePath);
            exists = f.exists();
        } catch (Exception e) {
            logger.warn("Error checking file", e);
        }
        return exists;
    }

}
