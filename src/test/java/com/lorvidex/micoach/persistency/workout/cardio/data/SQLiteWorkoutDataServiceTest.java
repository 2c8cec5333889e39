/*
 * Runs SQLite workout data through three paths: a per-workout data service from
 * WorkoutDataFactory, the factory's clean-up that keeps only listed workouts, and
 * TimeInZoneCalculator reading a workout's stored readings against the user's zones. Workouts are
 * told apart only by their timestamp, so WORKOUT_TS and OTHER_TS share one database. Each test
 * starts from a released helper.
 */
package com.lorvidex.micoach.persistency.workout.cardio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.helpers.TimeInZoneCalculator;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** A workout's events in SQLite: merged in time order, cleaned up by workout, counted per zone. */
@RunWith(RobolectricTestRunner.class)
public class SQLiteWorkoutDataServiceTest {

    /**
     * Timestamp of the workout whose data each test inspects.
     */
    private static final long WORKOUT_TS = 1000000;

    /**
     * Timestamp of a second workout stored alongside, whose rows must be dropped or ignored.
     */
    private static final long OTHER_TS = 2000000;

    @Before
    public void freshDatabase() {
        // the helper is kept in static fields, which outlive an earlier test's data folder
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void mergeListsEveryTableInTimeOrder() throws Exception {
        // Events go into readings, lap markers and narration through separate calls, out of time
        // order; getData is expected to return them as one list.
        WorkoutDataService data = dataOf(WORKOUT_TS);
        data.addEvent(reading(100300, 0, 120));
        data.addLapMarker(new LapMarker(100200, true, 0));
        data.addNarrationEvent(1001000, 1, 0, 0, 0);
        data.addEvent(reading(100050, 0, 120));

        List<Long> times = new ArrayList<Long>();
        for (WorkoutEvent event : data.getData()) {
            times.add(event.getTimestamp());
        }
        // Four events go in and four timestamps come out, ascending whatever the insertion order
        // or table.
        assertEquals(Arrays.asList(100050L, 100100L, 100200L, 100300L), times);
    }

    @Test
    public void cleanUpKeepsOnlyThePreservedWorkouts() throws Exception {
        WorkoutDataService kept = dataOf(WORKOUT_TS);
        kept.addEvent(reading(100100, 0, 120));
        WorkoutDataService dropped = dataOf(OTHER_TS);
        dropped.addEvent(reading(200100, 0, 120));
        dropped.addLapMarker(new LapMarker(200200, false, 0));

        // Only WORKOUT_TS is listed, so every row of OTHER_TS, its reading and its lap marker
        // alike, should go.
        AppTestSupport.inject(WorkoutDataFactory.class).cleanUpData(Collections.singleton(WORKOUT_TS));

        assertTrue(kept.hasData());
        assertFalse(dropped.hasData());
    }

    @Test
    public void timeInZoneCountsReadingsWithinEachZoneAndTheRestAsNoData() throws Exception {
        UserProfileService profiles = AppTestSupport.inject(UserProfileService.class);
        UserProfile profile = profiles.getEntity();
        List<MiCoachZone> zones = new ArrayList<MiCoachZone>();
        // Zone color n covers 80 + 20n to 99 + 20n bpm, bounds included: 1 is 100–119, 2 is
        // 120–139, 3 is 140–159 and 4 is 160–179, which the readings below name blue, green,
        // yellow and red.
        for (int color = 1; color <= 4; color++) {
            MiCoachZone zone = new MiCoachZone();
            zone.setColorId(color);
            zone.setLowerBpmBoundary(80 + 20 * color);
            zone.setUpperBpmBoundary(99 + 20 * color);
            zones.add(zone);
        }
        profile.setMiCoachZones(zones);
        // The zones are stored through the profile service, where the separately injected
        // calculator reads them.
        profiles.update(profile);

        WorkoutDataService data = dataOf(WORKOUT_TS);
        data.addEvent(reading(100100, 0, 110)); // blue
        data.addEvent(reading(100200, 13, 130)); // green, heart rate event
        data.addEvent(reading(100300, 0, 139)); // green, upper bound
        data.addEvent(reading(100400, 0, 140)); // yellow, lower bound
        data.addEvent(reading(100500, 2, 130)); // status event: not counted
        data.addEvent(reading(100600, 0, 170)); // red
        dataOf(OTHER_TS).addEvent(reading(200100, 0, 130)); // other workout: not counted

        CompletedWorkout workout = workout(WORKOUT_TS);
        // This is the only statistic given to the workout; the no-data expectation below holds for
        // this duration.
        workout.getStatistics().setTotalWorkoutDuration(10000);
        // Calculated with the HR method, which matches the bpm bounds, the only bounds set on
        // these zones.
        PerZoneStatistics stats = AppTestSupport.inject(TimeInZoneCalculator.class)
                .calculateForWorkout(workout, CoachingMethod.HR);

        // Each counted reading adds 1 to its zone, giving 1, 2, 1 and 1 for the five counted
        // readings; the status reading and the other workout's reading add nothing.
        assertEquals(1, stats.getTimeInZoneBlue());
        assertEquals(2, stats.getTimeInZoneGreen());
        assertEquals(1, stats.getTimeInZoneYellow());
        assertEquals(1, stats.getTimeInZoneRed());
        assertEquals(5, stats.getTimeInZoneNoData());
    }

    /**
     * Each call asks the factory for a data service tied to a new workout with just this
     * timestamp; the tests rely on equal timestamps reaching the same stored rows.
     */
    private static WorkoutDataService dataOf(long workoutTs) throws Exception {
        return AppTestSupport.inject(WorkoutDataFactory.class).createDataService(workout(workoutTs));
    }

    private static CompletedWorkout workout(long workoutTs) {
        CompletedWorkout workout = new CompletedWorkout();
        workout.setWorkoutTs(workoutTs);
        workout.setStatistics(new WorkoutStatistics());
        return workout;
    }

    /**
     * Builds a reading with fixed coordinates; eventCode is narrowed to a byte, and hrm is the
     * heart rate compared with the zone bounds.
     */
    private static ReadingEvent reading(long timestamp, int eventCode, int hrm) {
        ReadingEvent event = new ReadingEvent();
        event.setTimestamp(timestamp);
        event.setEventCode((byte) eventCode);
        event.setLatitude(52.5);
        event.setLongitude(13.4);
        event.setHrm(hrm);
        return event;
    }
}
