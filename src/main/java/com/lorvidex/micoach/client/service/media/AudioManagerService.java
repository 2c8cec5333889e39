package com.lorvidex.micoach.client.service.media;

import android.os.Handler;

/**
 * Audio manager service interface. Note that implementations may generally not be thread safe, so if required make sure
 * that you register the service as a concurrent service
 * 
 * 
 */
public interface AudioManagerService {

    /**
     * Cancels current playing phrases
     */
    void cancelPlaying();

    /**
     * Gets an instance of the {@link AudioManager} class
     * 
     * @return the audio manager
     */
    AudioManager getAudioManager();

    /**
     * Gets the handler for the audio thread
     * 
     * @return Handler The handler object
     */
    Handler getAudioHandler();

    /**
     * Stops audio manager
     */
    void stop();

    /**
     * Starts audio manager
     */
    void start();

    /**
     * Restart audio manager
     */
    void restart();

    /**
     * Restarts or reloads audio resources as defined by each implementation; callers should not
     * assume narration keeps playing.
     */
    void refresh();

}
