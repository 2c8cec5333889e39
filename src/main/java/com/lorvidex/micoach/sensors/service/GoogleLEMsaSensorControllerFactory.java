/*
 * Builds controllers for discovery, device info, stride, and the XCell and SC2 services of one
 * Bluetooth LE sensor; it returns null when the sensor lacks the service, is not LE, or the
 * service has no case. Each call makes a fresh random profile UUID and shares it between the new
 * GoogleLEGattCallback and GoogleLESensorEventReceiver, so the receiver routes only broadcasts
 * tagged with that UUID. Every controller gets its own task queue. SESSION_TRANSFER is the one
 * case whose controller class depends on the other services the sensor lists.
 */
package com.lorvidex.micoach.sensors.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskFactory;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskQueueFactory;
import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.sensor.controller.ControllerFactory;
import com.lorvidex.micoach.sensors.sensor.controller.SensorController;
import com.lorvidex.micoach.sensors.service.controller.GoogleLEDiscoveryAndDeviceInfoController;
import com.lorvidex.micoach.sensors.service.controller.GoogleLEStrideController;
import com.lorvidex.micoach.sensors.service.controller.sc2.SC2SessionTransferController;
import com.lorvidex.micoach.sensors.service.controller.xcell.XCellDataTransferController;
import com.lorvidex.micoach.sensors.service.controller.xcell.XCellJumpAndShuttleController;
import com.lorvidex.micoach.sensors.service.controller.xcell.XCellReactionController;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutorFactory;
import com.lorvidex.micoach.speedcell.SpeedCellBusinessRules;
import com.lorvidex.micoach.speedcell.controller.SpeedCellController;
import com.lorvidex.micoach.speedcell.controller.model.filter.DirectoryEntryFilter;
import com.lorvidex.micoach.x_cell.businessrules.XCellBusinessRules;
import com.google.inject.Inject;

import java.util.UUID;

public class GoogleLEMsaSensorControllerFactory implements ControllerFactory
{
    private final Context context;
    private final BluetoothAdapter bluetoothAdapter;
    private final SensorServiceBroadcaster broadcaster;
    private final GoogleLEIntentFactory intentFactory;
    private final GoogleLEIntentFilterFactory filterFactory;
    private final BluetoothLESensorTaskQueueFactory queueFactory;
    private final BluetoothLESensorTaskFactory taskFactory;
    private final GoogleLETaskExecutorFactory executorFactory;
    /**
     * Used only by XCellDataTransferController, on the SESSION_TRANSFER path taken when the sensor
     * has no STRIDE service.
     */
    private final XCellBusinessRules xCellBusinessRules;
    /**
     * This field, speedCellFilter and speedCellBusinessRules go only to
     * SC2SessionTransferController, on the SESSION_TRANSFER path taken when the sensor also lists
     * STRIDE.
     */
    private final SpeedCellController speedCellController;
    private final DirectoryEntryFilter speedCellFilter;
    private final SpeedCellBusinessRules speedCellBusinessRules;

    /**
     * Stores the dependencies as given, with no null checks; a null filterFactory surfaces as
     * IllegalArgumentException when a case builds its event receiver.
     */
    @Inject
    public GoogleLEMsaSensorControllerFactory(final Context context,
            final BluetoothAdapter bluetoothAdapter,
            final SensorServiceBroadcaster broadcaster,
            final GoogleLEIntentFactory intentFactory,
            final GoogleLEIntentFilterFactory filterFactory,
            final BluetoothLESensorTaskQueueFactory queueFactory,
            final BluetoothLESensorTaskFactory taskFactory,
            final GoogleLETaskExecutorFactory executorFactory,
            final XCellBusinessRules xCellBusinessRules,
            final SpeedCellController speedCellController,
            final DirectoryEntryFilter speedCellFilter,
            final SpeedCellBusinessRules speedCellBusinessRules)
    {
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
        this.broadcaster = broadcaster;
        this.intentFactory = intentFactory;
        this.filterFactory = filterFactory;
        this.queueFactory = queueFactory;
        this.taskFactory = taskFactory;
        this.executorFactory = executorFactory;
        this.xCellBusinessRules = xCellBusinessRules;
        this.speedCellController = speedCellController;
        this.speedCellFilter = speedCellFilter;
        this.speedCellBusinessRules = speedCellBusinessRules;
    }

