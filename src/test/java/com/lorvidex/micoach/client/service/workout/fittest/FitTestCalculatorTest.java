/*
 * Feeds FitTestCalculator three joined phases cut from one synthetic heart-rate curve. It checks
 * that the fitted parameters come back as the curve's own. It also checks that a missing measure
 * or warm-up phase raises DataPointsMissingException. Each test first sets the user profile
 * through thirtyOneYearOldMan, which is public so other tests can call it too.
 */
package com.lorvidex.micoach.client.service.workout.fittest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lorvidex.micoach.client.service.workout.fittest.phase.FitTestPhase.PhaseType;
import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.fitness.exceptions.DataPointsMissingException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** The fit test calculation on a heart rate series that rises from rest as the solver's model does. */
@RunWith(RobolectricTestRunner.class)
public class FitTestCalculatorTest {

    @Before
    public void user() throws Exception {
        // Every test runs against the same profile.
        thirtyOneYearOldMan();
    }

    /** The user's profile: a man of 31 years, 180 cm and 75 kg. */
    public static void thirtyOneYearOldMan() throws Exception {
        UserProfileService profiles = AppTestSupport.inject(UserProfileService.class);
        UserProfile profile = profiles.getUserProfile();
        // Today minus 31 years, so the age is 31 on whatever day the test runs.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -31);
        profile.setDateOfBirth(birth.getTime());
        profile.setGender(Gender.MALE);
        profile.setHeight(180);
        // Weight in grams: 75000 is the 75 kg of the comment above.
        profile.setWeight(75000);
        profiles.update(profile);
    }

    /** Rest 70 bpm, rising by 100 bpm: 70 + 100 * exp(-exp(3 - 0.1 t)), one sample a second. */
    private static List<HeartRateData> series(int fromSecond, int toSecond) {
        List<HeartRateData> list = new ArrayList<HeartRateData>();
        for (int t = fromSecond; t < toSecond; t++) {
            // Worked samples: at t = 0, exp(3) ≈ 20 makes the outer term almost 0, giving 70. At t
            // = 30, the value is 70 + 100·e⁻¹ ≈ 107. At t = 79 it is about 169. Rounding keeps
            // each value whole beats per minute.
            HeartRateData sample = new HeartRateData((int) Math.round(70 + 100 * Math.exp(-Math.exp(3 - 0.1 * t))));
            // Millisecond timestamps counted from zero, one second apart.
            sample.setTimestamp(t * 1000L);
            list.add(sample);
        }
        return list;
    }

    @Test
    public void fitsTheCurveOfThePhases() throws Exception {
        Map<PhaseType, List<HeartRateData>> data = new EnumMap<PhaseType, List<HeartRateData>>(PhaseType.class);
        // Warm-up covers 0–14 s, measure 15–59 s and cooldown 60–79 s, so the phases join with no
        // gap or overlap.
        data.put(PhaseType.WARMUP, series(0, 15));
        data.put(PhaseType.MEASURE, series(15, 60));
        data.put(PhaseType.COOLDOWN, series(60, 80));
        FitTestResult result = AppTestSupport.inject(FitTestCalculator.class).calculate(new FitTestWorkoutData(data));
        // The fit must find the rise of 100 within ±2 and the rate of 0.1 within ±0.01, the two
        // constants of the series.
        assertEquals(100, result.getTetha1(), 2);
        assertEquals(0.1, result.getTetha3(), 0.01);
        // The maximum heart rate must come out above the HrIas value.
        assertTrue(result.getHrMax() > result.getHrIas());
        assertEquals(4, result.getZones().size());
    }

    @Test(expected = DataPointsMissingException.class)
    public void missingMeasurePhaseIsRejected() throws Exception {
        // Only warm-up and cooldown are present.
        Map<PhaseType, List<HeartRateData>> data = new EnumMap<PhaseType, List<HeartRateData>>(PhaseType.class);
        data.put(PhaseType.WARMUP, series(0, 15));
        data.put(PhaseType.COOLDOWN, series(60, 80));
        AppTestSupport.inject(FitTestCalculator.class).calculate(new FitTestWorkoutData(data));
    }

    @Test(expected = DataPointsMissingException.class)
    public void missingWarmupPhaseIsRejected() throws Exception {
        // Only measure and cooldown are present.
        Map<PhaseType, List<HeartRateData>> data = new EnumMap<PhaseType, List<HeartRateData>>(PhaseType.class);
        data.put(PhaseType.MEASURE, series(15, 60));
        data.put(PhaseType.COOLDOWN, series(60, 80));
        AppTestSupport.inject(FitTestCalculator.class).calculate(new FitTestWorkoutData(data));
    }
}
