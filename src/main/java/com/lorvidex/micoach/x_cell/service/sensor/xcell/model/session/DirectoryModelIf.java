package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.session;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.CustomResponse;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.SessionMarker;

import java.util.List;

/**
 * Directory of stored sessions: a CustomResponse with the session count plus one DirectoryData
 * entry per session.
 */
public interface DirectoryModelIf {
    /**
     * Sets the custom response
     * 
     * @param customResponse
     *            custom response to set
     */
    public void setCustomResponse(CustomResponse customResponse);

    /**
     * Sets a list of directory data.
     * 
     * @param dataList
     *            to set
     */
    public void setDirectoryData(List<DirectoryData> dataList);

    /**
     * Add single directory data entry.
     * 
     * @param data
     *            the data to add
     */
    public void addDirectoryData(DirectoryData data);

    /**
     * Number of sessions in directory.
     * 
     * @return the number of sessions
     */
    public int getNumberOfSessions();

    /**
     * Length of a session.
     * 
     * @param sessionNumber
     *            the session to get
     * @return the session length
     */
    public int getSessionLength(int sessionNumber);

    /**
     * Total length of all sessions.
     * 
     * @return the total length of all sessions
     */
    public int getAllSessionLength();

    /**
     * Session marker at start of session.
     * 
     * @param sessionNumber
     *            the session number
     * @return the session start marker
     */
    public SessionMarker getSessionStart(int sessionNumber);
}
