/*
 * Persisted app-rating state, namely when the rating prompt was last shown and whether the user
 * rated, plus the inherited upload statistics.
 */
package com.lorvidex.micoach.client.service.rating;

import com.lorvidex.micoach.client.service.net.communication.statistics.WorkoutUploadStatisticsService;

public interface AppRatingPreferences extends WorkoutUploadStatisticsService {

    long getLastNotificationTimestamp();

    void setLastNotificationTimestamp(long timestamp);

    boolean hasRated();

    void setRated(boolean val);

}
