package com.lorvidex.micoach.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.testsupport.HomeStart;
import com.lorvidex.stubserver.StubServer;

/** The home screen's drawer: each row opens its page in the content frame. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final StubServer server = new StubServer();

    @Rule
    public final TestRule running = AppTestSupport.running(server);

    @Test
    public void eachDrawerItemOpensItsScreen() {
        ActivityController<HomeActivity> controller = HomeStart.start(server);
        ListView list = (ListView) controller.get().findViewById(R.id.left_drawer);
        List<String> opened = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Intent intent = HomeStart.clickDrawer(controller, i);
            Fragment page = controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertNotNull(page.getView());
            assertEquals(intent.getStringExtra(HomeActivity.EXTRA_OPENING_FRAGMENT_TAG), page.getTag());
            opened.add(page.getClass().getSimpleName());
        }
        assertEquals(Arrays.asList("HomeFragment", "NoBtleFragment", "MicroGoalsFragment", "PlanChooserFragment",
                "WorkoutHistoryListFragment", "StatsFragment", "ShoesFragment", "BlogReaderFragment", "SettingsFragment",
                "AboutFragment", "PartnersFragment"), opened);
    }
}
