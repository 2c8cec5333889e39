package com.lorvidex.micoach.sensors.session;

/**
 * Interface that is implemented by Native and called multiple times from Java code
 * 
 */
public interface SessionNativeInterface {

    /**
     * Download session list
     */
    void downloadSessionList();

    /**
     * Download session
     * 
     * @param sessionNumber
     *            id of session to be downloaded
     */
    void downloadSession(int sessionNumber);

    /**
     * Reset/Parse last downloaded session
     */
    void parseLastSession();

    /**
     * Delete session to allow further records
     * 
     * @param sessionNumber
     *            ID of session to be deleted
     */
    void deleteSession(int sessionNumber);
}
