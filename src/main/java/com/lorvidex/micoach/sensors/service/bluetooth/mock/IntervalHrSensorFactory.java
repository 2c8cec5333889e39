/*
 * Builds IntervalHrSensor instances preloaded with one of two fixed heart-rate patterns. Each
 * pattern is an ordered list of steps, each step a heart-rate value and how many ticks it lasts.
 * The sensor plays the steps in order, adds small noise to each sample and loops back to the first
 * step when the last one runs out.
 */
package com.lorvidex.micoach.sensors.service.bluetooth.mock;

import com.lorvidex.micoach.sensors.service.bluetooth.mock.IntervalHrSensor.Interval;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates {@link IntervalHrSensor}
 * 
 */
public final class IntervalHrSensorFactory {

    /**
     * Private, so the class is used only through its static factory methods.
     */
    private IntervalHrSensorFactory() {
    }

    /**
     * Creates assessment mock sensor which corresponds to assessment values for assessment workout
     */
    public static IntervalHrSensor createAssessment(int serviceId, String address) {
        List<Interval> intervalPattern = createAssessmentPattern();
        return new IntervalHrSensor(serviceId, address, IntervalHrSensor.NAME_ASSESSMENT, intervalPattern);
    }

    /**
     * Creates custom interval mock sensor for custom workout
     */
    public static IntervalHrSensor createCustomInterval(int serviceId, String address) {
        List<Interval> intervalPattern = createCustomPattern();
        return new IntervalHrSensor(serviceId, address, IntervalHrSensor.NAME_CUSTOM, intervalPattern);
    }

    /**
     * Twelve steps that climb from 130 to a peak of 190, then fall back to 120. One loop lasts
     * 125+120+90+90+90+30+45+30+30+30+30+120 = 830 ticks before the pattern restarts.
     */
    private static List<Interval> createAssessmentPattern() {
        List<Interval> retval = new ArrayList<IntervalHrSensor.Interval>();
        retval.add(new Interval(130, 125));
        retval.add(new Interval(140, 120));
        retval.add(new Interval(150, 90));
        retval.add(new Interval(160, 90));
        retval.add(new Interval(170, 90));
        retval.add(new Interval(180, 30));
        retval.add(new Interval(190, 45));
        retval.add(new Interval(160, 30));
        retval.add(new Interval(140, 30));
        retval.add(new Interval(130, 30));
        retval.add(new Interval(130, 30));
        retval.add(new Interval(120, 120));
        return retval;
    }

    /**
     * Three 120-tick steps at 130, 140 and 150, so one loop lasts 360 ticks.
     */
    private static List<Interval> createCustomPattern() {
        List<Interval> retval = new ArrayList<IntervalHrSensor.Interval>();

        retval.add(new Interval(130, 120));
        retval.add(new Interval(140, 120));
        retval.add(new Interval(150, 120));

        return retval;
    }
}
