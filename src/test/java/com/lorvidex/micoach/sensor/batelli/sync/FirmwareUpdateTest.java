/*
 * Drives one Robolectric test from an already paired watch on firmware 1.0 to the database holding
 * the app's own firmware version for it. The paired devices fragment runs in a plain host activity
 * whose activity results are fed by hand. First the add-device intent is answered with the sensor.
 * Then the pair-success screen it opens is built, its done button is clicked, and its result is
 * handed back. The host is paused and stopped while the success screen is in front and restarted
 * after it, before the watch advertises and time is stepped until the stored version changes.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import roboguice.activity.RoboFragmentActivity;

import android.app.Activity;
import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.sensor.batelli.DevicePairSuccessActivity;
import com.lorvidex.micoach.sensor.paired.PairedDeviceFragment;
import com.lorvidex.micoach.sensor.testsupport.DeviceTestSupport;
import com.lorvidex.micoach.sensor.testsupport.SerialOrderedBroadcasts;
import com.lorvidex.micoach.sensor.testsupport.WatchStandIn;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/**
 * Job 6: a watch paired with an older firmware than the app carries; after the pair-success screen the
 * paired devices page has the sync service update it over Bluetooth LE (Robolectric's Bluetooth shadows,
 * WatchStandIn and the native stand-in as the watch), and the watch is stored with the new version.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    @Test
    @Config(shadows = SerialOrderedBroadcasts.class)
    public void pairSuccessWithOldFirmwareUpdatesTheWatch() throws Exception {
        DeviceTestSupport.useBluetoothLE();
        DeviceTestSupport.userWithZones();
        // The watch and its stored record both start at 1.0, and the wait at the end ends only
        // once the stored record reads the app's version.
        WatchStandIn watch = new WatchStandIn("1.0");
        Sensor paired = watch.paired("1.0");
        DeviceTestSupport.bindable(SensorSyncMessengerService.class);
        ActivityController<RoboFragmentActivity> page = Robolectric.buildActivity(RoboFragmentActivity.class).setup();
        RoboFragmentActivity host = page.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PairedDeviceFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        Intent add = AppTestSupport.waitForStarted(host);
        // the search screen pairs and stores the watch as PairWatchTest shows
        final SensorDatabase sensors = AppTestSupport.inject(SensorDatabase.class);
        sensors.saveSensorForService(paired, ProvidedService.BATELLI_SERVICE);
        // Answers the fragment's add-device intent with RESULT_OK and the sensor under
        // extra_sensor; the fragment then starts the pair-success screen, read on the next line.
        Shadows.shadowOf(host).receiveResult(add, Activity.RESULT_OK,
                new Intent().putExtra("extra_sensor", paired));
        Intent success = Shadows.shadowOf(host).getNextStartedActivity();
        // The host leaves the foreground while the success screen is in front, the order a phone's
        // lifecycle follows.
        page.pause().stop();
        DevicePairSuccessActivity successScreen = Robolectric.buildActivity(DevicePairSuccessActivity.class, success)
                .setup().get();
        successScreen.findViewById(R.id.paired_device_success_done).performClick();
        Shadows.shadowOf(host).receiveResult(success, Shadows.shadowOf(successScreen).getResultCode(),
                Shadows.shadowOf(successScreen).getResultIntent());
        // The page runs again before the watch advertises, so the scan that follows finds a live
        // page.
        page.restart().resume();
        watch.advertiseToScan();

        final String version = AppTestSupport.inject(BatelliDataProvider.class).getBatelliFirmwareVersion();
        // Fails with an AssertionError if the stored version has not become the app's within 400
        // steps.
        DeviceTestSupport.stepUntil(new Callable<Boolean>() {
            public Boolean call() {
                return version.equals(sensors.getSensorForService(ProvidedService.BATELLI_SERVICE).getFirmwareVersion());
            }
        });
    }
}
