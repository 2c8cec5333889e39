/*
 * Extends the file download result with the answer's input stream and a HttpDownloadResult, both
 * set by the code that runs the transfer, next to the path inherited from DownloadFileResponse.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.FileDownloaderService;

import java.io.InputStream;

/**
 * Result of a media download: the temp file, the answer's stream and the size and digest of the
 * transfer.
 */
public class DownloadMediaResponse extends DownloadFileResponse
{
    /**
     * Only a setter exists, and this class never closes the stream.
     */
    private InputStream inputStream;

    /**
     * Null until setDownloadResult is called.
     */
    private FileDownloaderService.HttpDownloadResult downloadResult;

    /**
     * @param inputStream the stream of the answer
     */
    public void setInputStream(InputStream inputStream)
    {
        this.inputStream = inputStream;
    }

    /**
     * @return size and digest of the transfer
     */
    public FileDownloaderService.HttpDownloadResult getDownloadResult()
    {
        return downloadResult;
    }

    /**
     * @param downloadResult size and digest of the transfer
     */
    public void setDownloadResult(FileDownloaderService.HttpDownloadResult downloadResult)
    {
        // Stored as the given reference.
        this.downloadResult = downloadResult;
    }
}
