/*
 * Holds one axis of the goal chart as plain values: a name, the value its far end stands for, and
 * a list of labels each fixed at a value along the axis. Both classes only store what their
 * constructors receive and hand it back; nothing is checked or computed.
 */
package com.lorvidex.micoach.client.ui.microgoals.graph;

import java.util.List;

/**
 * An axis of the goal chart: its name, the value at its far end and its labels.
 */
public class GraphAxis {

    /**
     * A label on an axis, placed at a value of the axis.
     */
    public static class GraphAxisLabel {

        private final String name;

        /**
         * Not bounded by the axis's maxValue; any float is accepted, including one beyond the far
         * end.
         */
        private final float value;

        /**
         * @param name the text of the label
         * @param value where on the axis it stands
         */
        public GraphAxisLabel(String name, float value) {
            this.name = name;
            this.value = value;
        }

        /**
         * @return the text of the label
         */
        public String getName() {
            return name;
        }

        /**
         * @return where on the axis it stands
         */
        public float getValue() {
            return value;
        }
    }

    private final String name;

    /**
     * Not checked: zero or a negative value is stored as given, and nothing here compares the
     * labels' values against it.
     */
    private final float maxValue;

    /**
     * The list passed in is kept, not copied, so later changes the caller makes to it show through
     * getLabels; a null list is stored as null.
     */
    private final List<GraphAxisLabel> labels;

    /**
     * @param name the axis name
     * @param maxValue the value at the far end of the axis
     * @param labels the labels of the axis
     */
    public GraphAxis(String name, float maxValue, List<GraphAxisLabel> labels) {
        this.name = name;
        this.maxValue = maxValue;
        this.labels = labels;
    }

    /**
     * @return the axis name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the value at the far end of the axis
     */
    public float getMaxValue() {
        return maxValue;
    }

    /**
     * @return the labels of the axis
     */
    public List<GraphAxisLabel> getLabels() {
        return labels;
    }
}
