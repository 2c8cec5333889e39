/*
 * Passes auto-pause decisions to WorkoutPauseResumeHelper and remembers, in one flag, whether the
 * current pause came from auto-pause. isAutoResumeAllowed reports that flag.
 */
package com.lorvidex.micoach.client.service.workout.pause;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.inject.Inject;

/**
 * Pauses and resumes the recording workout when the {@link AutoPauseController} asks for it. Only a
 * pause that auto-pause made is resumed automatically; a workout the user paused stays paused.
 */
public class SessionAutoPauseStateListener implements AutoPauseStateListener {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Inject
    private WorkoutPauseResumeHelper pauseResumeHelper;

    private boolean pausedByAutoPause;

    /**
     * Pauses or resumes the workout through the same helper the pause button uses.
     */
    @Override
    public void onPausedStateChanged(boolean paused) {
        logger.debug("Auto-pause requests paused = {}.", paused);
        if (paused) {
            // The flag takes whatever requestPause returns, so a pause request that returns false
            // leaves auto-resume disallowed.
            pausedByAutoPause = pauseResumeHelper.requestPause();
        } else if (pauseResumeHelper.requestResume()) {
            pausedByAutoPause = false;
        }
    }

    /**
     * @return true only while the workout is paused by auto-pause
     */
    @Override
    public boolean isAutoResumeAllowed() {
        return pausedByAutoPause;
    }
}
