/*
 * Checks the home drawer and the start-up firmware prompt against a stub server, which the rule
 * runs around each test. The drawer test clicks every row in turn through HomeStart.clickDrawer.
 * For each row it checks that the content frame holds a fragment with a view, tagged as the
 * click's intent asked, and that the action-bar title matches the factory's name for it. It then
 * compares the order of the pages seen. The firmware test stores a paired watch at version 1.0
 * before home starts, so the prompt appears during start-up. Accepting the prompt must clear the
 * stored sensor and open the paired-device page.
 */
package com.lorvidex.micoach.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.HomeScreenFragmentFactory;
import com.lorvidex.micoach.sensor.batelli.sync.SensorSyncMessengerService;
import com.lorvidex.micoach.sensor.paired.PairedDeviceFragment;
import com.lorvidex.micoach.sensor.testsupport.DeviceTestSupport;
import com.lorvidex.micoach.sensor.testsupport.WatchStandIn;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.testsupport.HomeStart;
import com.lorvidex.stubserver.StubServer;

/**
 * The home screen's drawer: each row opens its page in the content frame under its title. A paired watch with older
 * firmware is sent to its update.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server and store.
     */
    private final StubServer server = new StubServer();

    /**
     * The rule is built from the server field, which is declared above it and so is already set.
     */
    @Rule
    public final TestRule running = AppTestSupport.running(server);

    @Test
    public void eachDrawerItemOpensItsScreen() {
        ActivityController<HomeActivity> controller = HomeStart.start(server);
        ListView list = (ListView) controller.get().findViewById(R.id.left_drawer);
        List<String> opened = new ArrayList<String>();
        // The loop runs over the adapter's count, so adding a drawer row also changes the expected
        // list below.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Intent intent = HomeStart.clickDrawer(controller, i);
            Fragment page = controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertNotNull(page.getView());
            // The page's tag must equal the tag that the click put into the intent extra.
            assertEquals(intent.getStringExtra(HomeActivity.EXTRA_OPENING_FRAGMENT_TAG), page.getTag());
            TextView title = (TextView) controller.get().getSupportActionBar().getCustomView()
                    .findViewById(R.id.actionbar_title);
            // defaultString turns a null title into an empty string, so a page without a title
            // must show an empty action-bar title.
            assertEquals(StringUtils.defaultString(HomeScreenFragmentFactory.getTitleForFragment(controller.get(), page)),
                    title.getText().toString());
            opened.add(page.getClass().getSimpleName());
        }
        // The list follows the drawer's row order. ShoesFragment sits at zero-based index 6, which
        // is the row ShoesFragmentTest clicks.
        assertEquals(Arrays.asList("HomeFragment", "NoBtleFragment", "MicroGoalsFragment", "PlanChooserFragment",
                "WorkoutHistoryListFragment", "StatsFragment", "ShoesFragment", "BlogReaderFragment", "SettingsFragment",
                "AboutFragment", "PartnersFragment"), opened);
    }

    @Test
    public void olderWatchFirmwareAsksForItsUpdate() throws Exception {
        // Bluetooth LE and a bindable sync service are set up before home starts, because the
        // prompt appears as home starts.
        DeviceTestSupport.useBluetoothLE();
        DeviceTestSupport.bindable(SensorSyncMessengerService.class);
        // A watch at firmware 1.0 is saved as the sensor for BATELLI_SERVICE.
        AppTestSupport.inject(SensorDatabase.class).saveSensorForService(new WatchStandIn("1.0").paired("1.0"),
                ProvidedService.BATELLI_SERVICE);
        HomeActivity home = HomeStart.start(server).get();

        // getLatestDialog gives the most recently shown dialog, which here is the prompt raised
        // while home started.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // innerText gathers the text of the whole dialog window, so the message may sit in any
        // child view.
        assertTrue(ShadowView.innerText(dialog.getWindow().getDecorView())
                .contains(home.getString(R.string.question_firmware_update_message)));
        assertEquals(home.getString(R.string.ok), ((TextView) dialog.findViewById(R.id.ok_button)).getText().toString());
        dialog.findViewById(R.id.ok_button).performClick();
        // Idling runs the work posted after the OK click before the sensor store and the content
        // frame are checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // After OK, no sensor is left stored for the service.
        assertNull(AppTestSupport.inject(SensorDatabase.class).getSensorForService(ProvidedService.BATELLI_SERVICE));
        assertEquals(PairedDeviceFragment.TAG, home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getTag());
    }
}
