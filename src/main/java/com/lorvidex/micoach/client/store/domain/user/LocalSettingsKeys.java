/*
 * Gathers the long keys that name entries in the local settings store, along with int constants
 * for values some of those settings take, such as workout class, distance unit and assessment
 * answers. The long constants name a setting, and the int constants are candidate contents for
 * one. Int values repeat across groups, so 1 can mean custom cardio, miles or ON depending on the
 * key it is read under.
 */
package com.lorvidex.micoach.client.store.domain.user;

/**
 * This class contains a list of keys used in the local settings store
 */
public final class LocalSettingsKeys {

    /**
     * CHECKSTYLE:OFF
     */
    public static final long USER_GENDER_SELECTION = 1L;
    /**
     * Keys only need to be distinct, whatever their size. Changing one leaves anything already
     * stored under the old number unreachable through this constant, and reusing a number makes
     * two settings share one entry.
     */
    public static final long UNITS_OF_DISTANCE = 5450310857807316623L;
    public static final long UNITS_OF_HEIGHT = -4798752372567121071L;
    public static final long UNITS_OF_WEIGHT = -4243236307682720658L;
    public static final long COACHING_METHOD = -5171608406775765016L;
    public static final long LAST_SELECTED_SF_ACTIVITY_TYPE_ID = 629073L;
    public static final long LAST_SELECTED_CARDIO_ACTIVITY_TYPE_ID = 4142299750278606518L;
    public static final long LAST_SELECTED_PLANNED_WORKOUT_ID = -698485586262033368L;
    /**
     * The WORKOUT_CLASS_* codes further down are the values this setting holds.
     */
    public static final long LAST_SELECTED_WORKOUT_CLASS = 144L;
    public static final long LAST_SELECTED_WORKOUT_HISTORY_TIMESTAMP = 6369347107918412502L;
    public static final long LAST_WORKOUT_NAME = -5924527997200908707L;
    public static final long LAST_SELECTED_WORKOUT_OR_PLAN_ID = -8602185760485908918L;
    public static final long CARDIO_GPS_SETTING = -5383886206071889217L;
    public static final long HRM_SETTING = -5384175356037717317L;
    public static final long SDM_SETTING = -5385582387307109862L;

    public static final long NEED_TO_SHOW_STORAGE_LOCATION_SCREEN = 145L;
    public static final long MEDIA_STORAGE = 135L;
    public static final long MANUAL_UPDATE_MODE = 134L;

    public static final long USER_ZONES_IS_DIRTY = 1200L;

    public static final long ACTIVE_FITNESS_WORKOUT = 1201L;

    /**
     * The four auto-lap keys sit together at 1000 to 1003. A new key in any block must avoid
     * numbers already taken elsewhere in the class.
     */
    public static final long AUTO_LAP_UNITS_KEY = 1000L;
    public static final long AUTO_LAP_VALUE_DISTANCE_KEY = 1001L;
    public static final long AUTO_LAP_ENABLED_KEY = 1002L;
    public static final long AUTO_LAP_VALUE_TIME_KEY = 1003L;

    public static final long AUTO_PAUSE_ENABLED_KEY = 1301L;

    public static final long AUTO_PAUSE_SENSOR_SOURCE = 1302L;
    public static final long AUTO_PAUSE_GPS_SPEED_LIMIT = 1303L;

    public static final long USER_ID = 1401L;

    public static final long USER_TRACKING_ENABLED = 1400L;

    public static final long BATELLI_DUAL_MODE_ENABLED = 1403L;

    public static final long USER_MICROGOAL_NAME = 1404L;

    public static final long USER_MICROGOAL_CARDIOPLAN_NAME = 1405L;

    public static final long USER_MICROGOAL_START_TS = 1406L;

    public static final long USER_SEEN_WELCOME = 1500L;

    public static final long MICROGOALS_PROGRESS_NOTIFICATION_WEEK_KEY = 1601L;

    public static final long MICROGOALS_PROGRESS = 1602L;

    public static final long BOOST_CAMPAIGN_STARTED = 1701L;

    // Constants for WorkoutClass values that can be stored in the local settings map
    public static final int WORKOUT_CLASS_CUSTOM_CARDIO = 1;
    public static final int WORKOUT_CLASS_CUSTOM_SF = 2;
    public static final int WORKOUT_CLASS_PLANNED_CARDIO = 3;
    public static final int WORKOUT_CLASS_PLANNED_SF = 4;
    public static final int WORKOUT_CLASS_FREE = 5;
    public static final int WORKOUT_CLASS_NONE = 6;
    public static final int WORKOUT_CLASS_FIT_TEST = 10;

    /**
     * Miles is 1 and kilometres 2 here, the reverse of UnitsOfMeasurement, where 1 is METRIC.
     * These codes cannot be passed to UnitsOfMeasurement.fromValue as they are.
     */
    public static final int DISTANCE_MILES = 1;
    public static final int DISTANCE_KM = 2;

    /**
     * Assessment answer - ON
     */
    public static final int ON = 1;

    /**
     * Assessment answer - OFF
     */
    public static final int OFF = 2;

    /**
     * Assessment answer - DON'T KNOW
     */
    public static final int ASSESSMENT_ANSWER_DONT_KNOW = 0;

    /**
     * Assessment question - average training speed.
     */
    public static final int ASSESSMENT_QUESTION_AVG_SPEED = 1;
    /**
     * CHECKSTYLE:ON
     */

}
