package com.lorvidex.micoach.client.store.domain.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.preferences.Metric;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.TimeFormat;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder of watch display preferences; every field is copied in and out by callers, with no
 * validation here.
 */
public class BatelliPreferences {

    private LapMarkerUnits manualSplitMode;

    private boolean enableMetricsNameScreen;

    private boolean lockWatchView;

    private TimeFormat timeFormat;

    /**
     * Starts as an empty list, so a fresh instance yields an empty list rather than null until a
     * setter replaces it.
     */
    private List<Metric> displayedMetrics = new ArrayList<>();

    /**
     * @return the timeFormat
     */
    public TimeFormat getTimeFormat() {
        return timeFormat;
    }

    /**
     * @param timeFormat
     *            the timeFormat to set
     */
    public void setTimeFormat(TimeFormat timeFormat) {
        this.timeFormat = timeFormat;
    }

    /**
     * @return the lockWatchView
     */
    public boolean isLockWatchView() {
        return lockWatchView;
    }

    /**
     * @param lockWatchView
     *            the lockWatchView to set
     */
    public void setLockWatchView(boolean lockWatchView) {
        this.lockWatchView = lockWatchView;
    }

    /**
     * @return the enableMetricsNameScreen
     */
    public boolean isEnableMetricsNameScreen() {
        return enableMetricsNameScreen;
    }

    /**
     * @param enableMetricsNameScreen
     *            the enableMetricsNameScreen to set
     */
    public void setEnableMetricsNameScreen(boolean enableMetricsNameScreen) {
        this.enableMetricsNameScreen = enableMetricsNameScreen;
    }

    /**
     * @return the manualSplitMode
     */
    public LapMarkerUnits getManualSplitMode() {
        return manualSplitMode;
    }

    /**
     * @param manualSplitMode
     *            the manualSplitMode to set
     */
    public void setManualSplitMode(LapMarkerUnits manualSplitMode) {
        this.manualSplitMode = manualSplitMode;
    }

    /**
     * @return the displayedMetrics
     */
    public List<Metric> getDisplayedMetrics() {
        // Returns the stored list itself, so changes made by the caller show up in this object.
        return displayedMetrics;
    }

    /**
     * @param displayedMetrics
     *            the displayedMetrics to set
     */
    public void setDisplayedMetrics(List<Metric> displayedMetrics) {
        // Stores the given reference as is; passing null makes the getter return null.
        this.displayedMetrics = displayedMetrics;
    }

}
