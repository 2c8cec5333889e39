/*
 * Checks that opening the stats screen fetches lifetime stats from the stub server separately for
 * each activity type and stores each type's distance on its own. The server holds a 5000 m run and
 * a 12000 m nordic ski workout. Each must come back under its own type with exactly its own
 * distance, so the two sums are never mixed.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.stats.StatsFragment;
import com.lorvidex.stubserver.Store;

/** The activity type ids stored with the achievements become the per-type stats requests (the server's camel case filter). */
@RunWith(RobolectricTestRunner.class)
public class GetStatsTaskActivityTypeTest {

    @Rule
    public final SignedInUser user = new SignedInUser();

    @Test
    public void storedTypeIdsAskTheServerPerActivityType() throws Exception {
        // The workouts are added while holding the store's monitor, before the screen starts
        // loading.
        synchronized (user.server.getStore()) {
            addServerWorkout(ActivityTypeId.RUN, 5000);
            addServerWorkout(ActivityTypeId.NORDIC_SKIING, 12000);
        }
        Robolectric.buildActivity(HomeActivity.class,
                AppTestSupport.inject(IntentFactory.class).createHomeScreen(StatsFragment.TAG)).setup();

        final WorkoutHistoryStatsService stats = AppTestSupport.inject(WorkoutHistoryStatsService.class);
        // The stats load in the background, so the test waits until both types have a stored
        // entry.
        AppTestSupport.waitUntil(() -> stats.getHistoryStatsDataForLifetime(ActivityTypeId.NORDIC_SKIING) != null
                && stats.getHistoryStatsDataForLifetime(ActivityTypeId.RUN) != null);
        assertEquals(12000, stats.getHistoryStatsDataForLifetime(ActivityTypeId.NORDIC_SKIING).getDistance());
        assertEquals(5000, stats.getHistoryStatsDataForLifetime(ActivityTypeId.RUN).getDistance());
    }

    /**
     * Adds a server workout with its fields as strings: the type's id, the distance in meters, and
     * a fixed duration and calorie count.
     */
    private void addServerWorkout(ActivityTypeId type, int meters) {
        Store.Workout workout = new Store.Workout();
        // Ids start at 500 and grow with the list size, so the two workouts here get 500 and 501.
        workout.id = 500 + user.account.workouts.size();
        workout.ts = System.currentTimeMillis();
        workout.fields.put("acttype", String.valueOf(type.getId()));
        workout.fields.put("dist", String.valueOf(meters));
        workout.fields.put("duration", "1800");
        workout.fields.put("cals", "300");
        user.account.workouts.add(workout);
    }
}
