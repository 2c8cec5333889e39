/*
 * Uploads only the user configuration to the device and records in shared preferences whether the
 * device copy is current. sync registers this receiver and sends the configuration. The result
 * arrives in onUserConfigUploadFinished, which marks the configuration clean, reports
 * onSyncFinished and unregisters. A missing configuration or a sensor error marks it dirty
 * instead. The sensor is never stopped here, and endSync does nothing.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.content.Context;

import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliUserConfigurationConverter;
import com.lorvidex.micoach.persistency.batelli.BatelliUserConfigurationProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatelliUserConfigSyncStrategy extends SensorServiceBroadcastReceiver
        implements BatelliSyncStrategy {

    private static final Logger LOG = LoggerFactory.getLogger(BatelliUserConfigSyncStrategy.class.getSimpleName());

    protected static final String LOG_BATELLI_WORKOUT_DOWNLOAD_FINISHED = "WORKOUT_DOWNLOAD_FINISHED";

    private SyncEventListener listener;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    private final Context context;

    private final BatelliUserConfigurationProvider userConfigurationProvider;

    /**
     * Constructor.
     *
     * @param context
     *          the context
     * @param userConfigurationProvider use prepare user configuration to be sent to the FitSmart.
     */
    @Inject
    public BatelliUserConfigSyncStrategy(Context context,
                                         BatelliUserConfigurationProvider userConfigurationProvider) {
        this.context = context;
        this.userConfigurationProvider = userConfigurationProvider;
    }

    @Override
    public void sync(Sensor sensor, SyncEventListener listener) {
        this.listener = listener;
        LOG.info("sync(sensor:{})", sensor);
        // Registration precedes the send so the upload result broadcast can be received.
        registerForAllEvent(context);
        uploadConfig(sensor);
    }

    @Override
    public void endSync(Sensor sensor) {
        // strategy already ended sync, there is no need to make call to service.
    }

    private void uploadConfig(Sensor sensor) {
        LOG.info("onBatelliPairFinished(sensor: {})", sensor);
        try {
            SensorHelper.sendData(context, sensor, ProvidedService.BATELLI_UPLOAD_USER_CONFIG,
                    BatelliUserConfigurationConverter.convertParcelable(userConfigurationProvider.get()));
            LOG.debug("User config upload initiated");
        } catch (DataAccessException ex) {
            // The dirty flag is set and the receiver unregistered before the exception reaches the
            // caller of sync, since no upload result will follow.
            batelliSharedPreferencesHelper.setDirty();
            unregister();
            throw new IllegalStateException("Batelli user configuration not found");
        }
    }

    @Override
    public void onUserConfigUploadFinished(Sensor sensor, BatelliData data) {
        LOG.info("onUserConfigUploadFinished(sensor: {}, success:{})", sensor, data.isSuccess());
        // The configuration is marked clean whatever data.isSuccess reports; that result is only
        // logged.
        batelliSharedPreferencesHelper.setClean();
        if (listener != null) {
            listener.onSyncFinished(sensor);
        }
        unregister();
    }

    @Override
    public void sensorError(Sensor sensor, ErrorData error) {
        LOG.info("sensorError(sensor:{}, error:{})", sensor, error.getErrorCode());
        LOG.debug("Error: {} during synchronization for sensor: {}", error, sensor);
        // The listener is not told of errors here; only the dirty flag is set before
        // unregistering.
        batelliSharedPreferencesHelper.setDirty();
        unregister();
    }

    @Override
    public synchronized void unregister() {
        LOG.info("unregister receiver");
        super.unregister();
    }
}
