/*
 * Runs a full sync with the device as a chain of broadcast-driven steps: upload the user
 * configuration, upload the workout list, download sessions, delete them from the device when any
 * arrived, then finish. Each step's callback starts the next one through SensorHelper.sendData,
 * and a failed step goes straight to finishSync. finishSync sets isSyncFinished and stops the
 * sensor one second later. The resulting sensorStopped callback reads that flag to report either
 * onSyncFinished or onSyncCancelled to the SyncEventListener, then unregisters the receiver. sync
 * must be called first, because it stores the listener and registers for events.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.content.Context;
import android.os.Handler;

import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliUserConfigurationConverter;
import com.lorvidex.micoach.persistency.batelli.BatelliUserConfigurationProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sensor.batelli.models.BatelliWorkoutListProvider;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinitionHolder;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliProgressData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliSessionData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatelliFullSyncStrategy extends SensorServiceBroadcastReceiver implements BatelliSyncStrategy {

    private static final Logger LOG = LoggerFactory.getLogger(BatelliFullSyncStrategy.class.getSimpleName());

    protected static final String LOG_BATELLI_WORKOUT_DOWNLOAD_FINISHED = "WORKOUT_DOWNLOAD_FINISHED";

    private SyncEventListener listener;

    private final Context context;
    private BatelliWorkoutListProvider batelliWorkoutListProvider;

    private final BatelliUserConfigurationProvider userConfigurationProvider;
    /**
     * Set only by finishSync and reset by sensorStopped after reporting, so a stop not preceded by
     * finishSync is reported as a cancellation.
     */
    private boolean isSyncFinished;

    /**
     * Constructor.
     * 
     * @param context
     *            the context
     * @param userConfigurationProvider
     *            use prepare user configuration to be sent to the FitSmart.
     * @param batelliWorkoutListProvider
     *            used to retrieve list of workouts
     */
    @Inject
    public BatelliFullSyncStrategy(Context context,
            BatelliUserConfigurationProvider userConfigurationProvider,
            BatelliWorkoutListProvider batelliWorkoutListProvider) {
        this.context = context;
        this.userConfigurationProvider = userConfigurationProvider;
        this.batelliWorkoutListProvider = batelliWorkoutListProvider;
    }

    /**
     * Sync sensor.
     * 
     * @param sensor
     *            the sensor
     * @param listener
     *            the event listener
     */
    @Override
    public void sync(Sensor sensor, SyncEventListener listener) {
        this.listener = listener;
        LOG.info("sync(sensor:{}, userConfigOnly:{})", sensor);
        // Registration precedes the first sendData so the configuration result broadcast can be
        // received.
        registerForAllEvent(context);
        uploadConfig(sensor);
    }

    @Override
    public void sensorStopped(Sensor sensor) {
        // For example, a stop caused by finishSync gives onSyncFinished once and resets the flag,
        // so the next sync starts from false.
        if (isSyncFinished) {
            listener.onSyncFinished(sensor);
            isSyncFinished = false;
        } else {
            listener.onSyncCancelled(sensor);
        }
        unregister();
    }

    /**
     * Initiates user configuration upload.
     * 
     * @param sensor
     *            the sensor
     */
    private void uploadConfig(Sensor sensor) {
        try {
            SensorHelper.sendData(context, sensor, ProvidedService.BATELLI_UPLOAD_USER_CONFIG,
                    BatelliUserConfigurationConverter.convertParcelable(userConfigurationProvider.get()));
            LOG.debug("User config upload initiated");
        } catch (DataAccessException ex) {
            finishSync(sensor, false);
            throw new IllegalStateException("Batelli user configuration not found");
        }
    }

    @Override
    public void onUserConfigUploadFinished(Sensor sensor, BatelliData data) {
        LOG.info("onUserConfigUploadFinished(sensor: {}, success:{})", sensor, data.isSuccess());
        // Only a successful configuration upload moves on to the workout upload; a failure ends
        // the chain here.
        if (data.isSuccess()) {
            uploadWorkouts(sensor);
        } else {
            finishSync(sensor, false);
        }
    }

    /**
     * Prepares workout upload.
     * 
     * @param sensor
     *            the sensor
     */
    private void uploadWorkouts(Sensor sensor) {
        LOG.info("uploadWorkouts(sensor:{})", sensor);
        // The whole list from BatelliWorkoutListProvider is wrapped in one holder and sent as a
        // single request.
        SensorHelper.sendData(context, sensor, ProvidedService.BATELLI_UPLOAD_WORKOUT,
                new BatelliWorkoutDefinitionHolder(batelliWorkoutListProvider.getList()));
    }

    @Override
    public void onWorkoutUploadFinished(Sensor sensor, BatelliData data) {
        LOG.info("onWorkoutUploadFinished(sensor:{}, success: {})", sensor, data.isSuccess());
        // onSyncStarted fires once the workout upload has returned, whether or not it succeeded,
        // before the branch on its result.
        listener.onSyncStarted(sensor);
        if (data.isSuccess()) {
            downloadSessions(sensor);
        } else {
            finishSync(sensor, false);
        }
    }

    /**
     * Downloads sessions.
     * 
     * @param sensor
     *            the sensor
     */
    private void downloadSessions(Sensor sensor) {
        LOG.info("downloadSessions(sensor: {})", sensor);
        // The download request carries no payload; the sessions come back through
        // onWorkoutDownloadFinished.
        SensorHelper.sendData(context, sensor, ProvidedService.BATELLI_SESSION_DOWNLOAD, null);
    }

    @Override
    public void sensorError(Sensor sensor, ErrorData error) {
        LOG.info("sensorError(sensor:{}, error:{})", sensor, error.getErrorCode());
        LOG.debug("Error: {} during synchronization for sensor: {}", error, sensor);
        // For error code 100 the listener is not told and finishSync is skipped, but the receiver
        // is still unregistered; for other codes the listener hears of the error only when the
        // sensor provides BATELLI_SERVICE.
        if (error.getErrorCode() != 100 && isBatelli(sensor)) {
            listener.onSyncError(sensor, error);
        }
        if (error.getErrorCode() != 100) {
            finishSync(sensor, false);
        }
        unregister();
    }

    /**
     * Finishes synchronization process.
     * 
     * @param sensor
     *            the sensor
     * @param success
     *            whether synchronization was successful
     */
    public void finishSync(final Sensor sensor, boolean success) {
        LOG.info("finishSync(sensor:{}, success:{})", sensor, success);
        // A null sensor skips the finish request, but the flag is still set and stopSensor is
        // still scheduled.
        if (sensor != null) {
            SensorHelper.sendData(context, sensor, ProvidedService.BATELLI_FINISH_SYNC, null);
        }
        // The success argument is only logged; every path sets the same flag, so sensorStopped
        // cannot tell success from failure.
        isSyncFinished = true;
        // new Handler() binds to the calling thread's Looper, so finishSync needs a thread that
        // has one; the sensor stop runs 1000 ms after the finish request.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                SensorHelper.stopSensor(context, sensor);
            }
        }, 1000);
    }

    @Override
    public void onWorkoutDownloadFinished(Sensor sensor, BatelliSessionData data) {
        LOG.info("onWorkoutDownloadFinished(sensor:{}, sessions count: {})", sensor, data.getNumberOfSessions());
        // The listener gets the download data before the branch; with 0 sessions finishSync runs
        // at once, and with 3 sessions a delete request is sent and finishing waits for
        // onAllSessionsDeletedFromDevice.
        listener.downloadFinished(sensor, data);
        if (data.getNumberOfSessions() > 0) {
            handleDownloadFinished(data, sensor);
        } else {
            LOG.debug("No session data to save");
            finishSync(sensor, false);
        }
        // The analytics event is logged after either branch, including when no sessions were
        // received.
        FlurryAgent.logEvent(LOG_BATELLI_WORKOUT_DOWNLOAD_FINISHED);
    }

    /**
     * Handles finished download.
     * 
     * @param data
     *            the download sessions data
     * @param sensor
     *            the sensor
     */
    private void handleDownloadFinished(BatelliSessionData data, Sensor sensor) {
        LOG.info("handleDownloadFinished(sensor:{})", sensor);
        // Deletion is requested only after the listener has been handed the downloaded sessions.
        SensorHelper.sendData(context, sensor, ProvidedService.BATELLI_DELETE_SESSIONS, null);
    }

    @Override
    public void onAllSessionsDeletedFromDevice(Sensor sensor, BatelliData data) {
        LOG.info("onAllSessionsDeletedFromDevice(sensor: {})", sensor);
        // This ends the chain; the result in data is not checked before finishing.
        finishSync(sensor, false);
    }

    @Override
    public void onBatelliSyncProgressChanged(Sensor sensor, BatelliProgressData data) {
        if (listener != null) {
            listener.syncProgressUpdated(sensor, data.getPercentage());
        }
    }

    @Override
    public synchronized void unregister() {
        LOG.info("unregister receiver");
        super.unregister();
    }

    private boolean isBatelli(Sensor sensor) {
        // Used in sensorError to report errors only for sensors that list BATELLI_SERVICE among
        // their provided services.
        return sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE);
    }

    @Override
    public void endSync(Sensor sensor) {
        // An external end takes the same path as a normal finish, so once the sensor stops the
        // listener gets onSyncFinished.
        finishSync(sensor, false);
    }
}
