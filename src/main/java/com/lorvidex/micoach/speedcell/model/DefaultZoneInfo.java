/*
 * Stores one speed per intensity zone in an array indexed by the zone's ordinal, with every slot
 * starting at zero. The named colour accessors and the generic getStatistic/setStatistic read and
 * write the same slots, so a value set through one is seen by the other. The bottom-blue accessors
 * use the GRAY slot.
 */
package com.lorvidex.micoach.speedcell.model;

import java.util.Arrays;

/**
 * Default zone info implementation.
 */
public class DefaultZoneInfo implements ZoneInfo {

    /**
     * Sized from IntensityZone.values().length, so there is one slot per zone, including HIGH,
     * which only the generic accessors reach; reordering or adding zones shifts the slots.
     */
    private Float[] topSpeeds = new Float[IntensityZone.values().length];

    /**
     * Constructor.
     */
    public DefaultZoneInfo() {
        // Without this fill, the Float slots would start as null and the float getters would throw
        // NullPointerException when unboxing.
        Arrays.fill(topSpeeds, 0.f);
    }

    @Override
    public float getTopRedSpeed() {
        return topSpeeds[IntensityZone.RED.ordinal()];
    }

    @Override
    public void setTopRedSpeed(float topRedSpeed) {
        topSpeeds[IntensityZone.RED.ordinal()] = topRedSpeed;
    }

    @Override
    public float getTopYellowSpeed() {
        return topSpeeds[IntensityZone.YELLOW.ordinal()];
    }

    @Override
    public void setTopYellowSpeed(float topYellowSpeed) {
        topSpeeds[IntensityZone.YELLOW.ordinal()] = topYellowSpeed;
    }

    @Override
    public float getTopGreenSpeed() {
        return topSpeeds[IntensityZone.GREEN.ordinal()];
    }

    @Override
    public void setTopGreenSpeed(float topGreenSpeed) {
        topSpeeds[IntensityZone.GREEN.ordinal()] = topGreenSpeed;
    }

    @Override
    public float getTopBlueSpeed() {
        return topSpeeds[IntensityZone.BLUE.ordinal()];
    }

    @Override
    public void setTopBlueSpeed(float topBlueSpeed) {
        topSpeeds[IntensityZone.BLUE.ordinal()] = topBlueSpeed;
    }

    @Override
    public float getBottomBlueSpeed() {
        // Bottom blue lives in the GRAY slot: setBottomBlueSpeed(2f) makes getStatistic(GRAY)
        // return 2.0.
        return topSpeeds[IntensityZone.GRAY.ordinal()];
    }

    @Override
    public void setBottomBlueSpeed(float bottomBlueSpeed) {
        topSpeeds[IntensityZone.GRAY.ordinal()] = bottomBlueSpeed;
    }

    @Override
    public boolean isZoneInfoValid() {
        // Reports valid whatever the stored speeds are; no ordering between zones is checked.
        return true;
    }

    @Override
    public Float getStatistic(IntensityZone key) {
        // A null key throws NullPointerException from ordinal().
        return topSpeeds[key.ordinal()];
    }

    @Override
    public void setStatistic(IntensityZone key, Float statistic) {
        // A null statistic is stored as is, and a later float getter for that zone then throws
        // when unboxing.
        topSpeeds[key.ordinal()] = statistic;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getSimpleName()).append("{");
        // %+3.2f prints a sign and two decimals, so 5.0 appears as +5.00 followed by the comma
        // separator.
        sb.append("topRedSpeed=").append(String.format("%+3.2f,", getTopRedSpeed()));
        sb.append("topYellowSpeed=").append(String.format("%+3.2f,", getTopYellowSpeed()));
        sb.append("topGreenSpeed=").append(String.format("%+3.2f,", getTopGreenSpeed()));
        sb.append("topBlueSpeed=").append(String.format("%+3.2f,", getTopBlueSpeed()));
        sb.append("bottomBlueSpeed=").append(String.format("%+3.2f", getBottomBlueSpeed()));
        sb.append("}");
        return sb.toString();
    }
}
