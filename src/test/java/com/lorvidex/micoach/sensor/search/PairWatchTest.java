package com.lorvidex.micoach.sensor.search;

import static org.junit.Assert.assertTrue;

import java.time.Duration;

import android.os.Looper;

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
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.sensor.batelli.DevicePairSuccessActivity;
import com.lorvidex.micoach.sensor.batelli.sync.SensorSyncMessengerService;
import com.lorvidex.micoach.sensor.paired.PairedDeviceFragment;
import com.lorvidex.micoach.sensor.testsupport.DeviceTestSupport;
import com.lorvidex.micoach.sensor.testsupport.SerialOrderedBroadcasts;
import com.lorvidex.micoach.sensor.testsupport.WatchStandIn;
import com.lorvidex.micoach.sensors.btle.BluetoothLEServiceAndChar;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/**
 * Job 3: on a phone with Bluetooth LE (Robolectric's Bluetooth shadows, WatchStandIn and the native
 * stand-in as the watch) the watch is found, paired through the app's own GoogleLE pairing controller,
 * stored, and the success screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PairWatchTest {

    @Test
    @Config(shadows = SerialOrderedBroadcasts.class)
    public void findsAndPairsWatchOverBluetoothLE() throws Exception {
        findsAndPairs(null);
    }

    /** A watch without one of the characteristics the pairing asks to be notified of still pairs. */
    @Test
    @Config(shadows = SerialOrderedBroadcasts.class)
    public void pairsWatchLackingANotifiedCharacteristic() throws Exception {
        findsAndPairs(BluetoothLEServiceAndChar.Batelli_Data_Receive_Char);
    }

    private void findsAndPairs(BluetoothLEServiceAndChar lacking) throws Exception {
        DeviceTestSupport.useBluetoothLE();
        DeviceTestSupport.userWithZones();
        DeviceTestSupport.bindable(SensorSyncMessengerService.class);
        String firmware = AppTestSupport.inject(BatelliDataProvider.class).getBatelliFirmwareVersion();
        WatchStandIn watch = new WatchStandIn(firmware, lacking);
        ActivityController<RoboFragmentActivity> page = Robolectric.buildActivity(RoboFragmentActivity.class).setup();
        RoboFragmentActivity host = page.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PairedDeviceFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        Intent add = AppTestSupport.waitForStarted(host);
        page.pause().stop();
        AddDeviceActivity picker = Robolectric.buildActivity(AddDeviceActivity.class, add).setup().get();
        picker.findViewById(R.id.pair_button).performClick();
        final DeviceSearchActivity searchScreen = Robolectric.buildActivity(DeviceSearchActivity.class,
                Shadows.shadowOf(picker).getNextStartedActivity()).setup().get();
        watch.advertiseToScan();
        final ListView found = (ListView) searchScreen.findViewById(R.id.device_search_found_devices);
        DeviceTestSupport.stepUntil(new Callable<Boolean>() {
            public Boolean call() {
                return found.getAdapter().getCount() > found.getHeaderViewsCount() + found.getFooterViewsCount();
            }
        });
        found.performItemClick(null, found.getHeaderViewsCount(), 0);
        // pairing runs on the controllers' own threads: the phone's time follows the real time here, so the
        // pairing's timeouts don't come due before that work on a loaded machine; the sensor service may stop
        // and start again in between, and then finds the watch by a scan of its own
        for (int i = 0; i < 600 && !searchScreen.isFinishing(); i++) {
            DeviceTestSupport.runStartedServices();
            watch.advertise();
            try {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } catch (IllegalStateException e) {
                assertEquals("Broadcast already finished", e.getMessage());
            }
            Thread.sleep(100);
        }
        assertTrue(searchScreen.isFinishing());

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(searchScreen).getResultCode());
        Sensor paired = AppTestSupport.inject(SensorDatabase.class).getSensorForService(ProvidedService.BATELLI_SERVICE);
        assertEquals(WatchStandIn.ADDRESS, paired.getAddress());
        assertEquals(firmware, paired.getFirmwareVersion());
        Shadows.shadowOf(host).receiveResult(add, Activity.RESULT_OK, Shadows.shadowOf(searchScreen).getResultIntent());
        Intent success = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(DevicePairSuccessActivity.class.getName(), success.getComponent().getClassName());
        Robolectric.buildActivity(DevicePairSuccessActivity.class, success).setup();
    }
}
