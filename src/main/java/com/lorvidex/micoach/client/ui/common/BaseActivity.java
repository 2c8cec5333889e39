package com.lorvidex.micoach.client.ui.common;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.google.inject.Inject;

import de.akquinet.android.androlog.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.activity.RoboActivity;

/**
 * BaseActivity allows this entire app to have common methods available to any
 * of its Activities. It sets up the logging and swallows the headset and media
 * key events.
 * 
 */
public class BaseActivity extends RoboActivity {

    /** The logger. */
    private Logger logger = LoggerFactory.getLogger(getClass());

    /** Client. */
    @Inject
    private Client client;

    /*
    * (non-Javadoc)
    * 
    * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
    */
    /**
     * On key down.
     * 
     * @param keyCode
     *        the key code
     * @param event
     *        the event
     * @return true, if successful
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The headset hook key and the media keys (85 to 90) are eaten here.
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || (keyCode >= 85 && keyCode <= 90)) {
            // take no action, snuff it out
            return (true);
        }
        else
            return (super.onKeyDown(keyCode, event));
    }

    /**
     * On key up.
     * 
     * @param keyCode
     *        the key code
     * @param event
     *        the event
     * @return true, if successful
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // The headset hook key and the media keys (85 to 90) are eaten here.
        if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK) || ((keyCode >= 85) && (keyCode <= 90))) {
            // take no action, snuff it out
            return (true);
        }
        else
            return (super.onKeyUp(keyCode, event));
    }

    /*
    * (non-Javadoc)
    * @see android.app.Activity#onPostResume()
    */
    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Every subclass starts Flurry unconditionally here. There is no check of the tracking
        // setting, unlike AdidasBaseActivity.
        FlurryUtil.startFlurryForActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Ending is also unconditional, so every start is paired with an end.
        FlurryUtil.endFlurryForActivity(this);
    }

    /*
    * (non-Javadoc)
    * 
    * @see
    * roboguice.activity.RoboActivity#onCreate(android.os.Bundle)
    */
    /**
     * On create.
     * 
     * @param savedInstanceState
     *        the saved instance state
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logging is set up before client initialization so that its failure can be logged.
        Log.init(getApplicationContext());

        try {
            // Any Throwable, including errors, is logged and the activity finishes. onCreate still
            // completes.
            client.initialize();
        }
        catch (Throwable e) {
            logger.error("Can not initialize client.", e);
            finish();
        }

        // The volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /*
    * (non-Javadoc)
    * 
    * @see
    * roboguice.activity.RoboActivity#onDestroy()
    */
    /**
     * On destroy.
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
