/*
 * Builds the controller that runs one provided service on one Bluetooth LE sensor, or returns null
 * when that sensor cannot offer that service. Each call creates a fresh random profile UUID. That
 * UUID goes to both the GoogleLEGattCallback and the GoogleLESensorEventReceiver built for the new
 * controller, and the receiver drops any broadcast whose profile extra differs. Every controller
 * also gets its own new task queue from the queue factory. The remaining injected dependencies are
 * shared by every controller this factory creates, and the Batelli-based services receive three
 * more of them than the others.
 */
package com.lorvidex.micoach.sensors.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.controller.BatelliController;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskFactory;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskQueueFactory;
import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.sensor.controller.ControllerFactory;
import com.lorvidex.micoach.sensors.sensor.controller.SensorController;
import com.lorvidex.micoach.sensors.service.controller.GoogleLEDiscoveryAndDeviceInfoController;
import com.lorvidex.micoach.sensors.service.controller.GoogleLEHeartRateController;
import com.lorvidex.micoach.sensors.service.controller.GoogleLEStrideController;
import com.lorvidex.micoach.sensors.service.controller.batelli.GoogleLEBatelliBackgroundSyncController;
import com.lorvidex.micoach.sensors.service.controller.batelli.GoogleLEBatelliDualModeController;
import com.lorvidex.micoach.sensors.service.controller.batelli.GoogleLEBatelliFirmwareUpdateController;
import com.lorvidex.micoach.sensors.service.controller.batelli.GoogleLEBatelliPairingController;
import com.lorvidex.micoach.sensors.service.controller.batelli.GoogleLEBatelliSyncController;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutorFactory;
import com.google.inject.Inject;

import java.util.UUID;

/**
 * The Sensor controller factory for micoach sensors. It creates controllers for batelli, heart rate and stride sensors.
 */
public class GoogleLEMicoachSensorControllerFactory implements ControllerFactory
{
    private final Context context;
    private final BluetoothAdapter bluetoothAdapter;
    private final SensorServiceBroadcaster broadcaster;
    /**
     * Handed only to each GoogleLEGattCallback, never to the controllers directly.
     */
    private final GoogleLEIntentFactory intentFactory;
    /**
     * Handed only to each GoogleLESensorEventReceiver, which builds its registration filter from
     * it.
     */
    private final GoogleLEIntentFilterFactory filterFactory;
    private final BluetoothLESensorTaskQueueFactory queueFactory;
    private final BluetoothLESensorTaskFactory taskFactory;
    private final GoogleLETaskExecutorFactory executorFactory;
    /**
     * Passed only to the five Batelli controllers, together with timeProvider and
     * batelliDataProvider; the discovery, heart rate and stride controllers never see these three.
     */
    private final BatelliController batelliController;
    private final TimeProvider timeProvider;
    private final BatelliDataProvider batelliDataProvider;
    
    /**
     * Stores each injected dependency without checks. A null filterFactory is only caught later:
     * any createController call that reaches a case throws IllegalArgumentException from the
     * GoogleLESensorEventReceiver constructor.
     */
    @Inject
    public GoogleLEMicoachSensorControllerFactory(final Context context,
            final BluetoothAdapter bluetoothAdapter,
            final SensorServiceBroadcaster broadcaster,
            final GoogleLEIntentFactory intentFactory,
            final GoogleLEIntentFilterFactory filterFactory,
            final BluetoothLESensorTaskQueueFactory queueFactory,
            final BluetoothLESensorTaskFactory taskFactory,
            final GoogleLETaskExecutorFactory executorFactory, 
            final BatelliController batelliController,
            final TimeProvider timeProvider,
            final BatelliDataProvider batelliDataProvider)
    {
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
        this.broadcaster = broadcaster;
        this.intentFactory = intentFactory;
        this.filterFactory = filterFactory;
        this.queueFactory = queueFactory;
        this.taskFactory = taskFactory;
        this.executorFactory = executorFactory;
        this.batelliController = batelliController;
        this.timeProvider = timeProvider;
        this.batelliDataProvider = batelliDataProvider;
    }
    
