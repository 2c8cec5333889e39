/*
 * A Robolectric test that walks from a watch's details screen through its settings to the splits
 * screen. There it taps the time and distance segments and checks two things after each tap: the
 * segment group's checked id, and the split mode saved in the watch preferences. Each screen is
 * built from the intent the previous one started, so the test follows the app's real navigation.
 * The sensor setup runs first because the screens are built with the watch as an intent extra.
 */
package com.lorvidex.ui.widget;

import static org.junit.Assert.assertEquals;

import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.content.Intent;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.sensor.batelli.DeviceDetailsActivity;
import com.lorvidex.micoach.sensor.batelli.DeviceSettingsActivity;
import com.lorvidex.micoach.sensor.batelli.SettingsSplitsActivity;
import com.lorvidex.micoach.sensor.batelli.sync.SensorSyncMessengerService;
import com.lorvidex.micoach.sensor.testsupport.DeviceTestSupport;
import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** The watch's splits setting: its segment group reports the segment the user taps, and the screen saves it. */
@RunWith(RobolectricTestRunner.class)
public class AdidasSegmentGroupTest {

    @Test
    public void tappedSegmentIsReportedAndSaved() throws Exception {
        DeviceTestSupport.useMockSensors();
        DeviceTestSupport.bindable(SensorSyncMessengerService.class);
        // A BLUETOOTH_LE watch that offers BATELLI_SERVICE; the details screen receives it in the
        // extra_sensor extra below.
        SensorImpl watch = new SensorImpl("00:11:22:33:44:55", ConnectionType.BLUETOOTH_LE,
                EnumSet.of(ProvidedService.BATELLI_SERVICE), 1, "FIT SMART");
        DeviceDetailsActivity details = Robolectric.buildActivity(DeviceDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceDetailsActivity.class).putExtra("extra_sensor", watch))
                .setup().get();
        // The view tagged with Integer 1 in the items container opens the device settings.
        details.findViewById(R.id.items_container).findViewWithTag(1).performClick();
        DeviceSettingsActivity settings = Robolectric.buildActivity(DeviceSettingsActivity.class,
                Shadows.shadowOf(details).getNextStartedActivity()).setup().get();
        ((ListView) settings.findViewById(R.id.DeviceSettings_AdidasIndexableListView_options_list)).performItemClick(null, 1, 1);
        SettingsSplitsActivity splits = Robolectric.buildActivity(SettingsSplitsActivity.class,
                Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        AdidasSegmentGroup group = (AdidasSegmentGroup) splits.findViewById(R.id.settings_splits_adidassegmentgroup_splits_group);
        // Taken from the app's injection, so it reads the same preferences that the splits screen
        // saves.
        BatelliPreferencesService preferences = AppTestSupport.inject(BatelliPreferencesService.class);

        splits.findViewById(R.id.settings_splits_adidassegmentbutton_time).performClick();
        assertEquals(R.id.settings_splits_adidassegmentbutton_time, group.getCheckedAdidasSegmentButtonId());
        // The preferences are loaded again after the tap, so the mode has to be saved on the tap
        // itself, not when the screen is left.
        assertEquals(LapMarkerUnits.TIME, preferences.loadPreferences().getManualSplitMode());

        splits.findViewById(R.id.settings_splits_adidassegmentbutton_distance).performClick();
        assertEquals(R.id.settings_splits_adidassegmentbutton_distance, group.getCheckedAdidasSegmentButtonId());
        // The second tap moves the checked segment and overwrites the saved mode, so the group
        // keeps only one segment checked.
        assertEquals(LapMarkerUnits.DISTANCE, preferences.loadPreferences().getManualSplitMode());
    }
}
