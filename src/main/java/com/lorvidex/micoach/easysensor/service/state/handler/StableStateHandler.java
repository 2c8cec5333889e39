/*
 * Carries out the desired state while the service is enabled, by offering each call to an ordered
 * list of strategies. The first strategy that reports the call consumed ends the pass, and the
 * pass also stops as soon as the lifecycle is busy. So at most one strategy consumes each call.
 * When no strategy had work and the desired state, discovery, running sensors and busy flag are
 * all clear, handle returns null instead of this.
 */
package com.lorvidex.micoach.easysensor.service.state.handler;

import com.lorvidex.micoach.easysensor.service.SensorLifecycleControl;
import com.lorvidex.micoach.easysensor.service.state.SensorSystemState;
import com.lorvidex.micoach.easysensor.service.state.StateChangingStrategy;
import com.lorvidex.micoach.easysensor.service.state.StateHandler;
import com.lorvidex.micoach.easysensor.service.state.strategy.SensorDataCommunicationStrategy;
import com.lorvidex.micoach.easysensor.service.state.strategy.StartDiscoveryStrategy;
import com.lorvidex.micoach.easysensor.service.state.strategy.StartSensorsStrategy;
import com.lorvidex.micoach.easysensor.service.state.strategy.StopDiscoveryStrategy;
import com.lorvidex.micoach.easysensor.service.state.strategy.StopSensorsStrategy;
import com.lorvidex.micoach.sensors.SensorService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves and handles the state that does not include any transition of the service. Holds a list with all the available
 * strategies to execute so current state operation from a set of smaller state machines.
 * 
 */
public class StableStateHandler implements StateHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(StableStateHandler.class);

    /**
     * Order decides priority: stop discovery before starting it, and stop sensors before starting
     * others. Data is sent only when none of the earlier strategies consumed the call.
     */
    private List<StateChangingStrategy> strategies = new ArrayList<StateChangingStrategy>();

    private SensorLifecycleControl lifecycleService;

    public StableStateHandler(SensorLifecycleControl lifecycleControl, SensorService sensorService) {
        this.lifecycleService = lifecycleControl;
        // 1. Stop discovery
        // 2. Start discovery
        // 3. Stop sensors
        // 4. Start not running sensors
        // 5. Send communication bytes to sensors
        strategies.add(new StopDiscoveryStrategy(lifecycleControl));
        strategies.add(new StartDiscoveryStrategy(lifecycleControl));
        strategies.add(new StopSensorsStrategy(lifecycleControl));
        strategies.add(new StartSensorsStrategy(lifecycleControl, sensorService));
        strategies.add(new SensorDataCommunicationStrategy(sensorService, lifecycleControl));
    }

    @Override
    public StateHandler handle(SensorService service, SensorSystemState desiredSensorState) {
        StateHandler result = this;
        boolean consumed = false;
        Iterator<StateChangingStrategy> iterator = strategies.iterator();
        // Busy is checked before every strategy, so nothing runs if the lifecycle is already busy
        // on entry. The loop also halts once a strategy has set busy.
        while (!consumed && iterator.hasNext() && !lifecycleService.isBusy()) {
            StateChangingStrategy next = iterator.next();
            consumed = next.changeState(service, desiredSensorState);
            if (consumed) {
                LOGGER.debug("{} handled this operation.", next);
            }
        }
        // Every condition must hold. For example, an empty desired state with one sensor still
        // running keeps this handler, so StopSensorsStrategy gets a later pass to stop that
        // sensor.
        if (!consumed && desiredSensorState.isEmpty() && !service.isDiscoveryInProgress() && service.getRunningSensors().isEmpty() && !lifecycleService.isBusy()) {
            LOGGER.info("This state finished all work.");
            // Returning null instead of this signals that this handler has no further work.
            result = null;
            lifecycleService.tick();
        }
        return result;
    }
}
