package com.lorvidex.micoach.sensors.service.stride;

public class StrideUtils {

    /**
     * Calculate stride rate based on cadence.
     * 
     * @param currentCadence
     *            the current cadence
     * @return the stride rate
     */
    public static int calculateStrideRate(int currentCadence)
    {
        // strideRate = cadence * 2.
        return 2 * currentCadence;
    }
    
    /**
     * Steps over an interval: 180 strides per minute over 30000 ms gives 180 * 0.5 = 90 steps;
     * timestamps are in milliseconds and swapping them gives a negative result.
     */
    public static float calculateDeltaStepCount(long previousTimestamp, long currentTimestamp, int currentStrideRate)
    {
        //Calculate the number of minutes between the two timestamps
        float deltaTimeInMin = (float) (currentTimestamp - previousTimestamp) / (1000 * 60);                    
        //Calculate the change in step count
        return currentStrideRate * deltaTimeInMin;
    }

}
