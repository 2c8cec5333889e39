/*
 * Builds the fixed interval definition used for a treadmill assessment. It holds five intervals in
 * order, each with a zone colour id and a duration, and a middle repeat count of one. Each call
 * returns a new, independent definition.
 */
package com.lorvidex.micoach.sensor.batelli.fragments;

import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;

import java.util.Arrays;
import java.util.Collection;

/**
 * Helper for creating interval definition for Treadmill assessment.
 */
public final class AssessmentIntervalFactory {

    private AssessmentIntervalFactory() {
    }

    /**
     * Returns interval definition for treadmill assessment.
     * 
     * @return accessment interval.
     */
    public static IntervalDefinition createAssessmentIntervals() {
        IntervalDefinition intervalDefinition = new IntervalDefinition();
        Interval interval1 = new Interval();
        interval1.setZoneColorId(1);
        // Each duration is stored as the computed quotient, so the five intervals get 250, 200,
        // 75, 50 and 50.
        interval1.setDuration(1000 / 4);
        Interval interval2 = new Interval();
        interval2.setZoneColorId(3);
        interval2.setDuration(800 / 4);
        Interval interval3 = new Interval();
        interval3.setZoneColorId(2);
        interval3.setDuration(300 / 4);
        Interval interval4 = new Interval();
        interval4.setZoneColorId(4);
        interval4.setDuration(200 / 4);
        Interval interval5 = new Interval();
        interval5.setZoneColorId(1);
        interval5.setDuration(200 / 4);
        intervalDefinition.setNumMiddleIntervalRepeats(1);
        // Arrays.asList gives a fixed-size list that keeps this order, so intervals cannot be
        // added to or removed from the definition through it.
        Collection<Interval> intervals = Arrays.asList(interval1, interval2, interval3, interval4, interval5);
        intervalDefinition.setIntervals(intervals);
        return intervalDefinition;
    }
}
