/*
 * Sends stride readings through the inherited sensor broadcaster, which needs an Android Context,
 * tagging each as STRIDE data from a given sensor.
 */
package com.lorvidex.micoach.sensors.service.stride.broadcast;

import android.content.Context;

import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;
import com.google.inject.Inject;

public class StrideBroadcaster extends SimpleSensorServiceBroadcaster {

    @Inject
    public StrideBroadcaster( Context context ) {
        super(context);
    }

    public void broadcastStride( Sensor sensor, StrideData reading ) {
        // The StrideData reading is passed on as it is, with no conversion step.
        broadcastSensorData( ProvidedService.STRIDE, sensor, reading );
    }
}
