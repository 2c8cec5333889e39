/*
 * Base for simulated Bluetooth sensors that produce readings when an external timer calls
 * onTimerTick and push them through a shared broadcaster. Each subclass passes its service set to
 * the constructor. setBroadcaster must be called before the first tick. The protected helpers then
 * forward each reading or event with this sensor as its source.
 */
package com.lorvidex.micoach.sensors.service.bluetooth.mock;

import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.hrm.broadcast.HrmBroadcaster;
import com.lorvidex.micoach.sensors.service.stride.broadcast.StrideBroadcaster;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mocked sensor simulator. Must implement the onTimerTick method which will do the broadcasting. Timer will be set
 * externally
 * 
 */
public abstract class AbstractMockSensor extends SensorImpl {

    /**
     * Single-service set that the heart-rate subclasses pass to the constructor; STRIDE_SERVICES
     * below plays the same role for the stride subclass.
     */
    protected static final Set<ProvidedService> HR_SERVICES = new HashSet<ProvidedService>(
            Arrays.asList(ProvidedService.HEART_RATE));

    protected static final Set<ProvidedService> STRIDE_SERVICES = new HashSet<ProvidedService>(
            Arrays.asList(ProvidedService.STRIDE));

    /**
     * Null until setBroadcaster is called, and every broadcast helper dereferences it, so a tick
     * before then throws NullPointerException.
     */
    private SimpleSensorServiceBroadcaster broadcaster;

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    protected AbstractMockSensor(int serviceId, String address, String name, Set<ProvidedService> services) {
        super(address, ConnectionType.BLUETOOTH, services, serviceId, name);
    }

    public void setBroadcaster(SimpleSensorServiceBroadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    /**
     * The broadcaster must also be an HrmBroadcaster, or this cast throws ClassCastException;
     * broadcastStride below needs a StrideBroadcaster in the same way.
     */
    protected void broadcastHrm(HeartRateData reading) {
        ((HrmBroadcaster) broadcaster).broadcastHrm(this, reading);
    }

    protected void broadcastStride(StrideData reading) {
        ((StrideBroadcaster) broadcaster).broadcastStride(this, reading);
    }

    protected void broadcastSensorEvent(SensorServiceEvent event) {
        broadcaster.broadcastSensorEvent(event, this);
        LOGGER.debug("Broadcasting sensor event from {}: {}", getName(), event.toString());
    }

    /**
     * Called by the driving timer; each subclass decides what, if anything, to broadcast on a
     * given call.
     */
    public abstract void onTimerTick();
}
