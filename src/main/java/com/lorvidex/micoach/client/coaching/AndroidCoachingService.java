/*
 * Android service that hosts the coaching session for bound clients. Clients bind and receive a
 * CoachingServiceBinder wrapping this instance, and through it reach the injected
 * WorkoutSessionController and the SensorStateTracker. On creation the service registers the
 * injected sensor data receiver and starts the tracker. On destruction it unregisters the receiver
 * and stops the tracker, so both live as long as the service. The remaining lifecycle callbacks
 * only log and delegate to the superclass.
 */
package com.lorvidex.micoach.client.coaching;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.broadcast.SensorStateTracker;
import com.lorvidex.micoach.client.service.workout.controller.WorkoutSessionController;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import de.akquinet.android.androlog.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.service.RoboService;

public class AndroidCoachingService extends RoboService implements
        CoachingService {
    
    private static final Logger LOGGER = LoggerFactory
            .getLogger(AndroidCoachingService.class);
    
    private static final String TAG = AndroidCoachingService.class
            .getSimpleName();
    
    /**
     * One binder for the whole service lifetime; every bind returns this same object.
     */
    private final IBinder binder = new CoachingServiceBinder(this);
    
    /**
     * Created in the field initializer rather than injected, so it exists before onCreate, which
     * starts it; onDestroy stops it.
     */
    private SensorStateTracker tracker = new SensorStateTracker();
    
    @Inject
    private WorkoutSessionController sessionController;

    @Inject
    private CoachingContext coachingContext;

    @Inject
    @Named("sensorDataReceiver")
    private SensorServiceBroadcastReceiver receiver;

    @Inject
    private SensorService sensorService;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Received start id " + startId + ": " + intent);
        LOGGER.debug("Coaching service onStartCommand. Intent: {}, startId: {}, flags: {}", intent, startId, flags);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service to
        // deliver this start again.
        return Service.START_NOT_STICKY;
    }
    
    @Override
    public void onCreate() {
        LOGGER.info("Coaching service created.");
        // super.onCreate comes first because RoboService performs field injection there; receiver
        // is still null before that call.
        super.onCreate();
        receiver.registerForAllEvent(getApplicationContext(),
                999);
        tracker.start(this);
    }

    @Override
    public void onDestroy() {
        LOGGER.debug("Coaching service onDestroy.");
        // Teardown runs before super.onDestroy, reversing the setup order of onCreate.
        receiver.unregister();
        tracker.stop();
        super.onDestroy();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        LOGGER.info("Coaching service bound.");
        return binder;
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        LOGGER.info("Coaching service onStart.");
        super.onStart(intent, startId);
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LOGGER.warn("Low memory detected.");
    }

    @Override
    public void onRebind(Intent intent) {
        LOGGER.info("Coaching service onRebind.");
        super.onRebind(intent);
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
        LOGGER.info("Coaching service onUnbind. Intent: {}", intent);
        return super.onUnbind(intent);
    }

    @Override
    public WorkoutSessionController getSessionController() {
        return sessionController;
    }
    
    @Override
    public SensorStateTracker getTracker() {
        return tracker;
    }
}
