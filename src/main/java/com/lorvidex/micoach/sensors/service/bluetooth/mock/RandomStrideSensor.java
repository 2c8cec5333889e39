/*
 * Simulated stride sensor that reuses one StrideData object, overwriting its rate, speed, cadence,
 * distance and step count on each tick before broadcasting it. The distance and step totals live
 * in static fields, so they keep growing across all instances until reset() zeroes them.
 */
package com.lorvidex.micoach.sensors.service.bluetooth.mock;

import com.lorvidex.micoach.sensors.btle.dto.StrideData;

import java.util.Random;

/**
 * Returns stride information randomized a bit depending on past values.
 * 
 */
public class RandomStrideSensor extends AbstractMockSensor {

    private static final int MAX_STRIDE_RATE = 10;

    private static final float DISTANCE_DELTA = 0.003f;

    private static final int STEPS_DELTA = 1;

    private static final String NAME = "Random Stride";

    /**
     * Static, so every instance adds to the same totals.
     */
    private static float lastDistance = 0;

    private static int lastTotalSteps = 0;

    private Random random = new Random();

    /**
     * Runs at construction time and calls getSteps and getTotalDistance, so creating an instance
     * already advances the shared totals by one step and 0.003.
     */
    private StrideData randomStrideData = new StrideData(System.currentTimeMillis(), getSteps(), 5.0f, 15, 25,
            getTotalDistance());

    public RandomStrideSensor(int serviceId, String address) {
        super(serviceId, address, NAME, STRIDE_SERVICES);
    }

    private float getTotalDistance() {
        lastDistance += DISTANCE_DELTA;
        return lastDistance;
    }

    private int getSteps() {
        lastTotalSteps += STEPS_DELTA;
        return lastTotalSteps;
    }

    @Override
    public void onTimerTick() {
        // The rate is 0..9, and speed and cadence are derived from it; for example, a rate of 4
        // gives speed 6 and cadence 8.
        int nextStrideRate = random.nextInt(MAX_STRIDE_RATE);
        randomStrideData.setCurrentStrideRate(nextStrideRate);
        randomStrideData.setCurrentSpeed(nextStrideRate + 2);
        randomStrideData.setCurrentCadence(nextStrideRate * 2);
        randomStrideData.setTotalDistance(getTotalDistance());
        randomStrideData.setTotalStepCount(getSteps());
        broadcastStride(randomStrideData);
    }

    public static void reset() {
        lastDistance = 0;
        lastTotalSteps = 0;
    }

}
