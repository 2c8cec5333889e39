/*
 * Keeps the desired sensor state that the lifecycle service's state machine works toward.
 * updateDesiredState reads each command intent's action and applies it to one SensorSystemState
 * object: starting or stopping a sensor service, setting discovery filters, stopping discovery or
 * everything, retaining a sensor, queueing outgoing data, or forwarding an activity result to the
 * lifecycle control. It returns whether the state changed.
 */
package com.lorvidex.micoach.easysensor.service;

import android.content.Intent;
import android.os.Parcelable;

import com.lorvidex.micoach.easysensor.activity.ProxyActivity;
import com.lorvidex.micoach.easysensor.service.state.SensorSystemState;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SensorSystemStateService {

    public static final String EXTRA_INITIAL_STATE = "EXTRA_INITIAL_STATE";

    private final static Logger LOGGER = LoggerFactory
            .getLogger(SensorSystemStateService.class);

    private SensorLifecycleControl lifecycleService;

    private SensorSystemState desiredSensorState;

    public SensorSystemStateService(SensorLifecycleControl lifecycleService,
            SensorService sensorService) {
        this.lifecycleService = lifecycleService;
        // Starts empty even if sensors already run; those are only logged, since the service they
        // provide is not known here.
        desiredSensorState = new SensorSystemState();
        if (sensorService.isEnabled()) {
            // refresh currently running sensors
            Set<Sensor> runningSensors = sensorService.getRunningSensors();
            if (!runningSensors.isEmpty()) {
                LOGGER.warn(
                        "These sensors are already running, but we dont know which service: {}",
                        runningSensors);

            }
        }
    }

    public SensorSystemState getDesiredSensorState() {
        // Returns the live object, not a copy, so callers such as discoveryStopped change it in
        // place.
        return this.desiredSensorState;
    }

    public boolean updateDesiredState(Intent intent) {
        String action = intent.getAction();
        LOGGER.debug("Handling command: {}", action);

        SensorSystemState desiredSensorState = getDesiredSensorState();

        // An initial state carried in the intent is adopted only when nothing is desired yet, so
        // it cannot overwrite commands already received; messageNotHandled in the lifecycle
        // service supplies it.
        if (intent.hasExtra(EXTRA_INITIAL_STATE)
                && desiredSensorState.isEmpty()) {
            desiredSensorState = (SensorSystemState) intent
                    .getParcelableExtra(EXTRA_INITIAL_STATE);

            this.desiredSensorState = desiredSensorState;
        }

        boolean systemChanged = false;

        if (SensorLifecycleControl.ACTION_SERVICE_START.equals(action)) {

            // Each branch takes its result from the SensorSystemState call, so an action that
            // changes nothing yields false.
            systemChanged = desiredSensorState.addService(
                    (Sensor) intent
                            .getParcelableExtra(SensorLifecycleControl.EXTRA_SENSOR),
                    getService(intent));

        } else if (SensorLifecycleControl.ACTION_SERVICE_STOP.equals(action)) {
            systemChanged = desiredSensorState
                    .removeSensor((Sensor) intent
                            .getParcelableExtra(SensorLifecycleControl.EXTRA_SENSOR));
        } else if (SensorLifecycleControl.ACTION_START_DISCOVERY
                .equals(action)) {

            systemChanged = updateDiscoveryState(intent, desiredSensorState);
        } else if (SensorLifecycleControl.ACTION_STOP_DISCOVERY.equals(action)) {

            systemChanged = desiredSensorState.stopDiscovery();
        } else if (SensorLifecycleControl.ACTION_STOP_ALL.equals(action)) {

            systemChanged = desiredSensorState.clear();
        } else if (SensorLifecycleControl.ACTION_RETAIN.equals(action)) {

            systemChanged = desiredSensorState
                    .retain((Sensor) intent
                            .getParcelableExtra(SensorLifecycleControl.EXTRA_SENSOR));
        } else if ("ACTION_TICK".equals(action)) {

            // Reports a change without touching the state.
            systemChanged = true;

        } else if ("android.bluetooth.adapter.action.REQUEST_ENABLE".equals(action)) {
            // Request and result codes come from ProxyActivity's extras; -1 marks a missing extra
            // and does not match the request code 1 the lifecycle service checks.
            lifecycleService.onActivityResult(
                    intent.getIntExtra(ProxyActivity.EXTRA_REQUEST_CODE, -1),
                    intent.getIntExtra(ProxyActivity.EXTRA_RESULT_CODE, -1));

        } else if (SensorLifecycleControl.ACTION_SEND_DATA.equals(action)) {
            Sensor sensor = (Sensor) intent
                    .getParcelableExtra(SensorLifecycleControl.EXTRA_SENSOR);
            Parcelable data = intent
                    .getParcelableExtra(SensorLifecycleControl.EXTRA_DATA);
            ProvidedService service = getService(intent);
            // Data is queued only for a sensor already started in the desired state; anything else
            // is logged and dropped, and systemChanged stays false.
            if (sensor != null
                    && service != null
                    && desiredSensorState.getStartedSensors().containsKey(
                            sensor)) {

                BluetoothLESensorData dataCallHolder = new BluetoothLESensorData(
                        sensor, service, data);
                desiredSensorState.addData(dataCallHolder);
            } else {
                LOGGER.warn(
                        "Error sending data to sensor. Sensor: {}, service: {}, data:{}",
                        sensor, service, data);
            }
        }

        return systemChanged;
    }

    private boolean updateDiscoveryState(Intent intent,
            SensorSystemState desiredSensorState) {
        // The previous discovery is stopped in the desired state before the filters from this
        // intent are added.
        desiredSensorState.stopDiscovery();
        Serializable filterObjects = intent
                .getSerializableExtra(SensorLifecycleControl.EXTRA_SENSOR_FILTER);

        Set<SensorServiceFilter> filters = new HashSet<SensorServiceFilter>();

        // SensorHelper sends an array, but a single filter is also accepted; a missing extra is
        // null, fails both instanceof tests and leaves the set empty, and the set drops
        // duplicates.
        if (filterObjects instanceof Object[]) {
            for (Object object : (Object[]) filterObjects) {
                filters.add((SensorServiceFilter) object);
            }
        } else if (filterObjects instanceof Object) {
            filters.add((SensorServiceFilter) filterObjects);
        }

        boolean systemChanged = desiredSensorState
                .addDiscoveryFilter(filters
                        .toArray(new SensorServiceFilter[0]));
        return systemChanged;
    }

    private ProvidedService getService(Intent intent) {
        // Null when the intent has no provided-service extra.
        return (ProvidedService) intent
                .getSerializableExtra(SensorLifecycleControl.EXTRA_PROVIDED_SERVICE);
    }

}
