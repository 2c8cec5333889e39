package com.lorvidex.micoach.client.service.workout.pause;

/**
 * Listener used by {@link AutoPauseController} to notify about pause state request.
 */
public interface AutoPauseStateListener {

    /**
     * Called by the {@link AutoPauseController} when the controller thinks that the paused state should be changed.
     */
    void onPausedStateChanged(boolean paused);

    /**
     * @return false if the workout should not auto resume
     */
    boolean isAutoResumeAllowed();
}
