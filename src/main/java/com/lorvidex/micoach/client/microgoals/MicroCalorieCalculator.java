/*
 * Estimates what a week of zone training burns and covers, zone by zone, with fixed tables. The
 * private sum multiplies each zone's seconds, converted to hours, by that zone's table entry.
 * Calories also scale by body weight; distance uses the speed table alone.
 */
package com.lorvidex.micoach.client.microgoals;

import com.lorvidex.micoach.persistency.user.UserProfileService;

/**
 * Rough estimates of what a week of zone training burns and covers, shown as approximate targets
 * while a goal's plan is picked. Each zone counts with a fixed intensity (MET) and a fixed speed;
 * calories are MET times body weight in kg times hours.
 */
public final class MicroCalorieCalculator {

    /** Intensity in MET of the green, blue, yellow and red zone, in that order. */
    private static final double[] MET = { 7, 4, 9, 11 };

    /** Speed in km/h in the green, blue, yellow and red zone, in that order. */
    private static final double[] SPEED_KMH = { 9, 6, 11, 13 };

    private static final double SECONDS_IN_HOUR = 3600;

    private static final double GRAMS_IN_KG = 1000;

    private MicroCalorieCalculator() {
    }

    /**
     * @param userProfileService gives the user's weight
     * @param greenSeconds time in the green zone, seconds
     * @param blueSeconds time in the blue zone, seconds
     * @param yellowSeconds time in the yellow zone, seconds
     * @param redSeconds time in the red zone, seconds
     * @return the calories burnt, kcal
     */
    public static double caloriesForZones(UserProfileService userProfileService, int greenSeconds, int blueSeconds,
            int yellowSeconds, int redSeconds) {
        // The profile weight is read in grams: 70000 becomes 70 kg.
        double weightKg = userProfileService.getUserProfile().getWeight() / GRAMS_IN_KG;
        // Worked example: 70 kg and 1800 s in green only give 70 × 7 × 0.5 = 245 kcal.
        return weightKg * sum(MET, greenSeconds, blueSeconds, yellowSeconds, redSeconds);
    }

    /**
     * @param userProfileService the user profile service, as for {@link #caloriesForZones}
     * @param greenSeconds time in the green zone, seconds
     * @param blueSeconds time in the blue zone, seconds
     * @param yellowSeconds time in the yellow zone, seconds
     * @param redSeconds time in the red zone, seconds
     * @return the distance covered, km
     */
    public static double distanceForZones(UserProfileService userProfileService, int greenSeconds, int blueSeconds,
            int yellowSeconds, int redSeconds) {
        // Worked example: 1800 s green and 600 s red give 9 × 0.5 + 13 × (600 / 3600) ≈ 6.67 km.
        return sum(SPEED_KMH, greenSeconds, blueSeconds, yellowSeconds, redSeconds);
    }

    /**
     * Pairs the i-th seconds value with the i-th table entry, so callers must pass exactly four
     * values in green, blue, yellow, red order, the order of the tables.
     */
    private static double sum(double[] perHour, int... seconds) {
        double total = 0;
        for (int i = 0; i < seconds.length; i++) {
            // The product is computed in double, so large second counts cannot overflow int, and
            // fractions of an hour are kept.
            total += perHour[i] * seconds[i] / SECONDS_IN_HOUR;
        }
        return total;
    }
}
