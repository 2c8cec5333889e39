/*
 * Tests the paired devices page with a mock heart-rate sensor and a watch both stored, and watch
 * dual mode for workouts switched on. The test shows the page and waits until the heart-rate row
 * shows a live value. It then taps the watch's row by its position on screen, which opens the
 * device details screen. There it confirms the removal and checks three things: the watch is gone
 * from the database, dual mode is off, and the home screen is started.
 */
package com.lorvidex.micoach.sensor.paired;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.EnumSet;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensor.batelli.DeviceDetailsActivity;
import com.lorvidex.micoach.sensor.batelli.sync.SensorSyncMessengerService;
import com.lorvidex.micoach.sensor.testsupport.DeviceTestSupport;
import com.lorvidex.micoach.sensor.testsupport.SerialOrderedBroadcasts;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.lorvidex.micoach.sensors.service.bluetooth.BluetoothSensorServiceStub;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.ui.home.HomeActivity;

/**
 * Job 2: the paired devices page shows the live heart rate of a paired sensor; the watch's details remove it
 * (and with it the watch's dual mode for workouts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SerialOrderedBroadcasts.class)
public class PairedDevicesTest {

    /**
     * The injected sensor database, shared by the setup and the test.
     */
    private SensorDatabase database;

    @Before
    public void pairedSensorAndWatch() throws Exception {
        DeviceTestSupport.useMockSensors();
        DeviceTestSupport.bindable(SensorSyncMessengerService.class);
        database = AppTestSupport.inject(SensorDatabase.class);
        // The heart-rate sensor is stored with the injected stub service's id, and the watch with
        // id 1.
        int stubId = AppTestSupport.inject(BluetoothSensorServiceStub.class).getServiceId();
        database.saveSensorForService(new SensorImpl("ad:dr:es:s0:02", ConnectionType.BLUETOOTH_LE,
                EnumSet.of(ProvidedService.HEART_RATE), stubId, "Blue HRM"), ProvidedService.HEART_RATE);
        database.saveSensorForService(new SensorImpl("00:11:22:33:44:55", ConnectionType.BLUETOOTH_LE,
                EnumSet.of(ProvidedService.BATELLI_SERVICE), 1, "FIT SMART"), ProvidedService.BATELLI_SERVICE);
        // Switched on here so the test can see the removal switch it off.
        AppTestSupport.inject(LocalSettingsService.class).setBatelliDualModeEnabledForWorkout(true);
    }

    @Test
    public void showsLiveHeartRateAndRemovesTheWatch() throws Exception {
        PairedDeviceFragment page = new PairedDeviceFragment();
        DeviceTestSupport.showPage(page);
        final ListView list = (ListView) page.getView().findViewById(R.id.PairedDevices_AdidasIndexableListView_pairedDevices);
        // Two rows, one per stored sensor: the heart-rate sensor at position 0 and the watch at
        // position 1, as the lines below read them.
        assertEquals(2, list.getAdapter().getCount());
        DeviceTestSupport.stepUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Asks the adapter for a fresh row view each step, so the text reflects the
                // adapter's current data, not a stale child.
                TextView rate = (TextView) list.getAdapter().getView(0, null, list)
                        .findViewById(R.id.paired_device_AdidasTextView_heartRate);
                return "130".equals(rate.getText().toString());
            }
        });
        TextView battery = (TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.paired_device_AdidasTextView_batteryLevel);
        // No battery level is known for the sensor, so the row shows the label followed by ": --".
        assertEquals(page.getString(R.string.battery_level) + ": --", battery.getText().toString());

        // The middle of the watch's line, half the screen across.
        android.view.View watchRow = list.getChildAt(1 - list.getFirstVisiblePosition());
        int[] at = new int[2];
        watchRow.getLocationInWindow(at);
        // The tap lands at half the screen width and at the row's vertical middle in window
        // coordinates; for a row whose top is at 200 px and that is 100 px tall, y is 250.
        AppTestSupport.tapAt(page.getActivity(), page.getResources().getDisplayMetrics().widthPixels / 2f,
                at[1] + watchRow.getHeight() / 2f);
        // Lets the tap's click run before the started activity is read.
        DeviceTestSupport.step();
        Intent details = Shadows.shadowOf(page.getActivity()).getNextStartedActivity();
        assertNotNull("a tap on the watch's row opens its details", details);
        DeviceDetailsActivity detailsScreen = Robolectric.buildActivity(DeviceDetailsActivity.class, details).setup().get();
        detailsScreen.findViewById(R.id.DeviceDetails_AdidasButton_remove).performClick();
        // The remove button only opens a confirmation dialog; the removal happens on its own
        // remove button.
        ShadowDialog.getLatestDialog().findViewById(R.id.RemoveDevice_AdidasButton_remove).performClick();

        assertNull(database.getSensorForService(ProvidedService.BATELLI_SERVICE));
        assertFalse(AppTestSupport.inject(LocalSettingsService.class).isBatelliDualModeEnabledForWorkout());
        assertEquals(HomeActivity.class.getName(),
                Shadows.shadowOf(detailsScreen).getNextStartedActivity().getComponent().getClassName());
    }
}
