package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.session;

import java.util.List;

/**
 * Sessions model interface.
 * 
 */
public interface SessionModelIf extends DirectoryModelIf {

	/**
	 * Sets whole the directory model instance to model.
	 * 
	 * @param directory the directory model instance to be set.
	 */
	void setDirectory(DirectoryModel directory);

	/**
	 * Gets the session data instance from all aggregated sessions. The session
	 * index might be between 0 and session's number.
	 * 
	 * @param sessionIndex the index of session to be get.
	 * @return the session data instance.
	 */
	SessionData getSession(int sessionIndex);

	/**
	 * Sets a list of session data instances.
	 * 
	 * @param sessions the list of session data instances.
	 */
	void setSessions(List<SessionData> sessions);

	/**
	 * Adds a session data instance into session instance.
	 * 
	 * @param session the session data instance to be added.
	 */
	void addSession(SessionData session);

	/**
	 * Gets the length of given session in seconds.
	 * 
	 * @param sessionIndex the index of session.
	 * @return the session length.
	 */
	int getSessionDurationInSeconds(int sessionIndex);

}
