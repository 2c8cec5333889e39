/*
 * Maps the fixed numeric activity type ids 0 to 19 to constants and back, and turns a constant's
 * name into camel case. fromInt falls back to NONE, so an unknown id reads as no activity type.
 */
package com.lorvidex.micoach.client.store.domain.workout.cardio;

import java.util.Locale;

/**
 * Ids of the activity types (ActivityType.getActivityTypeId()). The constants follow the sport
 * types of the server (SportType), in the same order, and their camel case names are the server's
 * activity type filter values. NONE stands for no activity type (no filter).
 */
public enum ActivityTypeId {
    NONE(0),
    RUN(1),
    WALK(2),
    CYCLE(3),
    GOLF(4),
    SOCCER(5),
    AMERICAN_FOOTBALL(6),
    TENNIS(7),
    SWIMMING(8),
    SQUASH(9),
    BASKETBALL(10),
    WEIGHT_TRAINING(11),
    SKIING_BOARDING(12),
    HIKING(13),
    NORDIC_SKIING(14),
    STRENGTH_AND_FLEXIBILITY(15),
    HANDBALL(16),
    RUGBY(17),
    HOCKEY(18),
    OTHER(19);

    private final int id;

    ActivityTypeId(int id) {
        this.id = id;
    }

    /**
     * @return the activity type id.
     */
    public int getId() {
        return id;
    }

    /**
     * @param id
     *            an activity type id.
     * @return the constant with the id, or NONE when no constant has it.
     */
    public static ActivityTypeId fromInt(int id) {
        // Linear scan over the twenty constants. An id such as 42 or -1 matches none and falls
        // through to NONE, the same result as id 0.
        for (ActivityTypeId type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return NONE;
    }

    /**
     * @return the name in camel case, for example "nordicSkiing" for NORDIC_SKIING.
     */
    public String toCamelCase() {
        StringBuilder builder = new StringBuilder();
        // Locale.US keeps the lower-casing independent of the device language. The first word
        // stays all lower case and every later word gets a capital, so STRENGTH_AND_FLEXIBILITY
        // gives "strengthAndFlexibility" and RUN gives "run".
        for (String word : name().toLowerCase(Locale.US).split("_")) {
            if (builder.length() == 0) {
                builder.append(word);
            } else {
                builder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return builder.toString();
    }
}
