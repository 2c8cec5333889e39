/*
 * Simulated heart-rate sensor that loops between 10 ticks of transmitting a constant 130 and 10
 * ticks of silence. Each tick advances a counter within the current period and moves to the next
 * period, wrapping around, once the period's length is reached. Switching into a break announces
 * SENSOR_STOPPED plus a zero reading, and switching back announces SENSOR_STARTED. lastKnownState
 * carries the state between ticks so these events fire only on a change.
 */
package com.lorvidex.micoach.sensors.service.bluetooth.mock;

import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;

/**
 * Sensor which starts transmitting HR values and then in some period it losses connectivity and shuts down. After that
 * it gets back - found again and so on.
 * 
 */
public class StartedAndStoppedHrSensor extends AbstractMockSensor {

    private static final int TRANSMISSION_PERIOD = 10;

    private static final int BREAK_PERIOD = 10;

    private static final int VALUE = 130;

    private static final String NAME = "Lost And Found HR";

    private static class Period {
        private final State state;

        private final int length;

        public Period(State state, int length) {
            this.state = state;
            this.length = length;
        }
    }

    private enum State {
        Transmission, Break
    }

    private final Period[] pattern = new Period[] { new Period(State.Transmission, TRANSMISSION_PERIOD),
            new Period(State.Break, BREAK_PERIOD) };

    private int currPeriodIndex = 0;

    /**
     * Starts at -1 because onTimerTick increments it before use, so the first tick reads sample 0
     * of the first period.
     */
    private int currSampleInPeriod = -1;

    private State lastKnownState = State.Transmission;

    public StartedAndStoppedHrSensor(int serviceId, String address) {
        super(serviceId, address, NAME, HR_SERVICES);
    }

    @Override
    public void onTimerTick() {
        Period currPeriod;
        State currState;
        currSampleInPeriod++;
        currPeriod = pattern[currPeriodIndex];
        currState = currPeriod.state;

        // On the 11th tick, for example, the counter reaches 10 on a 10-sample period. The sensor
        // then moves to Break and resets the counter to 0, counting this tick as the break's first
        // sample.
        if (currSampleInPeriod >= currPeriod.length) {
            currPeriodIndex++;
            // Wraps the index so the two-period pattern repeats forever; tick 21 returns to
            // Transmission.
            if (currPeriodIndex == pattern.length) {
                currPeriodIndex = 0;
            }
            currPeriod = pattern[currPeriodIndex];
            currState = currPeriod.state;
            currSampleInPeriod = 0;

            if (lastKnownState != currPeriod.state) {
                if (lastKnownState == State.Transmission && currState == State.Break) {

                    broadcastSensorEvent(SensorServiceEvent.SENSOR_STOPPED);
                    broadcastHrm(new HeartRateData(0));

                } else if (lastKnownState == State.Break && currState == State.Transmission) {

                    broadcastSensorEvent(SensorServiceEvent.SENSOR_STARTED);
                }
            }
        }

        // Break periods broadcast no reading of their own. So tick 11 emits only the stop event
        // and the zero reading, while tick 21 emits SENSOR_STARTED followed by 130.
        if (currPeriod.state == State.Transmission) {
            broadcastHrm(new HeartRateData(VALUE));
        }

        lastKnownState = currState;
    }
}
