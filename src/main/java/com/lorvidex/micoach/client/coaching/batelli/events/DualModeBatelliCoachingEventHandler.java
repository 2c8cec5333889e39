package com.lorvidex.micoach.client.coaching.batelli.events;

import com.lorvidex.micoach.client.service.workout.pause.WorkoutPauseResumeHelper;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handle events received from Batelli, ie. commands for start/end workout. After
 * receiving a command, a delegate action is called.
 * 
 */
public class DualModeBatelliCoachingEventHandler {

	/**
	 * Translates remote commands from the sensor into workout actions through delegates set at
	 * runtime.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(DualModeBatelliCoachingEventHandler.class);

	private RemoteWorkoutStartActionHandler workoutStartActionHandler;
	private RemoteWorkoutEndActionHandler workoutEndActionHandler;

	private WorkoutPauseResumeHelper workoutPauseResumeHelper;

	@Inject
	public DualModeBatelliCoachingEventHandler(final WorkoutPauseResumeHelper workoutPauseResumeHelper) {
		this.workoutPauseResumeHelper = workoutPauseResumeHelper;
	}

	/**
	 * Start command received from Batelli.
	 */
	public void handleStart() {
		// A start is only carried out when the delegate says it can start; otherwise the command
		// is ignored without logging.
		if (workoutStartActionHandler != null) {
			if (workoutStartActionHandler.canStart()) {
				workoutStartActionHandler.doStart();
			}
		} else {
			LOGGER.debug("Unable to handle start envent: listener is null.");
		}
	}

	/**
	 * Cancel readiness to start command received from Batelli.
	 */
	public void handleCancel() {
		// With no delegate set, cancel is ignored without logging.
		if (workoutStartActionHandler != null) {
			workoutStartActionHandler.doCancel();
		}
	}

	/**
	 * Stop command received from Batelli.
	 */
	public void handleStop() {
		// With no delegate set, stop is only logged and the workout keeps running.
		if (workoutEndActionHandler != null) {
			workoutEndActionHandler.onReceivedEndEvent();
		} else {
			LOGGER.debug("Unable to handle end envent: listener is null.");
		}
	}

	/**
	 * Pause command received from Batelli.
	 */
	public void handlePause() {
		// Pause and resume need no delegate; they always go to the injected helper, which is never
		// null after construction through injection.
		workoutPauseResumeHelper.requestRemotePause();
	}

	/**
	 * Resume command received from Batelli.
	 */
	public void handleResume() {
		workoutPauseResumeHelper.requestRemoteResume();
	}

	/**
	 * Set the delegate that will handle workout start actions.
	 * 
	 * @param workoutStartActionHandler
	 *            the startActionHandler to set
	 */
	public void setWorkoutStartActionHandler(RemoteWorkoutStartActionHandler workoutStartActionHandler) {
		// May be set to null to detach the delegate; later start and cancel commands are then
		// ignored.
		this.workoutStartActionHandler = workoutStartActionHandler;
	}

	/**
	 * Set the delegate that will handle workout end actions.
	 * 
	 * @param workoutEndActionHandler
	 *            the value to be set
	 */
	public void setWorkoutEndActionHandler(RemoteWorkoutEndActionHandler workoutEndActionHandler) {
		// May be set to null to detach the delegate; later stop commands are then only logged.
		this.workoutEndActionHandler = workoutEndActionHandler;
	}

	/**
	 * Interface for class that handle workout start user actions.
	 */
	public interface RemoteWorkoutStartActionHandler {
		/**
		 * @return true if can start, false if not.
		 */
		boolean canStart();

		/**
		 * Delegate start to action handler.
		 */
		void doStart();

		/**
		 * Cancel the readiness to start.
		 */
		void doCancel();

	}

	/**
	 * Interface for class that handle workout end actions.
	 */
	public interface RemoteWorkoutEndActionHandler {
		/**
		 * Delegate end to event receiver.
		 */
		void onReceivedEndEvent();
	}
}
