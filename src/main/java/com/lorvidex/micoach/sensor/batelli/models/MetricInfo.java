/*
 * Describes a display setup: a single or double layout with a top and a bottom indicator, and a
 * check that the chosen indicators fill that layout.
 */
package com.lorvidex.micoach.sensor.batelli.models;

public class MetricInfo {

    public MetricInfo(LAYOUT_TYPES layoutType, IndicatorType indicatorTop, IndicatorType indicatorBottom) {
        this.layoutType = layoutType;
        this.indicatorTop = indicatorTop;
        this.indicatorBottom = indicatorBottom;
    }

    /**
     * These initializers run before the constructor body, which then assigns all three fields from
     * its arguments.
     */
    private LAYOUT_TYPES layoutType = LAYOUT_TYPES.SINGLE;
    private IndicatorType indicatorTop = IndicatorType.EMPTY;
    private IndicatorType indicatorBottom = IndicatorType.EMPTY;

    public IndicatorType getIndicatorTop() {
        return indicatorTop;
    }

    public void setIndicatorTop(IndicatorType indicatorTop) {
        this.indicatorTop = indicatorTop;
    }

    public IndicatorType getIndicatorBottom() {
        return indicatorBottom;
    }

    public void setIndicatorBottom(IndicatorType indicatorBottom) {
        this.indicatorBottom = indicatorBottom;
    }

    /**
     * A SINGLE layout is valid when the top indicator is not EMPTY, and the bottom one is ignored;
     * a DOUBLE layout needs both the top and the bottom indicator to be something other than
     * EMPTY.
     */
    public boolean isValid() {
        boolean valid = true;
        if (layoutType == LAYOUT_TYPES.SINGLE) {
            valid = indicatorTop == IndicatorType.EMPTY ? false : true;
        } else {
            valid = valid & indicatorTop == IndicatorType.EMPTY ? false : true;
            valid = valid && indicatorBottom != IndicatorType.EMPTY;
        }
        return valid;
    }

    public enum LAYOUT_TYPES {
        SINGLE,
        DOUBLE
    }

    public LAYOUT_TYPES getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LAYOUT_TYPES layoutType) {
        this.layoutType = layoutType;
    }
}
