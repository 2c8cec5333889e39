/*
 * Pairs one or two SimpleMetric entries for a single display slot; the static factories choose the
 * matching constructor, and an absent second entry marks the metric as simple.
 */
package com.lorvidex.micoach.client.store.domain.batelli.preferences;

public class Metric {

    private SimpleMetric metricA;

    private SimpleMetric metricB;

    public Metric(SimpleMetric metricA) {
        this.metricA = metricA;
    }

    public Metric(SimpleMetric metricA, SimpleMetric metricB) {
        this.metricA = metricA;
        this.metricB = metricB;
    }

    public SimpleMetric getMetricA() {
        return metricA;
    }

    public void setMetricA(SimpleMetric metricA) {
        this.metricA = metricA;
    }

    public SimpleMetric getMetricB() {
        return metricB;
    }

    public void setMetricB(SimpleMetric metricB) {
        this.metricB = metricB;
    }

    /**
     * Only metricB is checked, so dual(a, null) also counts as simple, and setMetricB(null) turns
     * a dual metric back into a simple one.
     */
    public boolean isSimple() {
        return metricB == null;
    }

    public static Metric simple(SimpleMetric metric) {
        return new Metric(metric);
    }

    public static Metric dual(SimpleMetric metricA, SimpleMetric metricB) {
        return new Metric(metricA, metricB);
    }

}
