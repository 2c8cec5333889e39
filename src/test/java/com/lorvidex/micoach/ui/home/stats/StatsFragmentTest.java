/*
 * Checks lifetime stats per activity type. Two workouts of different types go into the stub
 * server's account and are synced before the stats page is opened from home. The test waits for
 * the page's spinner to fill, which shows the fetch has finished. It then reads the totals from
 * StatsFragmentDataSource rather than from the screen.
 */
package com.lorvidex.micoach.ui.home.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.testsupport.PlansTestSupport;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.stats.binding.StatsFragmentData;
import com.lorvidex.micoach.ui.home.stats.binding.StatsFragmentDataSource;
import com.lorvidex.stubserver.Store;
import com.lorvidex.stubserver.StubServer;

/** Lifetime stats of the home drawer, fetched from the server and filtered by activity type. */
@RunWith(RobolectricTestRunner.class)
public class StatsFragmentTest {

    private final StubServer server = new StubServer();

    @Rule
    public final TestRule running = AppTestSupport.running(server);

    /**
     * Only type, distance and date vary; duration and calories are always 1800 and 300.
     */
    private static void workout(Store.Account account, int actType, int meters, long ts) {
        Store.Workout w = new Store.Workout();
        w.id = account.workouts.size() + 1;
        w.ts = ts;
        w.fields.put("acttype", String.valueOf(actType));
        w.fields.put("dist", String.valueOf(meters));
        w.fields.put("duration", "1800");
        w.fields.put("cals", "300");
        account.workouts.add(w);
    }

    @Test
    public void showsLifetimeStatsPerActivityType() throws Exception {
        Store.Account account = PlansTestSupport.logIn(server);
        // A type-1 workout of 5000 m one day ago and a type-2 workout of 2000 m three days ago.
        // The RUN checks below count only the first.
        workout(account, 1, 5000, System.currentTimeMillis() - 86400000L);
        workout(account, 2, 2000, System.currentTimeMillis() - 3 * 86400000L);
        // The sync runs after both workouts are added, so it brings both.
        PlansTestSupport.sync();

        HomeActivity home = PlansTestSupport.openHome(server, StatsFragment.TAG).get();
        final com.lorvidex.ui.widget.AdidasIndexableSpinner<?> spinner = (com.lorvidex.ui.widget.AdidasIndexableSpinner<?>) home.findViewById(R.id.fragment_stat_indexable_spinner);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The poll ends once the spinner's adapter holds three entries.
                return spinner.getAdapter().getCount() == 3;
            }
        });
        // The page shows the period's stats, not a loading circle.
        assertTrue(home.findViewById(R.id.home_plan_workout_stats).isShown());
        // The checks below pass the type to the data source directly rather than relying on this
        // selection.
        spinner.setSelection(1);

        StatsFragmentData run = AppTestSupport.inject(StatsFragmentDataSource.class).getDataForLifetime(ActivityTypeId.RUN);
        StatsFragmentData all = AppTestSupport.inject(StatsFragmentDataSource.class).getDataForLifetime();
        assertEquals(1, run.getNumWorkouts());
        assertEquals(5000, run.getDistance());
        // With no type given, both workouts are counted.
        assertEquals(2, all.getNumWorkouts());
    }
}
