package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.Metric;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.SimpleMetric;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.TimeFormat;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch preferences used while none are stored.
 */
public class BatelliDefaults {

    /**
     * @return new default preferences: 24 hour clock, manual splits by distance, metric names
     *         shown, and three metric screens (time and distance, pace and heart rate, calories).
     */
    public BatelliPreferences preferences() {
        BatelliPreferences preferences = new BatelliPreferences();
        preferences.setTimeFormat(TimeFormat.H24);
        preferences.setManualSplitMode(LapMarkerUnits.DISTANCE);
        preferences.setEnableMetricsNameScreen(true);
        preferences.setLockWatchView(false);

        List<Metric> metrics = new ArrayList<Metric>();
        metrics.add(Metric.dual(SimpleMetric.WORKOUT_TIME, SimpleMetric.DISTANCE));
        metrics.add(Metric.dual(SimpleMetric.PACE, SimpleMetric.HR));
        metrics.add(Metric.simple(SimpleMetric.CALORIES));
        preferences.setDisplayedMetrics(metrics);
        return preferences;
    }
}
