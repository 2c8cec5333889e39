/*
 * Checks the injected RunScoreService on runs built from just a distance and a duration. A valid 5
 * km run gets a score and race predictions, the predicted marathon time is longer than the 5K
 * time, and a faster run scores higher. A run under the minimal distance or at walking pace gets
 * neither a valid score nor predictions. The setup stores a 30-year-old male profile before every
 * test, so scoring always sees the same age and gender.
 */
package com.lorvidex.micoach.client.service.workout.runscore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** Run score and race prediction of a run, over the native score library. */
@RunWith(RobolectricTestRunner.class)
public class DefaultRunScoreServiceTest {

    /**
     * Statistics are given distance in miles: 5 km × 0.621371 ≈ 3.107 miles.
     */
    private static final float MILES_PER_KM = 0.621371f;

    @Before
    public void thirtyYearOldMan() throws Exception {
        UserProfileService profiles = AppTestSupport.inject(UserProfileService.class);
        UserProfile profile = profiles.getUserProfile();
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        // The extra 10 days keep the age at 30 rather than exactly on the birthday boundary.
        birth.add(Calendar.DAY_OF_YEAR, -10);
        profile.setDateOfBirth(birth.getTime());
        profile.setGender(Gender.MALE);
        profiles.update(profile);
    }

    private static CompletedWorkout run(float km, int seconds) {
        WorkoutStatistics stats = new WorkoutStatistics();
        stats.setTotalDistance(km * MILES_PER_KM);
        // Duration is stored in milliseconds, so 1200 s becomes 1,200,000.
        stats.setTotalWorkoutDuration(seconds * 1000L);
        CompletedWorkout workout = new CompletedWorkout();
        workout.setStatistics(stats);
        return workout;
    }

    @Test
    public void fiveKilometresScoreWithPredictionsAndHigherWhenFaster() {
        RunScoreService service = AppTestSupport.inject(RunScoreService.class);
        // 5 km in 1200 s is 4:00 per km; every call here passes true as the second argument.
        RunScoreCalculation result = service.calculate(run(5, 1200), true);
        assertTrue(result.isValid());
        assertTrue(result.hasPredictions());
        assertTrue(result.getRaceTimePrediction().forMarathon() > result.getRaceTimePrediction().for5K());
        // 1100 s over the same 5 km is 3:40 per km, so it must score higher.
        assertTrue(service.calculate(run(5, 1100), true).getRunScore() > result.getRunScore());
    }

    @Test
    public void runsUnderMinimalDistanceOrSlowerThanWalkingHaveNoScore() {
        RunScoreService service = AppTestSupport.inject(RunScoreService.class);
        // 1.4 km is under the minimal distance, even though 400 s over it is a fast pace.
        assertFalse(service.calculate(run(1.4f, 400), true).isValid());
        // 5 km in 4000 s is 13:20 per km, about 4.5 km/h.
        RunScoreCalculation walk = service.calculate(run(5, 4000), true);
        assertFalse(walk.isValid());
        assertFalse(walk.hasPredictions());
    }
}
