package com.lorvidex.micoach.sensor.batelli.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Tells the workout screens that the list of workouts for the device has changed. The change goes
 * out as a local broadcast with an action name ({@link #fireEvent(Context, String)}); a listener
 * registered for that action passes it on to its {@link OnDatasetChangedListener} while it is
 * registered.
 */
public class DatasetChangeListener {

    /**
     * Receives the dataset-changed events.
     */
    public interface OnDatasetChangedListener {

        /**
         * Called on the main thread when the dataset has changed.
         * 
         * @param intent the broadcast that announced the change
         */
        void onDatasetChanged(Intent intent);
    }

    private final String action;
    private final OnDatasetChangedListener listener;
    private Context registeredContext;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            listener.onDatasetChanged(intent);
        }
    };

    /**
     * @param action the broadcast action to listen for
     * @param listener told of each change while registered
     */
    public DatasetChangeListener(String action, OnDatasetChangedListener listener) {
        this.action = action;
        this.listener = listener;
    }

    /**
     * Starts listening. Pair with {@link #unregister()}.
     * 
     * @param activity the activity whose application the broadcasts go through
     */
    public void register(FragmentActivity activity) {
        registeredContext = activity;
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(action));
    }

    /**
     * Stops listening; does nothing when not registered.
     */
    public void unregister() {
        if (registeredContext != null) {
            LocalBroadcastManager.getInstance(registeredContext).unregisterReceiver(receiver);
            registeredContext = null;
        }
    }

    /**
     * Announces a change to every listener registered for the action.
     * 
     * @param context any context of the application
     * @param action the broadcast action
     */
    public static void fireEvent(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }
}
