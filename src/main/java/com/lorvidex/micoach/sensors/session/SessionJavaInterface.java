package com.lorvidex.micoach.sensors.session;

/**
 * Interface that is implemented by Java and called from native code on different callbacks
 * 
 */
public interface SessionJavaInterface {

    /**
     * Called when session list is downloaded
     * 
     * @param sessionList
     *            String with session list download result
     */
    void didFinishSessionListDownload(String sessionList);

    /**
     * Called during download of session to notify about session percentage complete
     * 
     * @param percentage
     *            the percentage download has completed
     */
    void didUpdateDownloadProgress(int percentage);

    /**
     * Called when session is downloaded completely
     */
    void didFinishSessionDownload();

    /**
     * Called multiple times during session parsing to notify that next entry of session is ready
     * 
     * @param entry
     *            String with entry
     */
    void didParseSessionEntry(String entry);

    /**
     * Called when all data of session is parsed
     */
    void didFinishSessionParse();
}
