/*
 * Uploads the workout list from BatelliWorkoutListProvider to a sensor and follows the outcome
 * through the sensor broadcast callbacks. sync stores the listener, registers this receiver for
 * all events and only then sends the list, so the reply to this upload is not missed. A finished
 * upload marks the Batelli preferences clean, tells the listener and unregisters. A sensor error
 * marks them dirty and unregisters without telling the listener. finishSync is a separate step
 * that sends the finish command and stops the sensor a second later.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.content.Context;
import android.os.Handler;

import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.sensor.batelli.models.BatelliWorkoutListProvider;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinitionHolder;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatelliWorkoutUploadStrategy extends SensorServiceBroadcastReceiver implements BatelliSyncStrategy {

    private static final Logger LOG = LoggerFactory.getLogger(BatelliWorkoutUploadStrategy.class.getSimpleName());

    protected static final String LOG_BATELLI_WORKOUT_DOWNLOAD_FINISHED = "WORKOUT_DOWNLOAD_FINISHED";

    private final Context context;

    private boolean userConfigOnly;

    /**
     * Set by each sync call; onWorkoutUploadFinished reports to it and stays silent while it is
     * null.
     */
    private SyncEventListener listener;

    private BatelliWorkoutListProvider batelliWorkoutListProvider;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    @Inject
    public BatelliWorkoutUploadStrategy(Context context, BatelliWorkoutListProvider batelliWorkoutListProvider) {
        super();
        this.context = context;
        this.batelliWorkoutListProvider = batelliWorkoutListProvider;
    }

    @Override
    public void sync(Sensor sensor, SyncEventListener listener) {
        this.listener = listener;
        LOG.info("sync(sensor:{}, userConfigOnly:{})", sensor, userConfigOnly);
        registerForAllEvent(context);
        uploadWorkouts(sensor);
    }

    @Override
    public void onBatelliPairFinished(Sensor sensor, BatelliData data) {
        LOG.info("onBatelliPairFinished(sensor: {}, success:{})", sensor, data.isSuccess());
    }

    public void uploadWorkouts(Sensor sensor) {
        LOG.info("uploadWorkouts(sensor:{})", sensor);
        // The list is read from the provider at send time, wrapped in a
        // BatelliWorkoutDefinitionHolder and sent as BATELLI_UPLOAD_WORKOUT; the result comes back
        // through onWorkoutUploadFinished or sensorError.
        SensorHelper.sendData(context, sensor, ProvidedService.BATELLI_UPLOAD_WORKOUT, new BatelliWorkoutDefinitionHolder(batelliWorkoutListProvider.getList()));
    }

    @Override
    public void endSync(Sensor sensor) {
    }

    @Override
    public void onWorkoutUploadFinished(Sensor sensor, BatelliData data) {
        LOG.info("onWorkoutUploadFinished(sensor:{}, success: {})", sensor, data.isSuccess());
        // The success flag is only logged; preferences are set clean for any finish report.
        batelliSharedPreferencesHelper.setClean();
        if (listener != null) {
            listener.onSyncFinished(sensor);
        }
        // Unregistering ends this round, so the next round must register again, which sync does
        // before uploading.
        unregister();
    }

    @Override
    public void sensorError(Sensor sensor, ErrorData error) {
        LOG.info("sensorError(sensor:{}, error:{})", sensor, error.getErrorCode());
        LOG.debug("Error: {} during synchronization for sensor: {}", error, sensor);
        // Unlike the finish path, the listener is not called here, so a caller waiting for
        // onSyncFinished gets no callback from this strategy.
        batelliSharedPreferencesHelper.setDirty();
        unregister();
    }

    public void finishSync(final Sensor sensor, boolean success) {
        LOG.info("finishSync(sensor:{}, success:{})", sensor, success);
        if (sensor != null) {
            // The finish command is skipped for a null sensor, but the delayed stop below is
            // posted either way.
            SensorHelper.sendData(context, sensor, ProvidedService.BATELLI_FINISH_SYNC, null);
        }
        // Stop the sensor one second after the finish command was sent.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        SensorHelper.stopSensor(context, sensor);
                    }
                },
                1000L);
    }

    @Override
    public synchronized void unregister() {
        LOG.info("unregister receiver");
        super.unregister();
    }
}
