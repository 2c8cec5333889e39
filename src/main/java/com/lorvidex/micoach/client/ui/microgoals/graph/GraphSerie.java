/*
 * Stores one chart line as its name, colour, drawing order and an array of daily values, and
 * answers size and per-day lookups straight from that array. sameValues lets callers in the
 * package tell whether two series carry the same data, whatever their colour and drawing order.
 */
package com.lorvidex.micoach.client.ui.microgoals.graph;

import java.util.Arrays;

/**
 * A line of the goal chart: one value per day, drawn in a colour; series with a higher z-index are
 * drawn over the others.
 */
public class GraphSerie {

    private final String name;

    private final int color;

    /** Drawing order: higher is drawn later, on top. */
    final int zIndex;

    /**
     * The array passed in is kept by reference; getSize and getValue read it directly, so a null
     * array makes both throw NullPointerException.
     */
    private final float[] values;

    /**
     * @param name the series name
     * @param color the line colour
     * @param zIndex the drawing order, higher on top
     * @param values one value per day, from the first day
     */
    public GraphSerie(String name, int color, int zIndex, float[] values) {
        this.name = name;
        this.color = color;
        this.zIndex = zIndex;
        this.values = values;
    }

    /**
     * @return the series name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the line colour
     */
    public int getColor() {
        return color;
    }

    /**
     * @return the number of values
     */
    public int getSize() {
        return values.length;
    }

    /**
     * @param index the day, from 0
     * @return the value of that day
     */
    public float getValue(int index) {
        // An index outside 0 to getSize() - 1 throws ArrayIndexOutOfBoundsException; with 5
        // values, index 5 fails.
        return values[index];
    }

    /**
     * @param other another series
     * @return whether both have the same name and values
     */
    boolean sameValues(GraphSerie other) {
        // Colour and zIndex play no part. Arrays.equals compares floats by bit pattern, so NaN
        // matches NaN but 0.0 and -0.0 differ; a null name on this series throws
        // NullPointerException.
        return name.equals(other.name) && Arrays.equals(values, other.values);
    }
}
