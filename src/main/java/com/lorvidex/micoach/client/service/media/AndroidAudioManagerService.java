/*
 * Manages one AudioManager at a time. start gets a manager from the context-scoped provider, runs
 * it on its own thread, and creates a separate HandlerThread whose Handler is exposed for audio
 * events. stop cancels playback, quits the handler's looper and drops both references, and restart
 * is stop followed by start. While stopped, getAudioManager and getAudioHandler return null.
 */
package com.lorvidex.micoach.client.service.media;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import roboguice.inject.ContextScopedProvider;

@Singleton
public class AndroidAudioManagerService implements AudioManagerService {

	@Inject
	private Context context;

	@Inject
	private ContextScopedProvider<AudioManager> audioManagerProvider;

    private AudioManager audioManager;

    private Handler audioHandler;
	
    @Override
    public void start() {
        // The guard keeps a repeated start from creating a second manager and thread.
        if (audioManager == null) {
        	createAndStartAudioManager();
        }
    }

    @Override
    public void stop() {
        if (audioManager != null) {
        	audioManager.cancelAllPlaying(true);
        	// Quitting the looper ends the HandlerThread created in createAndStartAudioManager.
        	audioHandler.getLooper().quit();
        	
            audioManager = null;
            
        	audioHandler = null;
            
		}
    }

    @Override
    public void restart() {
        stop();
        start();
    }

    @Override
    public void cancelPlaying() {
        if (audioManager != null) {
        	audioManager.cancelAllPlaying(false);
        }
    }

    @Override
    public AudioManager getAudioManager() {
        return audioManager;
    }
    
    @Override
    public void refresh(){
    	if (audioManager != null){
    		audioManager.refreshNarrationFile();
    	}
    }

    private void createAndStartAudioManager() {
    	audioManager = audioManagerProvider.get(context);
        // The manager is run as the body of its own thread.
        Thread audioManagerThread = new Thread(audioManager);
        
        /* Separate handler thread for processing audio events */
        HandlerThread handlerThread = new HandlerThread("AudioManagerHandler");
        handlerThread.start();
        // Tasks posted to this handler run on the handler thread rather than on the caller's
        // thread.
        audioHandler = new Handler(handlerThread.getLooper());
        audioManagerThread.setName("AudioManager-" + audioManagerThread.getId());
        audioManagerThread.start();
    }
    
    @Override
    public Handler getAudioHandler() {
    	return audioHandler;
    }

}
