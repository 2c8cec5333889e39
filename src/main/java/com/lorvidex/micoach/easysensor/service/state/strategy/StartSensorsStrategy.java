/*
 * Works out which sensors the desired state wants that are not running yet. When no discovery is
 * in progress, it either starts one of them or, if they are not yet discovered, starts an
 * unfiltered pre-discovery. The call counts as consumed in both cases. The pre-discovery flag
 * stored in the desired state keeps StartDiscoveryStrategy from starting a filtered search while
 * the pre-discovery is pending. Both branches raise the busy flag before calling the service.
 */
package com.lorvidex.micoach.easysensor.service.state.strategy;

import com.lorvidex.micoach.easysensor.service.SensorLifecycleControl;
import com.lorvidex.micoach.easysensor.service.state.SensorSystemState;
import com.lorvidex.micoach.easysensor.service.state.StateChangingStrategy;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts one sensor that is not yet started and it is requested to start. If the sensor has not been discovered it starts
 * sensor discovery with {@link SensorServiceFilter#ALL_SET} filter and resolves the pair mapping and finally starts
 * the servie.
 * 
 */
public class StartSensorsStrategy implements StateChangingStrategy {

    private static final Logger LOGGER = LoggerFactory.getLogger(StartSensorsStrategy.class);
    private SensorLifecycleControl lifecycleService;
    private SensorService sensorService;
    
    public StartSensorsStrategy(SensorLifecycleControl lifecycleControl, SensorService sensorService) {
        this.lifecycleService = lifecycleControl;
        this.sensorService = sensorService;
    }

    @Override
    public boolean changeState(SensorService service, SensorSystemState desiredSensorState) {
        boolean consumed = false;
        Map<Sensor, ProvidedService> sensorsToStart = getWantedSensors(service, desiredSensorState);
        // If nothing is left to start, or a discovery is already running, the call returns false
        // and later strategies get their turn.
        if (!sensorsToStart.isEmpty() && !service.isDiscoveryInProgress()) {
            // The whole set of wanted sensors is checked at once; if that check fails, an
            // unfiltered search is started instead of a sensor.
            if (lifecycleService.isDiscovered(sensorsToStart.keySet())) {
                // The state picks the next sensor, based on what the constructor's sensorService
                // reports as running. Its provided service is then looked up in the wanted map.
                Sensor sensor = desiredSensorState.getNextStartableSensor(sensorService.getRunningSensors());
                ProvidedService providedService = sensorsToStart.get(sensor);
                lifecycleService.setBusy("StartingSensor", true);
                LOGGER.info("Starting {}", sensor);
                service.startSensor(sensor, providedService);
            } else {
                doPrediscovery(service, desiredSensorState, sensorsToStart);
            }
            // Set in both branches, so a start and a pre-discovery each end the pass in
            // StableStateHandler.
            consumed = true;
        }
        return consumed;
    }

    private void doPrediscovery(SensorService service, SensorSystemState desiredSensorState, Map<Sensor, ProvidedService> sensorsToStart) {
        if (!service.isDiscoveryInProgress()) {
            LOGGER.debug("Starting pre-discovery. Sensors: {}", sensorsToStart);
            // The flag is set before the search begins, so StartDiscoveryStrategy skips its
            // filtered search while this one is pending.
            desiredSensorState.setPrediscoveryRequested(true);

            lifecycleService.setBusy("StartingPrediscovery", true);
            // ALL_SET searches without narrowing the search to particular sensor types.
            service.startSearch(SensorServiceFilter.ALL_SET);
        }
    }

    private Map<Sensor, ProvidedService> getWantedSensors(SensorService service, SensorSystemState desiredSensorState) {
        Set<Sensor> runningSensors = service.getRunningSensors();

        LOGGER.trace("Running Sensors: {}", runningSensors);
        // Copying the map means removing running sensors leaves the state's own map untouched. For
        // example, wanted {A, B} with running {B, C} gives {A}.
        Map<Sensor, ProvidedService> sensorsToStart = new HashMap<Sensor, ProvidedService>(desiredSensorState.getStartedSensors());
        LOGGER.trace("Sensors wanted by user: {}", sensorsToStart);
        for (Sensor running : runningSensors) {
            sensorsToStart.remove(running);
        }
        LOGGER.trace("Sensors to start: {}", sensorsToStart);
        return sensorsToStart;
    }

}
