/*
 * Holds the local path a downloaded answer was saved to; the media download subclass adds more to
 * it.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

/**
 * Result of a file download: the path of the file the answer was written to. Converters create
 * its subclasses by reflection, so each needs a public no-argument constructor.
 */
public class DownloadFileResponse implements ServerCommunicationTaskResult
{
    /**
     * Null until a converter calls setPath.
     */
    private String path;

    /**
     * @return the path of the downloaded file
     */
    public String getPath()
    {
        return path;
    }

    /**
     * @param path the path of the downloaded file
     */
    public void setPath(String path)
    {
        // Stored as given, with no check that the file exists.
        this.path = path;
    }
}