    /**
     * Applies the same two gate conditions as the micoach factory before switching. Any
     * combination it rejects yields null rather than an exception.
     */
    @Override
    public SensorController createController(final ProvidedService providedService, final Sensor sensor)
    {
        SensorController controller = null;

        // The requested service must appear among the sensor's own services, and the connection
        // must be BLUETOOTH_LE; otherwise no UUID is created and null is returned.
        if (sensor.getProvidedServices().contains(providedService)
                && sensor.getConnectionType().equals(ConnectionType.BLUETOOTH_LE))
        {
            // Fresh for each controller, so broadcasts for one controller never reach another's
            // receiver, even on the same sensor.
            final UUID profileUUID = UUID.randomUUID();

            switch (providedService)
            {
                case DISCOVERY:
                {
                    controller = new GoogleLEDiscoveryAndDeviceInfoController(context, sensor, profileUUID,
                            providedService, bluetoothAdapter, broadcaster,
                            new GoogleLESensorEventReceiver(profileUUID, sensor, filterFactory),
                            new GoogleLEGattCallback(context, profileUUID, intentFactory), taskFactory,
                            queueFactory.newTaskQueue(), executorFactory);

                    break;
                }
                // JUMP and SHUTTLE fall through to one controller class; the providedService
                // argument is the only thing that tells them apart.
                case JUMP:
                case SHUTTLE:
                {
                    controller = new XCellJumpAndShuttleController(context, sensor, profileUUID, providedService,
                            bluetoothAdapter, broadcaster, new GoogleLESensorEventReceiver(profileUUID, sensor,
                                    filterFactory), new GoogleLEGattCallback(context, profileUUID, intentFactory),
                            taskFactory, queueFactory.newTaskQueue(), executorFactory);

                    break;
                }
                case REACTION:
                {
                    controller = new XCellReactionController(context, sensor, profileUUID, providedService,
                            bluetoothAdapter, broadcaster, new GoogleLESensorEventReceiver(profileUUID, sensor,
                                    filterFactory), new GoogleLEGattCallback(context, profileUUID, intentFactory),
                            taskFactory, queueFactory.newTaskQueue(), executorFactory);

                    break;
                }
                // The controller class chosen depends on the sensor's other services, not just on
                // the requested one.
                case SESSION_TRANSFER:
                {
                    // The sensor's service list decides the controller type. One offering
                    // SESSION_TRANSFER and STRIDE gets the SC2 controller; one offering
                    // SESSION_TRANSFER alone gets the XCell one.
                    if (sensor.getProvidedServices().contains(ProvidedService.STRIDE))
                    {
                        controller = new SC2SessionTransferController(context, sensor, profileUUID, providedService,
                                bluetoothAdapter, broadcaster, new GoogleLESensorEventReceiver(profileUUID, sensor,
                                        filterFactory), new GoogleLEGattCallback(context, profileUUID, intentFactory),
                                taskFactory, queueFactory.newTaskQueue(), executorFactory, speedCellController,
                                speedCellFilter, speedCellBusinessRules);
                    } else
                    {
                        // Takes the shared XCell business rules as an extra argument after the
                        // executor factory.
                        controller = new XCellDataTransferController(context, sensor, profileUUID, providedService,
                                bluetoothAdapter, broadcaster, new GoogleLESensorEventReceiver(profileUUID, sensor,
                                        filterFactory), new GoogleLEGattCallback(context, profileUUID, intentFactory),
                                taskFactory, queueFactory.newTaskQueue(), executorFactory, xCellBusinessRules);
                    }

                    break;
                }
                // Same class as DISCOVERY, differing only in the providedService value passed.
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
                // Services that this factory has no case for, such as the Batelli ones, return
                // null even when the sensor lists them over LE.
                default:
                {
                    // no controller available for this combination of ProvidedService and Sensor
                }
            }
        }

        // Null when any gate or the switch rejected the request. Callers must handle it.
        return controller;
    }
}
