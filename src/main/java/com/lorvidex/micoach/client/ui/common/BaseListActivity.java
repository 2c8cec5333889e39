package com.lorvidex.micoach.client.ui.common;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.google.inject.Inject;
import com.google.inject.Injector;

import de.akquinet.android.androlog.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;
import roboguice.activity.RoboListActivity;
import roboguice.inject.ContextScope;

/**
 * BaseListActivity allows this entire app to have common methods available to
 * any of its ListActivities. It sets up the logging and swallows the headset
 * and media key events.
 * 
 */
public class BaseListActivity extends RoboListActivity {

    /** The logger. */
    private Logger logger = LoggerFactory.getLogger(getClass());

    /** Client. */
    @Inject
    private Client client;

    /*
    * (non-Javadoc)
    * 
    * @see android.app.ListActivity#onKeyDown(int, android.view.KeyEvent)
    */
    /**
     * On key down.
     * 
     * @param keyCode
     * @return super.
     * @see android.app.ListActivity#onKeyDown(int,
     *      android.view.KeyEvent)
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        /*
        * The headset hook key and the media keys (85 to 90) are eaten here.
        */
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || (keyCode >= 85 && keyCode <= 90)) {
            /*
            * take no action, snuff it out
            */
            return true;
        }
        else {
            // Keys 85 to 90 and the headset hook are consumed on both down and up, so they never
            // reach the list or the system.
            return super.onKeyDown(keyCode, event);
        }
    }

    /*
    * (non-Javadoc)
    * 
    * @see android.app.ListActivity#onKeyUp(int, android.view.KeyEvent)
    */
    /**
     * On key up.
     * 
     * @param keyCode
     * @return super.
     * @see android.app.ListActivity#onKeyUp(int, android.view.KeyEvent)
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        /*
        * The headset hook key and the media keys (85 to 90) are eaten here.
        */
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || (keyCode >= 85 && keyCode <= 90)) {
            /*
            * take no action, snuff it out
            */
            return true;
        }
        else {
            // Consuming the same keys on up keeps them paired with the swallowed down events.
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Flurry is always started here; there is no check of the tracking setting.
        FlurryUtil.startFlurryForActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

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
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    protected void onCreate(Bundle savedInstanceState) {
        // The RoboGuice context scope is entered around super.onCreate and client use, and exited
        // at the end.
        Injector injector = RoboGuice.getInjector(getApplicationContext());
        ContextScope scope = injector.getInstance(ContextScope.class);
        scope.enter(this);
        super.onCreate(savedInstanceState);

        Log.init(getApplicationContext());

        try {
            // Unlike BaseActivity, only Exceptions are caught here; Errors propagate and skip
            // scope.exit.
            client.initialize();
        }
        catch (Exception e) {
            logger.error("Error initialize client.", e);
            finish();
        }
        scope.exit(this);
    }

    /*
    * (non-Javadoc)
    * @see android.app.ListActivity#onResume()
    */
    /**
     * On resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Here the music stream is set on every resume, not once in onCreate.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /*
    * (non-Javadoc)
    * 
    * @see
    * roboguice.activity.RoboActivity#onDestroy()
    */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
