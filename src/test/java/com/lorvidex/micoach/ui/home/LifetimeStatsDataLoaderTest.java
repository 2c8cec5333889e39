/*
 * Checks the week page of the home stats pager, using workouts written directly into the stub
 * server's account, and the error page shown when the server is down. Each call to workout adds
 * one workout dated a whole number of days back. Each test reaches the page through the pager's
 * adapter, mapping pager position 1 to the adapter's own index. It then polls until the page has
 * filled a value or shown its error.
 */
package com.lorvidex.micoach.ui.home;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.testsupport.PlansTestSupport;
import com.lorvidex.stubserver.Store;
import com.lorvidex.stubserver.StubServer;

/** The period pages of the home stats pager: totals of the account's workouts since the period's start, from the server. */
@RunWith(RobolectricTestRunner.class)
public class LifetimeStatsDataLoaderTest {

    private final StubServer server = new StubServer();

    @Rule
    public final TestRule running = AppTestSupport.running(server);

    private static void workout(Store.Account account, int meters, int seconds, int daysAgo) {
        Store.Workout w = new Store.Workout();
        // Ids follow the list size, so the first workout gets 1 and the next gets 2.
        w.id = account.workouts.size() + 1;
        // 86400000 ms is one day, so daysAgo 2 dates the workout 48 hours before now.
        w.ts = System.currentTimeMillis() - daysAgo * 86400000L;
        // Every workout here has type 1 and 300 calories, so the week totals differ from the full
        // totals only in count, distance and time.
        w.fields.put("acttype", "1");
        w.fields.put("dist", String.valueOf(meters));
        w.fields.put("duration", String.valueOf(seconds));
        w.fields.put("cals", "300");
        account.workouts.add(w);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void weekPageShowsTotalsOfTheLastSevenDays() throws Exception {
        Store.Account account = PlansTestSupport.logIn(server);
        workout(account, 5000, 1800, 2);
        workout(account, 3000, 900, 10);

        HomeActivity home = PlansTestSupport.openHome(server, HomeFragment.TAG).get();
        LoopFragmentPagerAdapter pages = (LoopFragmentPagerAdapter) ((LoopViewPager) home.findViewById(
                R.id.fragment_home_workout_stats_pager)).getAdapter();
        // mapPosition turns pager position 1 into the looping adapter's index before the fragment
        // is fetched. Its views are filled later.
        final View page = pages.getInstancetAt(pages.mapPosition(1)).getView();
        // A non-empty calories field marks the page as loaded. Asserting sooner would read blank
        // fields.
        AppTestSupport.waitUntil(() -> !text(page, R.id.home_plan_workout_cals_value).isEmpty());

        // Only the workout of two days ago counts.
        assertEquals(home.getResources().getQuantityString(R.plurals.home_workout_workouts, 1, 1),
                text(page, R.id.home_plan_workouts_count));
        assertEquals("300", text(page, R.id.home_plan_workout_cals_value));
        // 5000 m in miles, the account's unit; the pace is worked out again on the phone.
        assertEquals("03.11", text(page, R.id.home_plan_workout_distance_value));
        assertEquals("00:30:00", text(page, R.id.home_plan_workout_time_value));
        // 1800 s over 3.107 miles is about 579 s per mile, which is 9:39.
        assertEquals("9:39", text(page, R.id.home_plan_workout_pace_value));
    }

    @Test
    public void unreachableServerShowsTheErrorPage() throws Exception {
        PlansTestSupport.logIn(server);
        // The launch intent is taken while the server is up. Stopping the server before home is
        // built makes the page's fetch fail.
        Intent homeIntent = AppTestSupport.launch(AppTestSupport.launchIntent(server));
        server.stop();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        LoopFragmentPagerAdapter pages = (LoopFragmentPagerAdapter) ((LoopViewPager) home.findViewById(
                R.id.fragment_home_workout_stats_pager)).getAdapter();
        final View page = pages.getInstancetAt(pages.mapPosition(1)).getView();
        AppTestSupport.waitUntil(() -> page.findViewById(R.id.home_plan_workout_error).isShown());
        assertEquals(home.getString(R.string.general_error_message), text(page, R.id.home_plan_workout_error));
    }
}