    /**
     * Returns null in three situations: the sensor does not list the requested service, its
     * connection type is not BLUETOOTH_LE, or the service has no case below. Otherwise it returns
     * a new controller on every call, so callers own the instance they get.
     */
    @Override
    public SensorController createController(final ProvidedService providedService, final Sensor sensor)
    {
        SensorController controller = null;

        // Both conditions must hold. For example, a sensor listing HEART_RATE but using a non-LE
        // connection type gets null here without reaching the switch.
        if (sensor.getProvidedServices().contains(providedService)
                && sensor.getConnectionType().equals(ConnectionType.BLUETOOTH_LE))
        {
            // A new UUID per call, so two controllers made for the same sensor and service still
            // receive only their own broadcasts.
            final UUID profileUUID = UUID.randomUUID();

            switch (providedService)
            {
                // Same controller class as DEVICE_INFO below; the two cases differ only in the
                // providedService argument passed in.
                case DISCOVERY:
                {
                    controller = new GoogleLEDiscoveryAndDeviceInfoController(context, sensor, profileUUID,
                            providedService, bluetoothAdapter, broadcaster,
                            new GoogleLESensorEventReceiver(profileUUID, sensor, filterFactory),
                            new GoogleLEGattCallback(context, profileUUID, intentFactory), taskFactory,
                            queueFactory.newTaskQueue(), executorFactory);

                    break;
                }
                // Each non-Batelli case passes the same eleven constructor arguments; only the
                // controller class changes.
                case HEART_RATE:
                {
                    controller = new GoogleLEHeartRateController(context, sensor, profileUUID,
                            providedService, bluetoothAdapter, broadcaster,
                            new GoogleLESensorEventReceiver(profileUUID, sensor, filterFactory),
                            new GoogleLEGattCallback(context, profileUUID, intentFactory), taskFactory,
                            queueFactory.newTaskQueue(), executorFactory);

                    break;
                }
                // Identical to the DISCOVERY case apart from the providedService value carried in.
                case DEVICE_INFO:
                {
                    controller = new GoogleLEDiscoveryAndDeviceInfoController(context, sensor, profileUUID,
                            providedService, bluetoothAdapter, broadcaster,
                            new GoogleLESensorEventReceiver(profileUUID, sensor, filterFactory),
                            new GoogleLEGattCallback(context, profileUUID, intentFactory), taskFactory,
                            queueFactory.newTaskQueue(), executorFactory);

                    break;
                }
                case STRIDE:
                {
                    controller = new GoogleLEStrideController(context, sensor, profileUUID,
                            providedService, bluetoothAdapter, broadcaster,
                            new GoogleLESensorEventReceiver(profileUUID, sensor, filterFactory),
                            new GoogleLEGattCallback(context, profileUUID, intentFactory), taskFactory,
                            queueFactory.newTaskQueue(), executorFactory);
                    break;
                }
                // From here on, each case adds batelliController, timeProvider and
                // batelliDataProvider after the executor factory. All five Batelli controllers
                // share these instances.
                case BATELLI_SERVICE: 
                {
                    controller = new GoogleLEBatelliSyncController(context, sensor, profileUUID, providedService,
                            bluetoothAdapter, broadcaster, new GoogleLESensorEventReceiver(profileUUID, sensor, filterFactory),
                            new GoogleLEGattCallback(context, profileUUID, intentFactory), taskFactory, queueFactory.newTaskQueue(),
                            executorFactory, batelliController, timeProvider, batelliDataProvider);
                            
                    break;
                }
                case BATELLI_BACKGROUND_SYNC: 
                {
                    controller = new GoogleLEBatelliBackgroundSyncController(context, sensor, profileUUID, providedService,
                            bluetoothAdapter, broadcaster, new GoogleLESensorEventReceiver(profileUUID, sensor, filterFactory),
                            new GoogleLEGattCallback(context, profileUUID, intentFactory), taskFactory, queueFactory.newTaskQueue(),
                            executorFactory, batelliController, timeProvider, batelliDataProvider);
                     
                    break;
                }
                case BATELLI_DUAL_MODE_SERVICE:
                {
                    controller = new GoogleLEBatelliDualModeController(context, sensor, profileUUID, providedService,
                            bluetoothAdapter, broadcaster, new GoogleLESensorEventReceiver(profileUUID, sensor, filterFactory),
                            new GoogleLEGattCallback(context, profileUUID, intentFactory), taskFactory, queueFactory.newTaskQueue(),
                            executorFactory, batelliController, timeProvider, batelliDataProvider);
                    
                    break;
                }
                // Pairing is built with the full Batelli dependency set, like sync and firmware
                // update.
                case PAIRING: 
                {
                    controller = new GoogleLEBatelliPairingController(context, sensor, profileUUID, providedService,
                            bluetoothAdapter, broadcaster, new GoogleLESensorEventReceiver(profileUUID, sensor, filterFactory),
                            new GoogleLEGattCallback(context, profileUUID, intentFactory), taskFactory, queueFactory.newTaskQueue(),
                            executorFactory, batelliController, timeProvider, batelliDataProvider);
                    
                    break;
                }
                case FIRMWARE_UPDATE:
                {
                    controller = new GoogleLEBatelliFirmwareUpdateController(context, sensor, profileUUID, providedService,
                            bluetoothAdapter, broadcaster, new GoogleLESensorEventReceiver(profileUUID, sensor, filterFactory),
                            new GoogleLEGattCallback(context, profileUUID, intentFactory), taskFactory, queueFactory.newTaskQueue(),
                            executorFactory, batelliController, timeProvider, batelliDataProvider);
                    
                    break;
                }
                // Any other service the sensor lists over LE, such as one another factory handles,
                // leaves controller null.
                default:
                {
                    // no controller available for this combination of ProvidedService and Sensor
                }
            }
        }

        // Null here means no controller could be built. Callers must check for it before use.
        return controller;
    }
}
