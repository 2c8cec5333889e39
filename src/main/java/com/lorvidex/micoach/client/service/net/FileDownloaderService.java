package com.lorvidex.micoach.client.service.net;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.converter.MiCoachMessageConverter;
import com.lorvidex.micoach.client.service.util.FilePathUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloader file from server.
 * 
 * 
 */
public class FileDownloaderService {

    /** Buffer size for reading from connection. */
    private static final int BUFFER_SIZE = 131072;

    private static final int STREAM_BUFFER_SIZE = 1048576;

    /**
     * Logger for this class.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 
     * @param inputStream
     *            connection content stream
     * @param filePath
     *            stream is copied to this file
     * @param responseConverter
     *            response converter will be updated with read progress
     * @param responseSize
     *            size of the response for progress calculation
     * @return download result with the read length
     * @throws IOException
     *             any I/O exception
     */
    public HttpDownloadResult writeStreamToFile(InputStream inputStream, String filePath,
            MiCoachMessageConverter<?> responseConverter, long responseSize) throws IOException {
        return writeStreamToFile(inputStream, filePath, responseConverter, responseSize, false);
    }

    /**
     * Writes stream to file.
     * 
     * @param inputStream
     *            connection content stream
     * @param filePath
     *            stream is copied to this file
     * @param responseConverter
     *            response converter will be updated with read progress
     * @param responseSize
     *            size of the response for progress calculation
     * @param hashRequired
     *            if false, no hash will be calculated
     * @return download result with the read length and the MD5 hash, if required
     * @throws IOException
     *             any I/O exception
     */
    public HttpDownloadResult writeStreamToFile(InputStream inputStream, String filePath,
            MiCoachMessageConverter<?> responseConverter, long responseSize, boolean hashRequired) throws IOException {
        String cacheFilePath = FilePathUtils.convertToRealPath(filePath);
        logger.debug("Writing input stream to file. File path: {}", cacheFilePath);

        byte[] buf = new byte[BUFFER_SIZE];
        BufferedInputStream bis = new BufferedInputStream(inputStream, STREAM_BUFFER_SIZE);
        // Clears any earlier copy so the output holds only this download.
        removeFileIfExists(cacheFilePath);
        FileOutputStream os = new FileOutputStream(cacheFilePath);
        BufferedOutputStream bos = new BufferedOutputStream(os);
        long readBytes = 0;
        int len;
        String md5Hash = null;
        MessageDigest md5 = null;

        if (hashRequired) {
            try {
                md5 = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException("MD5 digest not available.");
            }
        }

        // Each chunk goes to the file and digest, then the running total and percentage are
        // reported.
        while ((len = bis.read(buf)) > -1) {
            bos.write(buf, 0, len);
            if (hashRequired) {
                md5.update(buf, 0, len);
            }
            readBytes += len;
            // Progress uses responseSize as the divisor; with -1 it goes negative, and with 0 it
            // divides by zero in double arithmetic.
            responseConverter.onRead(readBytes, len, (int) Math.floor((readBytes / (double) responseSize) * 100));
        }

        // A size of -1 means unknown length and skips the check; any other mismatch aborts before
        // the hash is built.
        if ((responseSize > -1) && (responseSize != readBytes)) {
            ServerCommunicationException customException = new ServerCommunicationException(
                    ServerCommunicationErrorCodes.DOWNLOAD_SIZE_MISMATCH);
            // Thrown before flush and close, so the file stays partly written and both streams
            // stay open.
            throw customException;
        }

        if (hashRequired) {
            // Signum 1 keeps the digest positive; toString(16) drops leading zeros, restored below
            // to give 32 hex chars.
            BigInteger bi = new BigInteger(1, md5.digest());
            md5Hash = new String(bi.toString(16));

            // prepend a zero if necessary
            while (md5Hash.length() < 32) {
                md5Hash = "0" + md5Hash;
            }
        }

        bos.flush();
        bos.close();
        inputStream.close();
        return new HttpDownloadResult(md5Hash, readBytes);
    }

    /**
     * @param cacheFilePath
     *            file path
     */
    private void removeFileIfExists(String cacheFilePath) {
        File file = new File(cacheFilePath);
        if (file.exists()) {
            logger.trace("Removing cache file ({}).", cacheFilePath);
            file.delete();
        } else {
            logger.trace("File does not exists yet.", cacheFilePath);
        }
    }

    /**
     * Copies file from assets.
     * 
     * @param context
     *            context
     * @param assetPath
     *            path to asset file
     * @param toPath
     *            private path
     * @throws IOException
     *             any io error
     */
    public void copyFromAssets(Context context, String assetPath, String toPath) throws IOException {
        InputStream fis = context.getAssets().open(assetPath);
        try {
            OutputStream fos = new FileOutputStream(new File(FilePathUtils.convertToRealPath(toPath)));
            // Both streams are closed once the copy ends.
            try {
                IOUtils.copyLarge(fis, fos);
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
    }

    /**
     * Moves the file or tries to copy and delete if can not moved with rename.
     * 
     * @param from
     *            file path to move
     * @param to
     *            file path destination
     * @throws IOException
     *             any io exception
     */
    public void moveFile(String from, String to) throws IOException {
        File file = new File(FilePathUtils.convertToRealPath(from));
        if (!file.exists()) {
            throw new FileNotFoundException(from);
        }
        String realPath = FilePathUtils.convertToRealPath(to);
        boolean success = file.renameTo(new File(realPath));
        // Rename can fail across file systems; if the target is also missing afterwards, fall back
        // to copy and delete.
        if ((!new File(realPath).exists()) || (!success)) {
            tryCopyBetweenFileSystems(file, realPath);
        }
    }

    /**
     * Copies the file byte for byte and then deletes the source.
     */
    private void tryCopyBetweenFileSystems(File file, String realPath) throws IOException {
        logger.debug("File not moved, tring to copy");
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            FileOutputStream fileOutputStream = new FileOutputStream(new File(realPath));
            IOUtils.copyLarge(fileInputStream, fileOutputStream);
            // A failed delete only logs a warning, so the source file can remain next to the copy.
            boolean delete = file.delete();
            if (!delete) {
                logger.warn("Can not delete original tmp file.");
            }
        } catch (IOException e) {
            // Wraps the cause with both paths so callers see where the move failed.
            throw new IOException("Can not move file from: " + file + " to: " + realPath, e);
        }
    }

    /**
     * Download result POJO.
     * 
     * 
     */
    public static class HttpDownloadResult {

        /**
         * Content length in bytes.
         */
        private long responseSize;

        /**
         * MD5 hash of checked file.
         */
        private String md5Hash;

        /**
         * Constructor.
         * 
         * @param md5
         *            hash of downloaded file
         * @param responseSize
         *            downloaded file size
         */
        public HttpDownloadResult(String md5, long responseSize) {
            this.md5Hash = md5;
            this.responseSize = responseSize;
        }

        /**
         * @return the md5Hash
         */
        public String getMd5() {
            return this.md5Hash;
        }

        /**
         * @return the responseSize
         */
        public long getResponseSize() {
            return this.responseSize;
        }
    }
}
