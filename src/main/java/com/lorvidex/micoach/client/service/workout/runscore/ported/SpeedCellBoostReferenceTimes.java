package com.lorvidex.micoach.client.service.workout.runscore.ported;

import com.lorvidex.micoach.client.service.workout.runscore.ported.SpeedCellBusinessRulesLibrary.ADIBoostGender;
import com.lorvidex.micoach.client.service.workout.runscore.ported.SpeedCellBusinessRulesLibrary.ADIBoostUserData;

/**
 * Age and gender dependent reference best times, modelled as best_time = const *
 * distance^exponent.
 */
public final class SpeedCellBoostReferenceTimes
{

    /**
     * ADI Best Times based on age
     */
    private static final int ADI_BEST_TIME_AGE_COUNT = 13;
    /**
     * Ages must stay in ascending order and in step with the four coefficient arrays, which all
     * hold ADI_BEST_TIME_AGE_COUNT entries.
     */
    private static final int[] ADI_BEST_TIME_AGES =
        {20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75, 80};

    private static final float[] ADI_BEST_TIME_CONSTS_MALE =
        {0.0764f, 0.0754f, 0.0754f, 0.0754f, 0.0907f, 0.0925f, 0.0987f, 0.1002f, 0.1136f, 0.1067f, 0.1050f, 0.1270f,
            0.1451f};
    private static final float[] ADI_BEST_TIME_EXPONENTS_MALE =
        {1.0810f, 1.0801f, 1.0801f, 1.0801f, 1.0673f, 1.0699f, 1.0670f, 1.0694f, 1.0594f, 1.0728f, 1.0828f, 1.0688f,
            1.0620f};
    private static final float[] ADI_BEST_TIME_CONSTS_FEMALE =
        {0.0808f, 0.0856f, 0.0856f, 0.0856f, 0.0908f, 0.0938f, 0.1255f, 0.1106f, 0.1244f, 0.1248f, 0.1265f, 0.1387f,
            0.1633f};
    private static final float[] ADI_BEST_TIME_EXPONENTS_FEMALE =
        {1.0886f, 1.0790f, 1.0790f, 1.0790f, 1.0792f, 1.0787f, 1.0521f, 1.0756f, 1.0689f, 1.0785f, 1.0875f, 1.0849f,
            1.0813f};

    private SpeedCellBoostReferenceTimes()
    {

    }

    /**
     * With a ratio of 0 this returns lowerValue, and with 1 it returns higherValue.
     */
    private static float linearInterpolate(final float ratio, final float lowerValue, final float higherValue)
    {
        float intervalLength = higherValue - lowerValue;
        return ratio * intervalLength + lowerValue;
    }

    /**
     * This method calculates the coefficients for a given user using the formula
     * best_time=const * d^exponent.
     * 
     * @param userData
     *            the user data (current age and gender)
     * @return correction coefficients for a concerned user
     */
    private static ADIBestTimeConstants calculateConstants(final ADIBoostUserData userData)
    {
        final float[] constArray =
            userData.getGender() == ADIBoostGender.ADIBoostGenderMale ? ADI_BEST_TIME_CONSTS_MALE
                : ADI_BEST_TIME_CONSTS_FEMALE;

        final float[] exponentArray =
            userData.getGender() == ADIBoostGender.ADIBoostGenderMale ? ADI_BEST_TIME_EXPONENTS_MALE
                : ADI_BEST_TIME_EXPONENTS_FEMALE;

        int age = userData.getAge();
        // Ages are clamped to 20..80, so younger users get the age-20 row and older users get the
        // age-80 row.
        age = Math.min(age, ADI_BEST_TIME_AGES[ADI_BEST_TIME_AGE_COUNT - 1]);
        age = Math.max(age, ADI_BEST_TIME_AGES[0]);

        return calculateConstants(constArray, exponentArray, age);
    }

    /**
     * This method calculates the coefficients for a given age using the formula best_time=const * d^exponent.
     * 
     * @param constArray
     *            the list of constant values (const_age1, const_age2, ...)
     * @param exponentArray
     *            the list of exponent values (exponent_age1, exponent_age2, ...)
     * @param age
     *            the age of the user (in years)
     * @return pair containing the age-corrected constant and exponent for the given age
     */
    private static ADIBestTimeConstants calculateConstants(final float[] constArray, final float[] exponentArray,
        final int age)
    {
        float constant = 0.0f;
        float exponent = 0.0f;

        // The loop starts at index 1 and only compares against the previous entry, so the first
        // age is handled separately.
        if (age != ADI_BEST_TIME_AGES[0])
        {
            for (int i = 1; i < ADI_BEST_TIME_AGE_COUNT; i++)
            {
                if (age == ADI_BEST_TIME_AGES[i])
                {
                    constant = constArray[i];
                    exponent = exponentArray[i];
                    break;
                }

                // Ages between two table entries get a proportional blend; age 32 lies 2/5 of the
                // way from 30 to 35, so it takes 60% of the age-30 values plus 40% of the age-35
                // values.
                if (age > ADI_BEST_TIME_AGES[i - 1] && age < ADI_BEST_TIME_AGES[i])
                {
                    float ageStep = ADI_BEST_TIME_AGES[i] - ADI_BEST_TIME_AGES[i - 1];
                    // ageStep is a float, so this division is not integer division.
                    float ageRatio = (age - ADI_BEST_TIME_AGES[i - 1]) / ageStep;

                    constant = linearInterpolate(ageRatio, constArray[i - 1], constArray[i]);
                    exponent = linearInterpolate(ageRatio, exponentArray[i - 1], exponentArray[i]);
                    break;
                }
            }
        }
        else
        {
            constant = constArray[0];
            exponent = exponentArray[0];
        }

        return new ADIBestTimeConstants(constant, exponent);
    }

    /**
     * This method returns the theoretically best time a user can run for a given distance.
     * 
     * @param userData
     *            the user data
     * @param distance
     *            the distance (in meters)
     * @return the theoretically best time (in seconds)
     */
    public static float calculateBestTime(final ADIBoostUserData userData, final int distance)
    {
        // Example: a male aged 20 over 5000 m gets 0.0764 * 5000^1.0810, roughly 758 s.
        final ADIBestTimeConstants targetConstants = calculateConstants(userData);

        final double calculatedBestTms = targetConstants.constant * Math.pow(distance, targetConstants.exponent);

        return (float) calculatedBestTms;
    }

    /**
     * This class simply holds the pair of coefficients used as a correction formula.
     */
    private final static class ADIBestTimeConstants
    {
        private final float constant;
        private final float exponent;


        private ADIBestTimeConstants(final float constant, final float exponent)
        {
            super();
            this.constant = constant;
            this.exponent = exponent;
        }
    }
}
