/*
 * Stops running sensors that the desired state no longer lists, at most one per call. The busy
 * flag is raised before each stop. A sensor that still has data queued for it is skipped, so the
 * data it is waiting for can be sent first. If every unwanted sensor has queued data, the call is
 * not consumed, and SensorDataCommunicationStrategy, later in the list, can send that data.
 */
package com.lorvidex.micoach.easysensor.service.state.strategy;

import com.lorvidex.micoach.easysensor.service.SensorLifecycleControl;
import com.lorvidex.micoach.easysensor.service.state.SensorSystemState;
import com.lorvidex.micoach.easysensor.service.state.StateChangingStrategy;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tries stopping only one sensor at a time, because we need to wait for the callback to avoid creating a mess on the
 * busyflag. This strategy will only stop sensors that are not present in the communication queue.
 * 
 */
public class StopSensorsStrategy implements StateChangingStrategy {

    private static final Logger LOGGER = LoggerFactory.getLogger(StopSensorsStrategy.class);

    private SensorLifecycleControl lifecycleControl;

    public StopSensorsStrategy(SensorLifecycleControl lifecycleControl) {
        super();
        this.lifecycleControl = lifecycleControl;
    }

    @Override
    public boolean changeState(SensorService service, SensorSystemState desiredSensorState) {
        boolean consumed = false;
        Set<Sensor> notWantedSensors = getNotWantedSensors(service, desiredSensorState);
        if (!notWantedSensors.isEmpty()) {
            LOGGER.debug("Not wanted sensors not empty: {}", notWantedSensors);
            Iterator<Sensor> iterator = notWantedSensors.iterator();
            // The loop ends at the first sensor it stops. For example, with unwanted {A, C} where
            // A has queued data, only C is stopped on this call.
            while (!consumed && iterator.hasNext()) {
                Sensor next = iterator.next();
                // The sensor is checked against the service's current running set again. If it has
                // queued data, the loop moves on to the next candidate.
                if (service.getRunningSensors().contains(next) && !desiredSensorState.isDataInTheQueueForSensor(next)) {
                    lifecycleControl.setBusy("StoppingSensor", true);
                    service.stopSensor(next);
                    consumed = true;
                }
            }
        }
        return consumed;
    }

    private Set<Sensor> getNotWantedSensors(SensorService service, SensorSystemState desiredSensorState) {
        // Copying the set means removing wanted sensors leaves the service's own set untouched.
        // For example, running {A, B, C} with wanted {B} gives {A, C}.
        Set<Sensor> notWantedSensors = new HashSet<Sensor>(service.getRunningSensors());
        LOGGER.trace("Running sensors: {}", notWantedSensors);
        Map<Sensor, ProvidedService> desiredSensors = desiredSensorState.getStartedSensors();
        Set<Sensor> sensors = desiredSensors.keySet();
        LOGGER.trace("User wanted sensors: {}", sensors);
        for (Sensor sensor : sensors) {
            notWantedSensors.remove(sensor);
        }
        LOGGER.trace("Not wanted sensors: {}", notWantedSensors);
        return notWantedSensors;
    }
}
