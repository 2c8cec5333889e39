/*
 * Turns gathered fit-test heart-rate data into a FitTestResult using FitSolver. It builds the user
 * data from the stored profile, and the weight is divided by 1000 on the way. A rest value is
 * taken from the warmup readings as a time-weighted average. Every reading from the warmup,
 * measure and cooldown phases is then added as a point of seconds since the first warmup reading
 * and heart rate. If any of the three phase lists is absent, DataPointsMissingException is thrown.
 */
package com.lorvidex.micoach.client.service.workout.fittest;

import com.lorvidex.micoach.client.service.workout.fittest.phase.FitTestPhase;
import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.fitness.FitSolver;
import com.lorvidex.micoach.fitness.entities.UserData;
import com.lorvidex.micoach.fitness.exceptions.DataPointsMissingException;
import com.lorvidex.micoach.fitness.exceptions.InvalidFitnessResultException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.google.inject.Inject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FitTestCalculator {

    private static final double ONE_SECOND = 1000.0d;

    private static final int KG_IN_GRAMM = 1000;

    @Inject
    private UserProfileService profileService;

    /**
     * Calculate fit test.
     */
    public FitTestResult calculate(FitTestWorkoutData result) throws InvalidFitnessResultException,
            DataPointsMissingException {

        UserProfile userProfile = profileService.getUserProfile();
        UserData userData = new UserData(userProfile.getGender(), 0, 0, userProfile.getDateOfBirth(),
                userProfile.getHeight(), userProfile.getWeight() / KG_IN_GRAMM);

        Map<FitTestPhase.PhaseType, List<HeartRateData>> data = result.getData();

        // A missing WARMUP list is reported as DataPointsMissingException before getRestMedian.
        List<HeartRateData> list = data.get(FitTestPhase.PhaseType.WARMUP);
        if (list == null) {

            throw new DataPointsMissingException();
        }

        // The warmup list must hold at least one reading, since both getRestMedian and get(0) read
        // its first element; lists built by FitTask always have at least one.
        FitSolver solver = new FitSolver(getRestMedian(list), false);

        // The first warmup reading's timestamp becomes time zero for the points of all three
        // phases.
        long startPoint = list.get(0).getTimestamp();

        addDataPoints(solver, startPoint, data.get(FitTestPhase.PhaseType.WARMUP));
        addDataPoints(solver, startPoint, data.get(FitTestPhase.PhaseType.MEASURE));
        addDataPoints(solver, startPoint, data.get(FitTestPhase.PhaseType.COOLDOWN));

        return solver.getResult(userData);
    }

    /**
     * @param solver
     * @param startPoint
     * @param measureList
     */
    private void addDataPoints(FitSolver solver, long startPoint, List<HeartRateData> measureList)
            throws DataPointsMissingException {

        if (measureList == null) {

            throw new DataPointsMissingException();
        }

        for (HeartRateData dataPoint : measureList) {

            // Milliseconds become seconds, e.g. a reading 2500 ms after the start point gives 2.5.
            double seconds = (dataPoint.getTimestamp() - startPoint) / ONE_SECOND;
            solver.addPoint(seconds, dataPoint.getHeartRate());
        }
    }

    /**
     * 
     * @param list
     *            not empty
     * @return the time-weighted average heart rate
     */
    private double getRestMedian(List<HeartRateData> list) {

        // Each interval is weighted by the heart rate at its end. Samples (0 ms, 60), (1000, 70),
        // (3000, 80) give (70*1000 + 80*2000) / 3000 ≈ 76.7. If no time passes between samples,
        // the last sample's heart rate is used.
        Iterator<HeartRateData> iterator = list.iterator();

        HeartRateData data = iterator.next();

        long totalTime = 0l;
        long totalValue = 0;

        while (iterator.hasNext()) {

            HeartRateData next = iterator.next();
            long dT = next.getTimestamp() - data.getTimestamp();
            totalValue += (next.getHeartRate() * dT);
            totalTime += dT;
            data = next;
        }

        // A list with a single reading also ends here, because the loop never runs and totalTime
        // stays 0.
        if (totalTime == 0) {

            return data.getHeartRate();
        }

        return ((double) totalValue) / totalTime;
    }

}
