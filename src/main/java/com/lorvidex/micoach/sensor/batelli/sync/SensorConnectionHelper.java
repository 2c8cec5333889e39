/*
 * Passes sensor broadcast events to one SensorConnectionListener. Pairing completion is reported
 * as ready. Start and stop are passed on only for sensors providing BATELLI_SERVICE. Errors with
 * code 101 or 201 are reported as not found. Events that arrive while no listener is set are
 * dropped.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.content.Context;

import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

public class SensorConnectionHelper extends SensorServiceBroadcastReceiver {

    /**
     * Holds a single listener; setListener replaces any earlier one.
     */
    private SensorConnectionListener listener;

    public interface SensorConnectionListener {
        public void onSensorReady(Sensor sensor);

        void onSensorNotFound(Sensor sensor, ErrorData error);

        void onSensorStopped(Sensor sensor);

        void onSensorStarted(Sensor sensor);
    }

    @Inject
    public SensorConnectionHelper(Context context) {
    }

    @Override
    public void onBatelliPairFinished(Sensor sensor, BatelliData data) {
        // There is no isBatelli check here, unlike start and stop, so any pair-finished broadcast
        // counts as ready.
        if (listener != null) {
            listener.onSensorReady(sensor);
        }
    }

    @Override
    public void sensorStopped(Sensor sensor) {
        if (isBatelli(sensor) && listener != null) {
            listener.onSensorStopped(sensor);
        }
    }

    @Override
    public void sensorStarted(Sensor sensor) {
        if (isBatelli(sensor) && listener != null) {
            listener.onSensorStarted(sensor);
        }
    }

    @Override
    public void sensorError(Sensor sensor, ErrorData error) {
        // Other error codes are ignored, so the listener hears only these two.
        if ((error.getErrorCode() == 101 || error.getErrorCode() == 201)
                && listener != null) {
            listener.onSensorNotFound(sensor, error);
        }
    }

    public void setListener(SensorConnectionListener listener) {
        this.listener = listener;
    }

    private boolean isBatelli(Sensor sensor) {
        // sensor must be non-null; a sensor whose services lack BATELLI_SERVICE gives false.
        return sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE);
    }
}
