package com.lorvidex.micoach.fitness.interfaces;

import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.fitness.entities.FitWOPoint;
import com.lorvidex.micoach.fitness.entities.UserData;
import com.lorvidex.micoach.fitness.exceptions.DataPointsMissingException;
import com.lorvidex.micoach.fitness.exceptions.InvalidFitnessResultException;

import java.util.List;

/**
 * Solver contract: collect heart rate points over time, then fit a model and return the test
 * result.
 */
public interface FitSolverAPI {

    /** Resting period. **/
    public static final int RESTING_PERIOD = 15;

    /** Total period of workout (with first resting period) **/
    public static final int WORKOUT_COMPLETE_PERIOD = 45;

    /** Initial Solution - a priori assumptions about test results. **/
    public static final double INITIAL_SOLUTION[] = { 85, 4.0, 0.2 };

    /**
     * Add a datapoint.
     * 
     * @param timestamp
     *            The timestamp as Time elapsed in workout
     * @param hr_bpm
     *            The Heartrate as instantaneous HR.
     */
    void addPoint(double timestamp, double hr_bpm);

    /**
     * Add a datapoint.
     * 
     * @param pointToAdd
     *            the point to add into the dataset for the calculation of FIT Test
     */
    void addPoint(FitWOPoint pointToAdd);

    /**
     * Add a list of datapoints.
     * 
     * @param pointsToAdd
     *            the list of points to add to the dataset for the calculation of FIT test
     */
    void addPoints(List<FitWOPoint> pointsToAdd);

    /**
     * Finds a solution that fits the specified points, without user data.
     * 
     * @return the result
     * @throws DataPointsMissingException
     *             the data points missing for the calculation
     * @throws InvalidFitnessResultException
     *             the invalid fitness result
     */
    FitTestResult getResult() throws InvalidFitnessResultException,
            DataPointsMissingException;

    /**
     * Finds a solution that fits the points for the given user data.
     * 
     * @param userData
     *            the user data
     * @return the result
     * @throws DataPointsMissingException
     *             the data points missing for the calculation
     * @throws InvalidFitnessResultException
     *             the invalid fitness result
     */
    FitTestResult getResult(UserData userData)
            throws InvalidFitnessResultException, DataPointsMissingException;
}
