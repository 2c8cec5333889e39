/*
 * Walks the screens behind a paired watch's details page, with the sensors switched to
 * DeviceTestSupport's mock sensors. The details activity is built before each test from an intent
 * carrying the watch, its options are clicked by tag, and each resulting intent is used to build
 * the next activity. The tests check four things: the clock setting flips and marks settings
 * changed, workouts and tutorials open, choosing none for a two-metric screen's top slot keeps the
 * bottom metric and saves it as simple, and leaving the workouts screen before its load finishes
 * is survived.
 */
package com.lorvidex.micoach.sensor.batelli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.EnumSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.Metric;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.SimpleMetric;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.TimeFormat;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.sensor.batelli.models.IndicatorType;
import com.lorvidex.micoach.sensor.batelli.models.MetricInfo;
import com.lorvidex.micoach.sensor.batelli.sync.SensorSyncMessengerService;
import com.lorvidex.micoach.sensor.batelli.tutorials.TutorialDescriptionActivity;
import com.lorvidex.micoach.sensor.batelli.tutorials.TutorialsActivity;
import com.lorvidex.micoach.sensor.batelli.ui.DynamicListView;
import com.lorvidex.micoach.sensor.testsupport.DeviceTestSupport;
import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** Job 5: the paired watch's details open its settings (metrics, splits, clock), its workouts and its tutorials. */
@RunWith(RobolectricTestRunner.class)
public class WatchScreensTest {

    /**
     * Rebuilt before every test, so each test starts from a fresh details screen.
     */
    private DeviceDetailsActivity details;

    @Before
    public void watchDetails() throws Exception {
        DeviceTestSupport.useMockSensors();
        // Registered as bindable before any screen is built.
        DeviceTestSupport.bindable(SensorSyncMessengerService.class);
        SensorImpl watch = new SensorImpl("00:11:22:33:44:55", ConnectionType.BLUETOOTH_LE,
                EnumSet.of(ProvidedService.BATELLI_SERVICE), 1, "FIT SMART");
        // The watch reaches the details screen as the extra_sensor extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailsActivity.class)
                .putExtra("extra_sensor", watch);
        details = Robolectric.buildActivity(DeviceDetailsActivity.class, intent).setup().get();
    }

