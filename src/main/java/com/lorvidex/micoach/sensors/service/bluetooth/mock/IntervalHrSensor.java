package com.lorvidex.micoach.sensors.service.bluetooth.mock;

import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Mocked sensor reporting pre-determined heart rate pattern. It provides the pattern in a loop, rewinding to the
 * beginning when it gets to the end. Each timer tick consumes one sample.
 * 
 */
public class IntervalHrSensor extends AbstractMockSensor {

    public static final String NAME_CUSTOM = "Custom Intervals HR";

    public static final String NAME_ASSESSMENT = "Assessment Intervals HR";

    /**
     * Noise is generated in the range [NOISE_DELTA_MIN, NOISE_DELTA_MIN + NOISE_DELTA - 1]
     */
    private static final int NOISE_DELTA_MIN = -2;

    /**
     * nextInt(5) gives 0..4, so with the minimum of -2 the noise lies in -2..+2; a sample of 130
     * becomes 128 to 132.
     */
    private static final int NOISE_DELTA = 5;

    private Random random = new Random();

    /**
     * Holds working copies of the pattern, whose counters are consumed; the shared pattern is
     * never modified.
     */
    private final List<Interval> currentTransmission = new LinkedList<IntervalHrSensor.Interval>();

    private final List<Interval> intervalPattern;

    public IntervalHrSensor(int serviceId, String address, String name, List<Interval> intervalPattern) {
        super(serviceId, address, name, HR_SERVICES);
        this.intervalPattern = intervalPattern;
    }

    @Override
    public void onTimerTick() {
        broadcastHrm(new HeartRateData(getNextHeartRate()));
    }

    /**
     * Looks through pre-defined array in loop, rewinding to start again when reaching to end
     * 
     * @return next heart rate in simulation
     */
    private int getNextHeartRate() {
        // An empty queue means the pattern ran out, so it is rebuilt from the start.
        if (currentTransmission.size() == 0) {
            restart();
        }
        int retval;
        Interval current = currentTransmission.get(0);
        if (current.sampleCnt > 0) {
            retval = getSample(current);
        } else {
            // Intervals with zero samples are dropped and the next one is tried by recursion. A
            // pattern that is empty or has only zero counts therefore never yields a sample: it
            // fails on get(0) or recurses without end.
            currentTransmission.remove(0);
            retval = getNextHeartRate();
        }
        return retval;
    }

    /**
     * Samples data from one instance of {@link Interval} and adds some noise to make it realistic
     * 
     * @param interval
     *            to get sample from
     * @return sample from interval
     */
    private int getSample(Interval interval) {
        interval.sampleCnt--;
        int retval = interval.hrValue;
        retval += (random.nextInt(NOISE_DELTA) + NOISE_DELTA_MIN);
        return retval;
    }

    /**
     * Resets the mocked sensor
     */
    private void restart() {
        currentTransmission.clear();
        for (Interval i : intervalPattern) {
            // Copies are needed because getSample decrements sampleCnt; without them the first
            // loop would drain the pattern itself.
            Interval copy = new Interval(i);
            currentTransmission.add(copy);
        }
    }

    /**
     * One part of defined pattern in {@link IntervalHrSensor} which specifies heart rate value (hrValue) and number of
     * samples to wait until shift to next interval (sampleCnt)
     * 
     */
    public static class Interval {
        private final int hrValue;

        private int sampleCnt;

        public Interval(int hrValue, int sampleCnt) {
            this.hrValue = hrValue;
            this.sampleCnt = sampleCnt;
        }

        public Interval(Interval other) {
            this.hrValue = other.hrValue;
            this.sampleCnt = other.sampleCnt;
        }
    }

}
