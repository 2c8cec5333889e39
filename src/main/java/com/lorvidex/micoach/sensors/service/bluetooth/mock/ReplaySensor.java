/*
 * Heart-rate sensor for replay workouts, switching between placeholder ticks and events forwarded
 * from a ReplayController. Outside replay mode, the first tick after a start broadcasts 166 and
 * later ticks broadcast 0. While the controller reports a replay in progress, ticks broadcast
 * nothing and readings come only from onEvent. Starting and stopping the sensor re-registers or
 * unregisters it with the controller; stopping also clears replay mode.
 */
package com.lorvidex.micoach.sensors.service.bluetooth.mock;

import com.lorvidex.micoach.client.service.workout.replay.ReplayController;
import com.lorvidex.micoach.client.service.workout.replay.ReplayControllerListener;
import com.lorvidex.micoach.client.service.workout.replay.ReplayEvent;
import com.lorvidex.micoach.client.service.workout.replay.ReplayHrEvent;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;

/**
 * 
 * Sensor simulated for replay workout mode
 * 
 */
public class ReplaySensor extends AbstractMockSensor implements ReplayControllerListener {

    private static final int NO_HEART_RATE = 0;

    private static final int DEFAULT_HEART_RATE = 166;

    private static final String NAME = "Replay";

    private ReplayController replayController;

    /**
     * Set by the first placeholder tick, so only one tick per start reports 166.
     */
    private boolean ticked;

    private boolean replayMode;

    public ReplaySensor(int serviceId, String address, ReplayController replayController) {
        super(serviceId, address, NAME, HR_SERVICES);
        this.replayController = replayController;
        // A null controller is allowed; the sensor then receives no replay callbacks from it.
        registerListener();
    }

    private void registerListener() {
        if (replayController != null) {
            replayController.registerListener(this);
        }
    }

    private void unregisterListener() {
        if (replayController != null) {
            replayController.unregisterListener(this);
        }
    }

    @Override
    public void onTimerTick() {
        if (!replayMode) {
            HeartRateData reading = new HeartRateData(ticked ? NO_HEART_RATE : DEFAULT_HEART_RATE);
            this.broadcastHrm(reading);
            ticked = true;
        }
    }

    public void onStartSensor() {
        ticked = false;
        registerListener();
    }

    public void onStopSensor() {
        // Clears replay mode so later ticks fall back to placeholder readings; because ticked
        // stays true, those readings are 0 until onStartSensor runs.
        onStopReplay();
        unregisterListener();
    }

    @Override
    public void onStartReplay() {
        replayMode = true;
    }

    @Override
    public void onStopReplay() {
        replayMode = false;
    }

    @Override
    public void onEvent(ReplayEvent event) {
        // Only HR events are forwarded. A SENSOR_DATA event becomes a reading built from the
        // event's HR value, and any other event type is rebroadcast as a sensor event.
        if (event.isHrEvent()) {
            if (event.getEventType() == SensorServiceEvent.SENSOR_DATA) {
                broadcastHrm(new HeartRateData(((ReplayHrEvent) event).getHrData()));
            } else {
                broadcastSensorEvent(event.getEventType());
            }
        }
    }
}
