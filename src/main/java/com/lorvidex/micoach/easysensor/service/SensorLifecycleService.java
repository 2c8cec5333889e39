/*
 * Runs the sensor state machine as an Android service. Each start intent first updates the desired
 * state held by SensorSystemStateService; handleCommand then switches Bluetooth on-demand handling
 * on or off and, if the Bluetooth receiver reports the system ready, runs one step of a stack of
 * state handlers, otherwise resets the stack. Handlers and receivers report back through the
 * control methods, which set the running and busy flags, record found sensors in a memory cache
 * and turn failures into error broadcasts.
 */
package com.lorvidex.micoach.easysensor.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.easysensor.service.broadcast.BackgroundSensorBroadcastReceiver;
import com.lorvidex.micoach.easysensor.service.broadcast.BluetoothStateReceiver;
import com.lorvidex.micoach.easysensor.service.discovery.DiscoveryCache;
import com.lorvidex.micoach.easysensor.service.discovery.MemoryDiscoveryCache;
import com.lorvidex.micoach.easysensor.service.lifecycle.LifecycleService;
import com.lorvidex.micoach.easysensor.service.state.SensorSystemState;
import com.lorvidex.micoach.easysensor.service.state.StateHandler;
import com.lorvidex.micoach.easysensor.service.state.handler.RootStateHandler;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;
import com.google.inject.Inject;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SensorLifecycleService extends LifecycleService implements
        SensorLifecycleControl {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(SensorLifecycleService.class);

    @Inject
    private SensorService sensorService;

    /**
     * While true, doStep runs no handler; only setBusy changes it.
     */
    private boolean busy;

    private boolean running;

    /**
     * Stack of handlers with the top at index 0; after resetMachine it holds exactly one
     * RootStateHandler.
     */
    private List<StateHandler> machineStack = new LinkedList<StateHandler>();

    private SensorServiceBroadcastReceiver receiver;

    private SensorServiceBroadcaster broadcaster;

    private SensorSystemStateService stateService;

    private DiscoveryCache discoveryCache;

    private BluetoothStateReceiver bluetoothStateReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The desired state is updated before the superclass handles the intent, so command
        // processing that follows sees the new state.
        stateService.updateDesiredState(intent);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean handleCommand(Intent intent) {

        // Bluetooth on-demand is kept enabled only while some sensor state is desired.
        if (!stateService.getDesiredSensorState().isEmpty()) {
            LOGGER.debug("Enabling bluetooth-ondemand");
            bluetoothStateReceiver.enableBluetoothOnDemand(
                    getApplicationContext(), getServiceHandler());
        } else {
            LOGGER.debug("Disabling bluetooth-ondemand");
            bluetoothStateReceiver.finish();
        }

        if (isSystemReady()) {
            doStep();
        } else {
            // system not ready: reset machine to its initial state
            LOGGER.warn("Reseting machine, system not ready yet.");
            // Busy stays true while something is desired, so no step runs until setBusy clears it.
            resetMachine();
            setBusy("SystemReset", !stateService.getDesiredSensorState()
                    .isEmpty());
        }

        LOGGER.debug("Running state: running: {}, busy: {}", running, busy);
        // True only when neither flag is set; how the result is used is up to LifecycleService.
        return !running && !busy;
    }

    @Override
    public void setRunning() {
        LOGGER.debug("Running state changed to Running.");
        running = true;
    }

    @Override
    public void setFinished() {
        LOGGER.debug("Running state changed to Finished.");
        running = false;
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    @Override
    public void setBusy(String reason, boolean busy) {
        LOGGER.debug("Setting busy to {} by {}", busy, reason);
        this.busy = busy;
    }

    @Override
    public void onCreate() {
        discoveryCache = new MemoryDiscoveryCache();
        resetMachine();
        broadcaster = new SimpleSensorServiceBroadcaster(
                getApplicationContext());
        bluetoothStateReceiver = new BluetoothStateReceiver(this,
                discoveryCache);
        super.onCreate();
        // Built after super.onCreate; both use sensorService, and the receiver reports its events
        // on the service handler.
        stateService = new SensorSystemStateService(this, sensorService);

        this.receiver = new BackgroundSensorBroadcastReceiver(sensorService,
                this);
        this.receiver.registerForAllEvent(SensorLifecycleService.this,
                getServiceHandler());
    }

    @Override
    public void onDestroy() {
        LOGGER.info("Service destroying.");

        super.onDestroy();
        receiver.unregister();
        bluetoothStateReceiver.finish();
        LOGGER.info("Service destroyed.");
    }

    private void doStep() {
        if (!busy) {
            LOGGER.debug("System has changed, starting state machine.");

            StateHandler nextState = handleStateFromStack(stateService
                    .getDesiredSensorState());

            LOGGER.debug("Next state: {}.", nextState);
        } else {
            LOGGER.debug("System is busy, not sending command.");
        }
    }

    private StateHandler handleStateFromStack(SensorSystemState desiredSensorState) {
        // Requires a non-empty stack; get(0) throws IndexOutOfBoundsException otherwise.
        StateHandler machine = machineStack.get(0);
        
        StateHandler newState = machine.handle(sensorService,
                desiredSensorState);

        // Same handler returned: stack unchanged. null: the top is popped and the handler beneath
        // runs next. Other handler: it is pushed and runs on the next step. E.g. [Root] with Root
        // returning H gives [H, Root]; H later returning null gives [Root].
        if (!machine.equals(newState)) {
            // null means state remove
            if (newState == null) {
                machineStack.remove(0);
            } else {
                machineStack.add(0, newState);
            }

        }
        // Returns the handler that ran this step, not the one now on top.
        return machine;
    }

    private void resetMachine() {
        machineStack.clear();
        machineStack.add(new RootStateHandler(this));
    }

    @Override
    public boolean isSystemReady() {
        return bluetoothStateReceiver.isSystemReadyForCommand();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode) {
        // request code 1: bluetooth enable request
        if (requestCode == 1
                && resultCode != Activity.RESULT_OK) {
            broadcaster
                    .broadcastSensorError(SensorServiceEvent.SENSOR_ERROR,
                            null, new ErrorData(
                                    100,
                                    "Adapter not enabled."));
        }
    }

    @Override
    public void messageNotHandled(Message msg) {
        // The message object must be an Intent; it is resent to this service with the current
        // desired state attached, which updateDesiredState adopts only when its own state is
        // empty.
        Intent intent = (Intent) msg.obj;
        intent.setClass(getApplicationContext(), getClass());
        intent.putExtra(SensorSystemStateService.EXTRA_INITIAL_STATE, stateService.getDesiredSensorState());
        startService(intent);
    }

    @Override
    public boolean sensorFound(Sensor sensor) {
        boolean newSensorFound = discoveryCache.sensorFound(sensor);

        if (newSensorFound) {
            // A copy, so removing running sensors leaves the desired state untouched. E.g. desired
            // {A, B}, running {A}: sensorsToStart is {B}; once B is cached none remain
            // undiscovered and, if pre-discovery was requested, discovery is stopped.
            Set<Sensor> sensorsToStart = new HashSet<Sensor>(stateService
                    .getDesiredSensorState().getStartedSensors().keySet());

            sensorsToStart.removeAll(sensorService.getRunningSensors());

            boolean stopDiscovery = discoveryCache.getNotDiscoveredSensors(
                    sensorsToStart).isEmpty()
                    && stateService.getDesiredSensorState()
                            .isPrediscoveryRequested();

            if (stopDiscovery) {
                SensorHelper.stopDiscovery(getApplicationContext());
            }

        }
        return newSensorFound;
    }

    @Override
    public void resetCache(Set<Sensor> initialState) {
        discoveryCache.resetCache(initialState);
    }

    @Override
    public boolean isDiscovered(Set<Sensor> sensorsToStart) {
        return discoveryCache.isDiscovered(sensorsToStart);
    }

    @Override
    public void discoveryStopped() {
        SensorSystemState sensorState = stateService.getDesiredSensorState();
        // Clearing the flag first makes later calls do nothing until pre-discovery is requested
        // again.
        if (!sensorState.getStartedSensors().isEmpty()
                && sensorState.isPrediscoveryRequested()) {
            sensorState.setPrediscoveryRequested(false);
            Set<Sensor> notDiscoveredSensors = discoveryCache
                    .getNotDiscoveredSensors(sensorState.getStartedSensors()
                            .keySet());

            LOGGER.info(
                    "Pre-discovery stopped. Not discovered sensors: {}",
                    notDiscoveredSensors);

            // Each desired sensor not seen during pre-discovery is dropped from the desired state
            // and reported with code 101.
            for (Sensor sensor : notDiscoveredSensors) {
                sensorState.removeSensor(sensor);
                LOGGER.warn(
                        "Can not start sensor {}, sending error broadcast.",
                        sensor);
                broadcaster
                        .broadcastSensorError(SensorServiceEvent.SENSOR_ERROR,
                                sensor, new ErrorData(
                                        101,
                                        "Device is out of range."));
            }
        }
    }

    @Override
    public Set<Sensor> getNotDiscoveredSensors(Set<Sensor> sensorsToStart) {
        return discoveryCache.getNotDiscoveredSensors(sensorsToStart);
    }

}