    /**
     * Clicks, then takes the next recorded activity start; Robolectric removes it from its queue,
     * so each start is read once, and null comes back when the click started nothing.
     */
    private Intent open(Activity from, View clicked) {
        clicked.performClick();
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /**
     * Finds the option whose tag equals the boxed Integer index; in these tests 0 opens workouts,
     * 1 settings and 2 tutorials.
     */
    private View option(int index) {
        return details.findViewById(R.id.items_container).findViewWithTag(index);
    }

    @Test
    public void settingsScreensChangeTheWatchClock() {
        DeviceSettingsActivity settings = Robolectric.buildActivity(DeviceSettingsActivity.class,
                open(details, option(1))).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.DeviceSettings_AdidasIndexableListView_options_list);

        // Each list position is clicked and its started intent taken before the next click, so
        // positions 0, 1 and 2 pair with metrics, splits and clock in turn.
        list.performItemClick(null, 0, 0);
        Robolectric.buildActivity(SettingsMetricsActivity.class, Shadows.shadowOf(settings).getNextStartedActivity()).setup();
        list.performItemClick(null, 1, 1);
        Robolectric.buildActivity(SettingsSplitsActivity.class, Shadows.shadowOf(settings).getNextStartedActivity()).setup();
        list.performItemClick(null, 2, 2);
        SettingsClockActivity clock = Robolectric.buildActivity(SettingsClockActivity.class,
                Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();

        BatelliPreferencesService preferences = AppTestSupport.inject(BatelliPreferencesService.class);
        TimeFormat before = preferences.loadPreferences().getTimeFormat();
        // Clicks whichever button switches away from the current format, so the test works from
        // either starting value.
        clock.findViewById(before == TimeFormat.H12 ? R.id.settings_clock_adidassegmentbutton_24format
                : R.id.settings_clock_adidassegmentbutton_12format).performClick();
        assertNotEquals(before, preferences.loadPreferences().getTimeFormat());
        // The change must also raise the settings-changed flag.
        assertTrue(AppTestSupport.inject(BatelliSharedPreferencesHelper.class).isSettingsChanged());
    }

    @Test
    public void workoutsOnDeviceAndTutorials() {
        WorkoutsActivity workouts = Robolectric.buildActivity(WorkoutsActivity.class, open(details, option(0))).setup().get();
        // The workouts list must be the app's DynamicListView, not a plain list.
        assertTrue(workouts.findViewById(R.id.list) instanceof DynamicListView);

        TutorialsActivity tutorials = Robolectric.buildActivity(TutorialsActivity.class, open(details, option(2))).setup().get();
        ListView videos = (ListView) tutorials.findViewById(R.id.tutorials_video_AdidasIndexableListView);
        videos.performItemClick(null, 0, 0);
        Intent description = Shadows.shadowOf(tutorials).getNextStartedActivity();
        // The component is checked first, so a wrong target fails here rather than while the
        // activity is built.
        assertEquals(TutorialDescriptionActivity.class.getName(), description.getComponent().getClassName());
        Robolectric.buildActivity(TutorialDescriptionActivity.class, description).setup();
    }

    @Test
    public void settingTheTopMetricToNoneKeepsTheBottomOne() {
        DeviceSettingsActivity settings = Robolectric.buildActivity(DeviceSettingsActivity.class,
                open(details, option(1))).setup().get();
        ((ListView) settings.findViewById(R.id.DeviceSettings_AdidasIndexableListView_options_list))
                .performItemClick(null, 0, 0);
        SettingsMetricsActivity metrics = Robolectric.buildActivity(SettingsMetricsActivity.class,
                Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        // the first default screen shows the time above the distance
        MetricInfo first = metrics.getMetricsList().get(0);
        // A double layout, showing two indicators, before the change.
        assertEquals(MetricInfo.LAYOUT_TYPES.DOUBLE, first.getLayoutType());
        View screen = null;
        for (Fragment fragment : metrics.getSupportFragmentManager().getFragments()) {
            // Matches the first MetricInfo by identity, so the view found is the one showing that
            // exact object; if no fragment matches, screen stays null and the click below throws.
            if (fragment instanceof SettingsMetricsFragment && ((SettingsMetricsFragment) fragment).getMetricInfo() == first) {
                screen = fragment.getView();
            }
        }

        // the user picks none for the top metric: the distance stays, alone on the screen
        screen.findViewById(R.id.settings_metrics_relativelayout_indicator1).performClick();
        // Runs pending main-thread work so that the popup opened by the click exists before it is
        // looked up.
        ShadowLooper.idleMainLooper();
        ListView choices = listIn((ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // The enum ordinal is used as the list position, which ties this test to the choices being
        // listed in IndicatorType order.
        choices.performItemClick(null, IndicatorType.EMPTY.ordinal(), IndicatorType.EMPTY.ordinal());

        // Going to a single layout moves distance into the top slot, and saved metric 0 is simple
        // with distance as metric A.
        assertEquals(MetricInfo.LAYOUT_TYPES.SINGLE, first.getLayoutType());
        assertEquals(IndicatorType.DISTANCE, first.getIndicatorTop());
        Metric saved = AppTestSupport.inject(BatelliPreferencesService.class).loadPreferences().getDisplayedMetrics().get(0);
        assertTrue(saved.isSimple());
        assertEquals(SimpleMetric.DISTANCE, saved.getMetricA());
    }

    /**
     * A depth-first search that returns the first ListView in child order, or null when the tree
     * holds none.
     */
    private static ListView listIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            ListView inner = child instanceof ViewGroup ? listIn((ViewGroup) child) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void leavingTheWorkoutsBeforeTheyLoad() {
        // AsyncTask background work is held in this executor until runAll, so the loads can be
        // made to finish after the screen is gone.
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        ActivityController<WorkoutsActivity> workouts =
                Robolectric.buildActivity(WorkoutsActivity.class, open(details, option(0))).setup();
        // Back before the watch's workouts have loaded.
        workouts.get().onBackPressed();
        // The full lifecycle runs down to destroy while the loads are still queued.
        workouts.pause().stop().destroy();
        // The held loads run now, after destroy.
        loads.runAll();
        // Delivers the results posted to the main thread; the test fails if that throws on the
        // destroyed screen.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(workouts.get().isDestroyed());
    }
}
