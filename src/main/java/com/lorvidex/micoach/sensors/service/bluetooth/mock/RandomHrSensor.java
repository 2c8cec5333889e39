/*
 * Simulated heart-rate sensor that runs a bounded random walk starting at 110. Each tick adds a
 * random step that is biased downward until the value hits the 70 floor. After that the bias flips
 * upward until the value hits the 170 ceiling, so the reading drifts between the bounds in waves.
 */
package com.lorvidex.micoach.sensors.service.bluetooth.mock;

import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;

import java.util.Random;

/**
 * Mocked sensor reporting random heart rate value.
 * 
 */
public class RandomHrSensor extends AbstractMockSensor {

    private static final int MAX_HR = 170;

    private static final int MIN_HR = 70;

    private static final int START_HR = 110;

    private static final int MAX_DELTA = 8;

    private static final int PHASE_MODIFIER = -4;

    private Random random = new Random();

    private int currentHr = START_HR;

    private boolean phaseUp;

    private static final String NAME = "Random HR";

    public RandomHrSensor(int serviceId, String address) {
        super(serviceId, address, NAME, HR_SERVICES);
    }

    @Override
    public void onTimerTick() {
        broadcastHrm(new HeartRateData(getNextHeartRate()));
    }

    private int getNextHeartRate() {
        int phaseModifier = PHASE_MODIFIER;
        if (phaseUp) {
            phaseModifier *= -1;
        }
        // nextInt(17) - 8 gives -8..8, and the bias of 4 shifts this to -12..4 while falling or
        // -4..12 while rising. For example, a draw of 10 while falling gives 10 - 8 - 4 = -2.
        int delta = random.nextInt(2 * MAX_DELTA + 1) - MAX_DELTA + phaseModifier;
        currentHr += delta;
        // Clamping at a bound also flips the bias, which turns the walk around.
        if (currentHr > MAX_HR) {
            currentHr = MAX_HR;
            phaseUp = false;
        }
        if (currentHr < MIN_HR) {
            currentHr = MIN_HR;
            phaseUp = true;
        }
        return currentHr;
    }

}
