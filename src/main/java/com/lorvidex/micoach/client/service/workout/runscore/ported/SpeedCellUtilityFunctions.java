package com.lorvidex.micoach.client.service.workout.runscore.ported;

/**
 * Walking time at a fixed pace, used as the zero-point reference.
 */
public final class SpeedCellUtilityFunctions
{

    /**
     * This coefficient is used to estimate the walking time for a given distance.
     */
    private static final float ADI_WALK_RATIO = 0.600f;

    private SpeedCellUtilityFunctions()
    {

    }


    /**
     * This method estimates the walking time for a given distance.
     * 
     * @param distance
     *            the distance (in meters)
     * @return the walking time (in seconds)
     */
    public static float calculateWalkingTime(final int distance)
    {
        // Assumes 0.6 s per metre, so 5000 m takes 3000 s.
        return ADI_WALK_RATIO * distance;
    }

}
