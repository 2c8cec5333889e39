package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.session;

/**
 * This interface serves the basic session info properties.
 * 
 */
public interface SessionInfoIf {

	/**
	 * Sets an amount of interval hustles of given session.
	 * 
	 * @param intervalHustleCount the amount of interval hustles.
	 */
	void setIntervalHustleCount(int intervalHustleCount);

	/**
	 * Sets a session duration in seconds.
	 * 
	 * @param sessionDurationInSeconds the session duration in seconds.
	 */
	void setSessionDurationInSeconds(int sessionDurationInSeconds);

	/**
	 * Returns an amount of jumps in session.
	 * 
	 * @return an amount of jumps.
	 */
	int getJumpCount();

	/**
	 * Returns an amount of sprints in session.
	 * 
	 * @return an amount of sprints.
	 */
	int getSprintCount();

	/**
	 * Returns an amount of interval hustles in session.
	 * 
	 * @return an amount of interval hustles.
	 */
	int getIntervalHustleCount();

	/**
	 * Returns an amount of cuts in session.
	 * 
	 * @return an amount of cuts.
	 */
	int getCutCount();

	/**
	 * Returns an amount of battery levels in session.
	 * 
	 * @return an amount of battery levels.
	 */
	int getBatteryCount();

	/**
	 * Returns an amount of heart rates in session.
	 * 
	 * @return an amount of heart rates.
	 */
	int getHeartCount();

	/**
	 * Returns an amount of orientations in session.
	 * 
	 * @return an amount of orientations.
	 */
	int getOrientationCount();

	/**
	 * Returns an amount of locations in session.
	 * 
	 * @return an amount of locations.
	 */
	int getLocationCount();

	/**
	 * Returns an amount of errors in session.
	 * 
	 * @return an amount of errors.
	 */
	int getErrorCount();

	/**
	 * Returns an amount of button events in session.
	 * 
	 * @return an amount of button events.
	 */
	int getButtonCount();

	/**
	 * Returns a session duration in seconds.
	 * 
	 * @return a session duration in seconds.
	 */
	int getSessionDurationInSeconds();

}
