/*
 * Sends commands to the sensor lifecycle service. Each public method builds an explicit intent
 * addressed to SensorLifecycleService, sets one SensorLifecycleControl action plus the extras that
 * action needs, and delivers it with startService, so no result comes back to the caller. The
 * service turns each intent into a change of its desired sensor state.
 */
package com.lorvidex.micoach.easysensor;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.lorvidex.micoach.easysensor.service.SensorLifecycleControl;
import com.lorvidex.micoach.easysensor.service.SensorLifecycleService;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.io.Serializable;
import java.util.Set;

import org.slf4j.LoggerFactory;

/**
 * Static-only helper; the private constructor prevents instances.
 */
public final class SensorHelper {

    private SensorHelper() {
    };

    public static void startDiscovery(Context context,
            Set<SensorServiceFilter> filters) {
        Intent intent = createDiscoveryIntent(context, filters);

        context.startService(intent);
    }

    private static Intent createDiscoveryIntent(Context context,
            Set<SensorServiceFilter> filters) {
        Intent intent = getIntent(context);
        intent.setAction(SensorLifecycleControl.ACTION_START_DISCOVERY);
        // Filters travel as an array cast to Serializable; the receiving side accepts either an
        // Object[] or a single object, so an empty set arrives as an empty array and adds no
        // filters.
        intent.putExtra(SensorLifecycleControl.EXTRA_SENSOR_FILTER,
                (Serializable) filters.toArray(new SensorServiceFilter[0]));
        return intent;
    }

    public static void stopDiscovery(Context context) {
        Intent intent = getIntent(context);
        intent.setAction(SensorLifecycleControl.ACTION_STOP_DISCOVERY);
        context.startService(intent);
    }

    /**
     * The receiver reads the sensor back as a Parcelable and the provided service as a
     * Serializable.
     */
    public static void startSensor(Context context, Sensor sensor,
            ProvidedService service) {
        Intent intent = getIntent(context);
        intent.setAction(SensorLifecycleControl.ACTION_SERVICE_START);
        intent.putExtra(SensorLifecycleControl.EXTRA_SENSOR, sensor);
        intent.putExtra(SensorLifecycleControl.EXTRA_PROVIDED_SERVICE, service);
        context.startService(intent);
    }

    /**
     * The service queues the data only if sensor and service are non-null and the sensor is
     * already among the started sensors of the desired state; otherwise it logs and drops it.
     */
    public static void sendData(Context context, Sensor sensor,
            ProvidedService service, Parcelable data) {
        Intent intent = getIntent(context);
        intent.setAction(SensorLifecycleControl.ACTION_SEND_DATA);
        intent.putExtra(SensorLifecycleControl.EXTRA_SENSOR, sensor);
        intent.putExtra(SensorLifecycleControl.EXTRA_PROVIDED_SERVICE, service);
        intent.putExtra(SensorLifecycleControl.EXTRA_DATA, data);
        context.startService(intent);
    }

    public static void stopSensor(Context context, Sensor sensor) {
        LoggerFactory.getLogger(SensorHelper.class).warn(
                "Called stop sensor: {}", new Exception());
        Intent intent = getIntent(context);
        intent.setAction(SensorLifecycleControl.ACTION_SERVICE_STOP);
        intent.putExtra(SensorLifecycleControl.EXTRA_SENSOR, sensor);
        context.startService(intent);
    }

    public static void stopAll(Context context) {
        Intent intent = getIntent(context);
        intent.setAction(SensorLifecycleControl.ACTION_STOP_ALL);
        context.startService(intent);
    }

    public static void retainSensor(Context context, Sensor sensor) {
        Intent intent = getIntent(context);
        intent.setAction(SensorLifecycleControl.ACTION_RETAIN);
        intent.putExtra(SensorLifecycleControl.EXTRA_SENSOR, sensor);
        context.startService(intent);
    }

    /**
     * Every command goes through this explicit component intent, so these actions are addressed
     * only to the lifecycle service.
     */
    private static Intent getIntent(Context context) {
        return new Intent(context, SensorLifecycleService.class);
    }

}
