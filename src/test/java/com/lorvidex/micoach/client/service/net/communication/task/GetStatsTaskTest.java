/*
 * Seeds two server runs a day apart, opens the stats screen and checks the stats it stores
 * locally. The lifetime entry for runs must hold two workouts and 8000 m (5000 + 3000). The day
 * grouping must have one entry per day, which is two.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.stats.StatsFragment;
import com.lorvidex.stubserver.Store;

/** Stats from the server: the stats screen loads the achievements, the day history and the lifetime sums. */
@RunWith(RobolectricTestRunner.class)
public class GetStatsTaskTest {

    @Rule
    public final SignedInUser user = new SignedInUser();

    @Test
    public void statsScreenStoresServerStats() throws Exception {
        synchronized (user.server.getStore()) {
            // One run is 86400000 ms before now and one is now, so they fall on different days for
            // the day grouping.
            addServerRun(System.currentTimeMillis() - 86400000L, 5000);
            addServerRun(System.currentTimeMillis(), 3000);
        }
        Robolectric.buildActivity(HomeActivity.class,
                AppTestSupport.inject(IntentFactory.class).createHomeScreen(StatsFragment.TAG)).setup();

        final WorkoutHistoryStatsService stats = AppTestSupport.inject(WorkoutHistoryStatsService.class);
        // The stats arrive in the background; the test waits until the lifetime entry for runs
        // exists.
        AppTestSupport.waitUntil(() -> stats.getHistoryStatsDataForLifetime(ActivityTypeId.RUN) != null);
        assertEquals(2, stats.getHistoryStatsDataForLifetime(ActivityTypeId.RUN).getNumWorkouts());
        assertEquals(8000, stats.getHistoryStatsDataForLifetime(ActivityTypeId.RUN).getDistance());
        assertEquals(2, stats.getHistoryStatsData(Grouping.DAYS).size());
    }

    /**
     * Adds a server run with the same field set as the activity-type test, with ids counting up
     * from 500 by list size.
     */
    private void addServerRun(long ts, int meters) {
        Store.Workout workout = new Store.Workout();
        workout.id = 500 + user.account.workouts.size();
        workout.ts = ts;
        workout.fields.put("acttype", "1");
        workout.fields.put("dist", String.valueOf(meters));
        workout.fields.put("duration", "1800");
        workout.fields.put("cals", "300");
        user.account.workouts.add(workout);
    }
}
