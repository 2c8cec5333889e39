package com.lorvidex.micoach.client.narration;

/**
 * Custom application constants
 */
public class TriggerManagerConstants {

    // private constructor to avoid instancing.
    private TriggerManagerConstants() {
    }

    /**
     * send notification every 2 minutes
     */
    public static final long COACHING_REMINDER_MSECS = 1 * 2 * 60 * 1000;

    /** Minimum delay between triggered events */
    public static final long MIN_DELAY_BETWEEN_COACHING_MSECS = 5000;

    /** The min time to wait for trigger summary after last summary triggered. In mSec. */
    public static final long MIN_DELAY_BETWEEN_SUMMARY_TRIGGERS_MSECS = 60 * 5 * 1000;

    /** maximum delay after GPS connected where Coach is activated at low speed */
    public static final long DELAY_ACTIVE_COACHING_FROM_GPS_LOW_MSECS = 1000 * 60 * 3;

    /** Time since start of interval after which (in mSec) the speed hint cues are allowed. */
    public static final long DELAY_SPEED_HINT_MSECS = 6000;

    /** Minimum time left in the interval, in seconds, for coaching. */
    public static final int MIN_COACHING_TIME_LEFT_IN_INTERVAL_SECS = 20;

    /** The number of percent of the zone tolerance that we will allow the averaged speed outside of to maintain. */
    public static final float MAINTAIN_ZONE_PERCENT_OF_ZONE = .10f;

    /** The number of percent of the interval target speed we will allow the averaged speed outside of to maintain. */
    public static final float MAINTAIN_ZONE_PERCENT_OF_TARGET = .50f;

    /** The minimum number of speeds to gather for the sliding window to do bounds checking on */
    public static final int NUM_SLIDING_WINDOW_SPEEDS_FOR_OUT_OF_BOUNDS = 10;

    /** The minimum number of speeds to gather for the sliding window to do bounds checking on in blue zone */
    public static final int NUM_SLIDING_WINDOW_SPEEDS_FOR_OUT_OF_BOUNDS_BLUEZONE = 20;

    /** The minimum number of speeds to gather for the sliding window to do bounds checking on in green zone */
    public static final int NUM_SLIDING_WINDOW_SPEEDS_FOR_OUT_OF_BOUNDS_GREENZONE = 15;

    /**
     * The number of those that must meet the criteria before we trigger "maintain". That is, they were outside of the
     * bounds of the interval target limit or tolerance.
     */
    public static final int MIN_SLIDING_WINDOW_SPEEDS_TO_BE_OUT_OF_BOUNDS = 10;

    /**
     * The number of those speeds that must meet the criteria before we trigger "maintain". That is, they were outside
     * of the bounds of the interval target limit or tolerance but in blue zone.
     */
    public static final int MIN_SLIDING_WINDOW_SPEEDS_TO_BE_OUT_OF_BOUNDS_BLUEZONE = 20;

    /**
     * The number of those speeds that must meet the criteria before we trigger "maintain". That is, they were outside
     * of the bounds of the interval target limit or tolerance but in green zone.
     */
    public static final int MIN_SLIDING_WINDOW_SPEEDS_TO_BE_OUT_OF_BOUNDS_GREENZONE = 15;

    /** Workout 0 percent completion. */
    public static final int WO_0_PERCENT_COMPLETE = 0;

    /** Workout 25 percent completion. */
    public static final int WO_25_PERCENT_COMPLETE = 1;

    /** Workout 50 percent completion. */
    public static final int WO_50_PERCENT_COMPLETE = 2;

    /** Workout 75 percent completion. */
    public static final int WO_75_PERCENT_COMPLETE = 3;

    /** Workout 100 percent completion. */
    public static final int WO_100_PERCENT_COMPLETE = 4;

}
