package com.lorvidex.micoach.sensor.search;

import static org.junit.Assert.assertEquals;

import java.util.EnumSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensor.batelli.DevicePairSuccessActivity;
import com.lorvidex.micoach.sensor.batelli.sync.SensorSyncMessengerService;
import com.lorvidex.micoach.sensor.paired.PairedDeviceFragment;
import com.lorvidex.micoach.sensor.testsupport.DeviceTestSupport;
import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/**
 * Job 3, as far as it runs here: the watch search runs and ends finding nothing (the mock sensors hold no
 * watch and the watch's pairing controller needs a Bluetooth LE radio); a watch paired elsewhere opens the
 * pair-success screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PairWatchTest {

    @Before
    public void mockSensors() throws Exception {
        DeviceTestSupport.useMockSensors();
        DeviceTestSupport.bindable(SensorSyncMessengerService.class);
    }

    @Test
    public void searchForWatchEndsEmptyAndPairedWatchOpensSuccessScreen() throws Exception {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), DeviceSearchActivity.class)
                .putExtra(DeviceSearchModel.EXTRA_DEVICE_TYPE, DeviceSearchModel.DEVICE_TYPE_FITSMART);
        final DeviceSearchActivity searchScreen = Robolectric.buildActivity(DeviceSearchActivity.class, search).setup().get();
        final ListView found = (ListView) searchScreen.findViewById(R.id.device_search_found_devices);
        for (int i = 0; i < 20; i++) {
            DeviceTestSupport.step();
        }
        assertEquals(found.getHeaderViewsCount() + found.getFooterViewsCount(), found.getAdapter().getCount());

        PairedDeviceFragment page = new PairedDeviceFragment();
        Activity host = DeviceTestSupport.showPage(page);
        Intent add = Shadows.shadowOf(host).getNextStartedActivity();
        SensorImpl watch = new SensorImpl("00:11:22:33:44:55", ConnectionType.BLUETOOTH_LE,
                EnumSet.of(ProvidedService.BATELLI_SERVICE), 1, "FIT SMART");
        Shadows.shadowOf(host).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("extra_sensor", watch));
        Intent success = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(DevicePairSuccessActivity.class.getName(), success.getComponent().getClassName());
        Robolectric.buildActivity(DevicePairSuccessActivity.class, success).setup();
    }
}
