package com.lorvidex.micoach.runscore;

/**
 * Class realize RunScore calculation logic
 */
public interface RunScoreApi {
    
    /**
     * Calculate RunScore value for male
     *
     * @param age - user age
     * @param workoutDistance - workout distance
     * @param workoutDuration - workout duration
     *
     * @return RunScore value
     */
    float calculateRunScoreForMaleUser(int age, int workoutDistance, int workoutDuration);

    /**
     * Calculate RunScore value for female
     *
     * @param age - user age
     * @param workoutDistance - workout distance
     * @param workoutDuration - workout duration
     *
     * @return RunScore value
     */
    float calculateRunScoreForFemaleUser(int age, int workoutDistance, int workoutDuration);
}
