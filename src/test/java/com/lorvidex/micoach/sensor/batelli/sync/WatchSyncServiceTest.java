/*
 * Tests that messages to the sync service's messenger end in a start request to the sensor
 * lifecycle service, on top of the mock sensor setup. Each test sends one command with the watch,
 * then polls the application's started services until an ACTION_SERVICE_START intent shows up, and
 * checks which provided service it asks for. The firmware test also runs the watch controller's
 * updateFirmware with the provider's firmware image and checks that a successful finish is
 * reported.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.controller.BatelliController;
import com.lorvidex.micoach.batelli.controller.BatelliFirmwareUpdateListener;
import com.lorvidex.micoach.easysensor.service.SensorLifecycleControl;
import com.lorvidex.micoach.sensor.testsupport.DeviceTestSupport;
import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/**
 * Jobs 4 and 6 with the mock sensors: the sync service's sync and firmware commands ask the sensor
 * lifecycle to connect the watch (the sync over Bluetooth LE is WatchSessionDownloadTest's); the firmware
 * image goes to the watch through the watch controller's Java side.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchSyncServiceTest {

    /**
     * The watch as a Bluetooth LE sensor offering only the watch service, with service id 1; it
     * travels as the message's obj.
     */
    private final SensorImpl watch = new SensorImpl("00:11:22:33:44:55", ConnectionType.BLUETOOTH_LE,
            EnumSet.of(ProvidedService.BATELLI_SERVICE), 1, "FIT SMART");

    /**
     * Client side of the sync service, wrapping the binder its onBind returns; set afresh before
     * each test.
     */
    private Messenger service;

    @Before
    public void bindSyncService() throws Exception {
        DeviceTestSupport.useMockSensors();
        // The mock sensor injector has to exist before the service is created, so that the service
        // gets its dependencies from it.
        SensorSyncMessengerService sync = DeviceTestSupport.bindable(SensorSyncMessengerService.class);
        service = new Messenger(sync.onBind(new Intent()));
    }

    /**
     * Sends command as the message's what with the watch as obj, and returns the first start
     * intent with ACTION_SERVICE_START. getNextStartedService removes each intent it returns, so
     * any other started intents met while polling are dropped.
     */
    private Intent watchStartRequest(int command) throws Exception {
        service.send(Message.obtain(null, command, watch));
        // A one-element array, since the anonymous Callable can only capture a final local and
        // must hand the intent out.
        final Intent[] request = new Intent[1];
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                request[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                return request[0] != null
                        && SensorLifecycleControl.ACTION_SERVICE_START.equals(request[0].getAction());
            }
        });
        return request[0];
    }

    @Test
    public void syncCommandConnectsTheWatch() throws Exception {
        assertEquals(ProvidedService.BATELLI_SERVICE,
                watchStartRequest(3).getSerializableExtra(SensorLifecycleControl.EXTRA_PROVIDED_SERVICE));
    }

    @Test
    public void firmwareCommandConnectsTheWatchAndTheImageIsSent() throws Exception {
        assertEquals(ProvidedService.FIRMWARE_UPDATE,
                watchStartRequest(15).getSerializableExtra(SensorLifecycleControl.EXTRA_PROVIDED_SERVICE));

        // Progress floats and finish booleans go into one list, in the order the listener receives
        // them.
        final List<Object> events = new ArrayList<Object>();
        new BatelliController().updateFirmware(AppTestSupport.inject(BatelliDataProvider.class).getFirmware(),
                new BatelliFirmwareUpdateListener() {
                    public void onFirmwareUpdateProgress(float progress) {
                        events.add(progress);
                    }

                    public void onFirmwareUpdateFinish(boolean status) {
                        events.add(status);
                    }
                });
        // Checked right after updateFirmware returns, so the successful finish must have been
        // reported by then.
        assertTrue(events.contains(Boolean.TRUE));
    }
}
