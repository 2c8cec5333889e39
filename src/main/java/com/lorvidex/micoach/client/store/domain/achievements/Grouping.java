package com.lorvidex.micoach.client.store.domain.achievements;

/**
 * 
 * Enumeration class for grouping types.
 */
public enum Grouping {
    /**
     * Stored by WorkoutHistoryStatsData as a non-null indexed column.
     */
    DAYS,
    WEEKS,
    MONTHS,
    YEARS,
    NONE
}
