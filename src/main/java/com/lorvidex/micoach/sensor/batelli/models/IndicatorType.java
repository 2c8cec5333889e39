/*
 * Lists the metrics a layout can show and ties each one to an icon, a title string, metric and
 * imperial unit drawables, and the SimpleMetric preference value it stands for. fromValue maps a
 * stored SimpleMetric back to its type by scanning values() in declaration order, and the getters
 * expose the resource ids.
 */
package com.lorvidex.micoach.sensor.batelli.models;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.SimpleMetric;

public enum IndicatorType {
    
    /**
     * Placeholder with -1 for every resource id; -1 is not a valid Android resource id, so code
     * that shows an indicator has to handle EMPTY on its own.
     */
    EMPTY(-1, -1, -1, -1, SimpleMetric.EMPTY),
    HEART_RATE(R.drawable.fitsmart_layout_icon_hr, R.string.settings_metrics_heart_rate,
            R.drawable.fitsmart_layout_metric_heartrate, R.drawable.fitsmart_layout_metric_heartrate, SimpleMetric.HR),
    DURATION(R.drawable.fitsmart_layout_icon_time, R.string.settings_metrics_duration,
            R.drawable.fitsmart_layout_metric_time, R.drawable.fitsmart_layout_metric_time, SimpleMetric.WORKOUT_TIME),
    /**
     * Only DISTANCE and SPEED have different metric and imperial unit drawables; every other
     * constant passes the same id twice.
     */
    DISTANCE(R.drawable.fitsmart_layout_icon_distance, R.string.settings_metrics_distance,
            R.drawable.fitsmart_layout_metric_distance_km, R.drawable.fitsmart_layout_metric_distance_mi,
            SimpleMetric.DISTANCE),
    CALORIES(R.drawable.fitsmart_layout_icon_calories, R.string.settings_metrics_calories,
            R.drawable.fitsmart_layout_metric_calories, R.drawable.fitsmart_layout_metric_calories,
            SimpleMetric.CALORIES),
    Pace(R.drawable.fitsmart_layout_icon_pace, R.string.settings_metrics_pace, R.drawable.fitsmart_layout_metric_pace,
            R.drawable.fitsmart_layout_metric_pace, SimpleMetric.PACE),
    AVERAGE_PACE(R.drawable.fitsmart_layout_icon_pace, R.string.settings_metrics_average_pace,
            R.drawable.fitsmart_layout_metric_avgpace, R.drawable.fitsmart_layout_metric_avgpace,
            SimpleMetric.AVERAGE_PACE),
    /**
     * Pace, AVERAGE_PACE, SPEED and AVERAGE_SPEED share one icon, so only their title and unit
     * drawables tell them apart.
     */
    SPEED(R.drawable.fitsmart_layout_icon_pace, R.string.settings_metrics_speed,
            R.drawable.fitsmart_layout_metric_speed_km, R.drawable.fitsmart_layout_metric_speed_mph,
            SimpleMetric.SPEED),
    AVERAGE_SPEED(R.drawable.fitsmart_layout_icon_pace, R.string.settings_metrics_average_speed,
            R.drawable.fitsmart_layout_metric_avgspeed, R.drawable.fitsmart_layout_metric_avgspeed,
            SimpleMetric.AVERAGE_SPEED),
    STRIDE_RATE(R.drawable.fitsmart_layout_icon_stride, R.string.settings_metrics_stride_rate,
            R.drawable.fitsmart_layout_metric_stride, R.drawable.fitsmart_layout_metric_stride,
            SimpleMetric.STRIDE_RATE),
    /**
     * CLOCK shares the time icon with DURATION.
     */
    CLOCK(R.drawable.fitsmart_layout_icon_time, R.string.settings_metrics_clock,
            R.drawable.fitsmart_layout_metric_clock, R.drawable.fitsmart_layout_metric_clock, SimpleMetric.CLOCK);
    
    private int imageId;
    private int textId;
    private int unitsMetricId;
    private int unitsImperialId;
    private SimpleMetric simpleMetric;
    
    /**
     * Returns the first constant whose SimpleMetric equals the argument, or null when none
     * matches. A null argument also gives null, because equals(null) is false, so callers must
     * check for null. Every constant carries a different SimpleMetric, so declaration order does
     * not change the result.
     */
    public static IndicatorType fromValue(SimpleMetric metric) {
        IndicatorType ret = null;
        for (IndicatorType type : IndicatorType.values()) {
            if (type.getSimpleMetric().equals(metric)) {
                ret = type;
                break;
            }
        }
        return ret;
    }
    
    /**
     * Arguments map in order to the image, text, metric-unit and imperial-unit resource ids and
     * then the SimpleMetric.
     */
    private IndicatorType(int imageId, int textId, int unitsMetricId, int unitsImperialId, SimpleMetric simpleMetric) {
        this.imageId = imageId;
        this.textId = textId;
        this.unitsMetricId = unitsMetricId;
        this.unitsImperialId = unitsImperialId;
        this.simpleMetric = simpleMetric;
    }
    
    public int getImageId() {
        return imageId;
    }
    
    public int getTextId() {
        return textId;
    }
    
    public int getUnitsMetricId() {
        return unitsMetricId;
    }
    
    public int getUnitsImperialId() {
        return unitsImperialId;
    }
    
    public SimpleMetric getSimpleMetric() {
        return simpleMetric;
    }
}
