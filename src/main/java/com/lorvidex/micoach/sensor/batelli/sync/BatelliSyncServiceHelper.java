package com.lorvidex.micoach.sensor.batelli.sync;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * Batelli sync service helper class.
 * 
 */
public final class BatelliSyncServiceHelper {
    
    /**
     * Do not instantiate.
     */
    private BatelliSyncServiceHelper() {

    }
    
    /**
     * Sends a message to the service to stop the sync process with provided sensor.
     * 
     * @param context
     *            the context
     * @param sensor
     *            the sensor
     */
    public static void sendStopRequest(Context context, Sensor sensor) {
        Intent intent = getIntent(context);
        // Extra keys and command value must match what SensorSyncMessengerService reads.
        intent.putExtra("EXTRA_SYNC_COMMAND", BatelliSyncMessage.STOP_SYNC);
        intent.putExtra("EXTRA_SENSOR", sensor);
        context.startService(intent);
    }
    
    /**
     * Starts Batelli sync service.
     * 
     * @param context
     *            the context
     */
    public static void startService(Context context) {
        Intent intent = getIntent(context);
        context.startService(intent);
    }

    private static Intent getIntent(Context context) {
        return new Intent(context, SensorSyncMessengerService.class);
    }
}
