/*
 * Sends heart-rate readings through the inherited sensor broadcaster, which needs an Android
 * Context, tagging each as HEART_RATE data from a given sensor.
 */
package com.lorvidex.micoach.sensors.service.hrm.broadcast;

import android.content.Context;

import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;
import com.google.inject.Inject;

public class HrmBroadcaster extends SimpleSensorServiceBroadcaster {

    @Inject
    public HrmBroadcaster( Context context ) {
        super(context);
    }

    public void broadcastHrm( Sensor sensor, HeartRateData reading ) {
        // The reading is passed on as it is, unlike location readings, which are wrapped first.
        broadcastSensorData( ProvidedService.HEART_RATE, sensor, reading );
    }
}
