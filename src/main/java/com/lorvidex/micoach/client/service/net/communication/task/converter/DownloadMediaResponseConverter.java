/*
 * Streams a media response body into a new, uniquely named temp file in the media folder through
 * FileDownloaderService. It returns a response holding the body stream, the temp path and the
 * downloader's result. Whether the download is hashed is passed as a flag, which stays false until
 * setDoHashing changes it.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.FileDownloaderService;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadMediaResponse;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;

public class DownloadMediaResponseConverter extends AbstractMiCoachHttpMessageConverter<DownloadMediaResponse> {

    /**
     * The flag is read on each read call, so changing it affects only later downloads.
     */
    private boolean doHashing;

    @Inject
    private FileDownloaderService downloaderService;

    @Inject
    private FilePathProvider filePathProvider;

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        return DownloadMediaResponse.class.equals(clazz);
    }

    @Override
    public DownloadMediaResponse read(Class<? extends DownloadMediaResponse> clazz, HttpInputMessage inputMessage)
            throws IOException {
        DownloadMediaResponse result = new DownloadMediaResponse();
        InputStream body = inputMessage.getBody();
        result.setInputStream(body);
        String tempPath = getMediaTempPath();
        // Passing this makes the downloader report progress through onRead. That method forwards
        // to a parent converter when one is set and logs otherwise. The content length is -1 when
        // the header is missing.
        FileDownloaderService.HttpDownloadResult httpDownload = downloaderService.writeStreamToFile(body, tempPath, this, inputMessage.getHeaders()
                .getContentLength(), doHashing);
        result.setPath(tempPath);
        result.setDownloadResult(httpDownload);
        return result;
    }

    /**
     * Returns path to a temp media file
     * 
     * @return
     */
    private String getMediaTempPath() {
        // A fresh random UUID on every call keeps repeated or concurrent downloads from sharing
        // one file. This differs from the fixed names used by the file-download converters.
        return filePathProvider.getMediaFolderPath() + "tmp_" + UUID.randomUUID() + ".dat";
    }

    /**
     * Sets whether download file digests should be calculated. Disabled by
     * default.
     * 
     * @param doHashing
     */
    public void setDoHashing(boolean doHashing) {
        this.doHashing = doHashing;
    }

}
