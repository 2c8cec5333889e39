package com.lorvidex.micoach.client.service.workout.runscore.ported;

/**
 * Converts between a workout time and points on a 0..1000 scale, where the user's reference best
 * time scores 1000 and walking time scores 0.
 */
public final class SpeedCellBusinessRulesLibrary
{

    /**
     * This enumeration represents user's gender
     */
    public static enum ADIBoostGender
    {
        /**
         * male
         */
        ADIBoostGenderMale,
        /**
         * female
         */
        ADIBoostGenderFemale
    }

    /**
     * Constant value used to scale the points (divide for estimations and multiply for calculation)
     */
    private static final double SCORE_MULTIPLIER = 1000D;

    /**
     * This class stores user's personal data needed for Point calculation or estimation (age and gender)
     */
    public static class ADIBoostUserData
    {
        private final ADIBoostGender gender;
        private final int age; // years


        public ADIBoostUserData(final ADIBoostGender gender, final int age)
        {
            super();
            this.gender = gender;
            this.age = age;
        }


        public int getAge()
        {
            return age;
        }


        public ADIBoostGender getGender()
        {
            return gender;
        }
    }


    private SpeedCellBusinessRulesLibrary()
    {

    }

    /**
     * This method calculates the points for a workout of a given user based on the distance and the time of the
     * workout.
     * 
     * @param userData
     *            the user data (age and gender)
     * @param distance
     *            the distance (in meters)
     * @param time
     *            the time (in seconds)
     * @return number of ADI Boost points for a given workout
     */
    public static int calculateBoostValue(final ADIBoostUserData userData, final int distance, final int time)
    {
        double walkingTms = SpeedCellUtilityFunctions.calculateWalkingTime(distance);
        double bestTms = SpeedCellBoostReferenceTimes.calculateBestTime(userData, distance);

        // Points fall linearly from 1000 at the best time to 0 at the walking time; slower than
        // walking gives a negative value, and faster than the best time gives more than 1000.
        return (int) Math.round((1d - (time - bestTms) / (walkingTms - bestTms)) * SCORE_MULTIPLIER);
    }

    /**
     * This method calculates the finish time for a certain distance and level of points achieved.
     * 
     * @param userData
     *            the user data (age and gender)
     * @param raceDistance
     *            the race distance (in meters)
     * @param points
     *            the number of points
     * @return estimated finish times for given user and distance
     */

    public static int calculateEstimatedTimeForRace(final ADIBoostUserData userData, final int raceDistance,
        final int points)
    {
        double walkingTms = SpeedCellUtilityFunctions.calculateWalkingTime(raceDistance);
        double bestTms = SpeedCellBoostReferenceTimes.calculateBestTime(userData, raceDistance);

        // This is the inverse of calculateBoostValue: 0 points gives the walking time, and 1000
        // gives the best time.
        return (int) Math.round(walkingTms - points * (walkingTms - bestTms) / SCORE_MULTIPLIER);
    }

}
