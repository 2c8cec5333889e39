/*
 * Tests pairing of a heart-rate sensor from scratch with the mock sensors. The devices page starts
 * with nothing paired and opens the add-device picker by itself. Its pair button opens the search
 * screen, which is built from the started intent. The test steps time until a found device
 * appears, then clicks it and expects the search screen to finish with RESULT_OK, with that
 * device's address stored as the heart-rate sensor.
 */
package com.lorvidex.micoach.sensor.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensor.batelli.sync.SensorSyncMessengerService;
import com.lorvidex.micoach.sensor.paired.PairedDeviceFragment;
import com.lorvidex.micoach.sensor.testsupport.DeviceTestSupport;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** Job 1: the devices page with nothing paired opens the device picker, which finds and pairs a heart-rate sensor. */
@RunWith(RobolectricTestRunner.class)
public class PairSensorTest {

    @Before
    public void mockSensors() throws Exception {
        DeviceTestSupport.useMockSensors();
        // The page binds to the sync service while it starts, so the binder has to be registered
        // first.
        DeviceTestSupport.bindable(SensorSyncMessengerService.class);
        AppTestSupport.inject(LocalSettingsService.class).setActivationCode("ABCDEFGHIJKLMNOPQRSTUVWXY");
    }

    @Test
    public void findsAndPairsHeartRateSensor() throws Exception {
        // With no sensor stored, the page starts the picker by itself; waitForStarted returns that
        // intent.
        Intent add = AppTestSupport.waitForStarted(DeviceTestSupport.showPage(new PairedDeviceFragment()));
        assertEquals(AddDeviceActivity.class.getName(), add.getComponent().getClassName());

        AddDeviceActivity picker = Robolectric.buildActivity(AddDeviceActivity.class, add).setup().get();
        ((ViewPager) picker.findViewById(R.id.circuled_pager)).setCurrentItem(3);
        picker.findViewById(R.id.pair_button).performClick();
        Intent search = Shadows.shadowOf(picker).getNextStartedActivity();

        final DeviceSearchActivity searchScreen = Robolectric.buildActivity(DeviceSearchActivity.class, search).setup().get();
        final ListView found = (ListView) searchScreen.findViewById(R.id.device_search_found_devices);
        DeviceTestSupport.stepUntil(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() throws Exception {
                // More items than header and footer views means at least one found device is
                // listed.
                return found.getAdapter().getCount() > found.getHeaderViewsCount() + found.getFooterViewsCount();
            }
        });
        // Position 1 is the first found device when the list has one header view; the same
        // position is then clicked, so the stored address can be compared with it.
        Sensor sensor = (Sensor) found.getAdapter().getItem(1);
        found.performItemClick(null, 1, 0);

        assertTrue(searchScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(searchScreen).getResultCode());
        Sensor paired = AppTestSupport.inject(SensorDatabase.class).getSensorForService(ProvidedService.HEART_RATE);
        assertEquals(sensor.getAddress(), paired.getAddress());
    }
}
