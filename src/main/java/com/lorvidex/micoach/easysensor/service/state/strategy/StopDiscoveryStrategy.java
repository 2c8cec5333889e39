/*
 * Acts on a pending stop-discovery request exactly once. The request flag is cleared right away,
 * whether or not a discovery is running. The call counts as consumed only when a stop was actually
 * issued and busy was raised. Otherwise it ticks the lifecycle and returns false, so later
 * strategies still run in the same pass.
 */
package com.lorvidex.micoach.easysensor.service.state.strategy;

import com.lorvidex.micoach.easysensor.service.SensorLifecycleControl;
import com.lorvidex.micoach.easysensor.service.state.SensorSystemState;
import com.lorvidex.micoach.easysensor.service.state.StateChangingStrategy;
import com.lorvidex.micoach.sensors.SensorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stops sensor discovery when requested (does not need to know if discovery is running).
 * 
 */
public class StopDiscoveryStrategy implements StateChangingStrategy {

    private static final Logger LOGGER = LoggerFactory.getLogger(StopDiscoveryStrategy.class);

    private SensorLifecycleControl lifecycleControl;

    public StopDiscoveryStrategy(SensorLifecycleControl lifecycleControl) {
        this.lifecycleControl = lifecycleControl;
    }

    @Override
    public boolean changeState(SensorService service, SensorSystemState desiredSensorState) {
        boolean result = false;
        if (desiredSensorState.isStopDiscoveryRequested()) {
            // Clearing the flag first means a request that arrives when no discovery is running is
            // simply dropped, not retried.
            desiredSensorState.setStopDiscoveryRequested(false);
            if (service.isDiscoveryInProgress()) {
                LOGGER.debug("Discovery is running, stopping.");
                service.stopSearch();
                lifecycleControl.setBusy("StoppingDiscovery", true);
                result = true;
            } else {
                LOGGER.debug("Discovery is not running, no need to stop.");
                // Nothing asynchronous was started, so busy stays clear and the call is not
                // consumed.
                lifecycleControl.tick();
            }
        } else {
            LOGGER.trace("Not requested to stop discovery.");
        }
        return result;
    }
}
