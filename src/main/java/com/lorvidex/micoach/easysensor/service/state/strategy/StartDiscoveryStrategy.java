/*
 * Starts a filtered sensor discovery when the desired state holds filters and no pre-discovery is
 * pending. If a discovery is already running, this call only stops it and counts as consumed. A
 * later call, made after the search has stopped, then starts the new search. Both paths raise the
 * busy flag.
 */
package com.lorvidex.micoach.easysensor.service.state.strategy;

import com.lorvidex.micoach.easysensor.service.SensorLifecycleControl;
import com.lorvidex.micoach.easysensor.service.state.SensorSystemState;
import com.lorvidex.micoach.easysensor.service.state.StateChangingStrategy;
import com.lorvidex.micoach.sensors.SensorService;

import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts sensor discovery.
 * 
 */
public class StartDiscoveryStrategy implements StateChangingStrategy {

    private static final Logger LOGGER = LoggerFactory.getLogger(StartDiscoveryStrategy.class);

    private SensorLifecycleControl lifecycleControl;

    public StartDiscoveryStrategy(SensorLifecycleControl lifecycleControl) {
        this.lifecycleControl = lifecycleControl;
    }

    @Override
    public boolean changeState(SensorService service, SensorSystemState desiredSensorState) {
        boolean consumed = false;
        // While a pre-discovery requested by StartSensorsStrategy is pending, filtered discovery
        // is held back.
        if (!desiredSensorState.getFilters().isEmpty() && !desiredSensorState.isPrediscoveryRequested()) {
            consumed = true;
            if (service.isDiscoveryInProgress()) {
                LOGGER.debug("Discovery is already running. Stopping it to start a new one.");

                lifecycleControl.setBusy("StoppingDiscovery", true);
                service.stopSearch();

            } else {
                LOGGER.debug("Starting sensor discovery with filters: {}", desiredSensorState.getFilters());

                lifecycleControl.setBusy("StartingDiscovery", true);
                // The search gets its own copy of the filters, separate from the state's filter
                // collection.
                service.startSearch(new HashSet<>(desiredSensorState.getFilters()));
                // Resetting the filter keeps the next call from starting the same search again.
                desiredSensorState.resetDiscoveryFilter();
            }
        } else {
            LOGGER.trace("Not requested to start discovery.");
        }
        return consumed;
    }
}
