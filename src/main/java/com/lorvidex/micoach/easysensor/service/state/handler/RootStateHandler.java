/*
 * Drives the sensor service toward enabled or disabled, depending on whether the desired state
 * asks for anything. Each call to handle returns the handler for the next call: either this object
 * or, once the service is enabled, a new StableStateHandler. Enabling and disabling are requests
 * to the service, so the handler stays in place and checks isEnabled again on later calls before
 * it moves on. If the service is unavailable and something was requested, the handler broadcasts
 * one error and clears the desired state.
 */
package com.lorvidex.micoach.easysensor.service.state.handler;

import com.lorvidex.micoach.easysensor.service.SensorLifecycleService;
import com.lorvidex.micoach.easysensor.service.state.SensorSystemState;
import com.lorvidex.micoach.easysensor.service.state.StateHandler;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts and shutdowns the service. Swaps the state handler according to the sensor service is running status.
 * 
 */
public class RootStateHandler implements StateHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(RootStateHandler.class);

    /**
     * Shared lifecycle object; its busy flag, the running and finished markers and tick are how
     * this handler reports progress.
     */
    private SensorLifecycleService lifecycleService;

    private SensorServiceBroadcaster broadcaster;

    public RootStateHandler(SensorLifecycleService lifecycleService) {
        this.lifecycleService = lifecycleService;
        // Built from the lifecycle's application context and used only to report an unavailable
        // service.
        this.broadcaster = new SimpleSensorServiceBroadcaster(lifecycleService.getApplicationContext());
    }

    @Override
    public StateHandler handle(SensorService service, SensorSystemState desiredSensorState) {
        // This handler stays active unless startup finds the service already enabled.
        StateHandler result = this;
        if (!service.isAvailable()) {
            LOGGER.error("Starting an unavailable service, sending error result, clearing state.");
            if (!desiredSensorState.isEmpty()) {
                // The error is sent only when the desired state is not empty, and clearing the
                // state afterwards keeps it from being sent again on later calls while the service
                // stays unavailable.
                broadcaster.broadcastSensorError(SensorServiceEvent.SENSOR_NOT_FOUND, null, new ErrorData(99, "service unavailable"));
                desiredSensorState.clear();
            }
        } else if (!desiredSensorState.isEmpty()) {
            result = startup(service);
        } else {
            // An empty desired state means no sensors are required, so the service is driven
            // toward disabled.
            result = shutdown(service);
        }

        return result;
    }

    private StateHandler startup(SensorService service) {
        StateHandler result = this;
        LOGGER.info("Service needs to be started.");
        if (!service.isEnabled()) {
            // Not yet enabled, waiting to be enabled.
            LOGGER.info("Starting enabling process.");

            // Enabling is requested here, and the busy flag marks it as pending; once the service
            // reports enabled, a later call takes the else branch and hands over.
            service.enableService();
            lifecycleService.setBusy("EnablingService", true);
        } else {
            // Already enabled, handle state changes in other states.
            LOGGER.info("Sensor serives started.");
            // From here on, the StableStateHandler carries out discovery, sensor and data changes.
            result = new StableStateHandler(lifecycleService, service);
            lifecycleService.tick();
        }
        // Runs in both branches, so the lifecycle is marked running even while enabling is still
        // pending.
        lifecycleService.setRunning();
        return result;
    }

    private StateHandler shutdown(SensorService service) {
        LOGGER.info("Service needs to be stopped.");
        // Nothing needs to be done, because no sensors are required by now.
        if (!service.isEnabled()) {
            LOGGER.info("Sensor services halted.");
            // The service is already disabled, so the lifecycle is marked finished and the busy
            // flag is released.
            lifecycleService.setFinished();
            lifecycleService.setBusy("ServicesStopped", false);
        } else {
            LOGGER.info("Starting shutdown process.");

            // The handler stays as this object, so the next call sees the disabled service and
            // finishes in the branch above.
            service.disableService();
            lifecycleService.tick();
        }
        return this;
    }
}
