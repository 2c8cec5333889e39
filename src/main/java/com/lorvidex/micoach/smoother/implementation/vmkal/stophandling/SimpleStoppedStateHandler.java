/*
 * Tracks whether a runner has stopped, using a four-state machine fed one integer speed per submit
 * call. Each submit dispatches on the current state, compares the speed with the configured limit
 * and counts consecutive samples until a sample limit moves the state on. Fast samples seen while
 * restarting are averaged for getAvgSpeedForRestart, and stateTransition forces a state, sets the
 * counter and clears that average.
 */
package com.lorvidex.micoach.smoother.implementation.vmkal.stophandling;

import com.lorvidex.micoach.smoother.implementation.vmkal.calculations.SimpleAverage;
import com.google.inject.Inject;

public class SimpleStoppedStateHandler implements StoppedStateHandler {

    private StoppedState currentState;
    private StoppedState prevState;
    private int samplesProcessedInCurrentState;

    private SimpleAverage averageOfSamples = new SimpleAverage();

    private StoppedStateConfiguration config;
    
    /**
     * The optional field injection keeps the SimpleStoppedStateConfiguration default unless Guice
     * has a StoppedStateConfiguration binding.
     */
    @Inject
    public SimpleStoppedStateHandler(StoppedStateConfigurationHolder configurationHolder) {
        this.config = configurationHolder.config;
    }

    public static final class StoppedStateConfigurationHolder {
        @Inject(optional = true)
        private StoppedStateConfiguration config = new SimpleStoppedStateConfiguration();
    }

    @Override
    public void toInitialState() {
        // Starts as if two fast samples were already counted, so with the default restart limit of
        // 5, three more fast samples reach RUNNING.
        stateTransition(StoppedState.POSSIBLE_START_RUNNING, config.getSampleLimitReducedForFirstStart());
    }

    @Override
    public void stateTransition(StoppedState state) {
        stateTransition(state, 0);
    }

    @Override
    public void stateTransition(StoppedState state, int samplesProcessed) {
        currentState = state;
        prevState = state;
        samplesProcessedInCurrentState = samplesProcessed;
        averageOfSamples.reset();
    }

    @Override
    public StoppedState submit(int measuredSpeed) {
        prevState = currentState;
        if (currentState == StoppedState.RUNNING) {
            processInRunningState(measuredSpeed);
        }
        else if (currentState == StoppedState.POSSIBLE_STOPPING) {
            processInPossibleStoppingState(measuredSpeed);
        }
        else if (currentState == StoppedState.STOPPED) {
            processInStoppedState(measuredSpeed);
        }
        else if (currentState == StoppedState.POSSIBLE_START_RUNNING) {
            processInPossibleStartRunningState(measuredSpeed);
        }

        return currentState;
    }

    private void processInRunningState(int measuredSpeed) {
        // A speed equal to the limit, 10 by default, is neither slow here nor fast when STOPPED,
        // so it changes neither state.
        if (measuredSpeed < config.getSpeedLimitForStopped()) {
            currentState = StoppedState.POSSIBLE_STOPPING;
            samplesProcessedInCurrentState = 1;
        }
    }

    private void processInPossibleStoppingState(int measuredSpeed) {
        if (measuredSpeed < config.getSpeedLimitForStopped()) {
            samplesProcessedInCurrentState++;
            
            // ok, we are standing already for a few samples 
            if (samplesProcessedInCurrentState >= config.getSampleLimitForStopped()) {
                currentState = StoppedState.STOPPED;
                samplesProcessedInCurrentState = 0;
            }
        }
        else {
            currentState = StoppedState.RUNNING;
            samplesProcessedInCurrentState = 0;
        }
    }

    private void processInStoppedState(int measuredSpeed) {

        if (measuredSpeed > config.getSpeedLimitForStopped()) {
            currentState = StoppedState.POSSIBLE_START_RUNNING;
            samplesProcessedInCurrentState = 1;
            averageOfSamples.add(measuredSpeed);
        }
    }

    private void processInPossibleStartRunningState(int measuredSpeed) {
        // By default five fast samples in a row, including the one that left STOPPED, are needed;
        // a speed at or under the limit returns to STOPPED.
        if (measuredSpeed > config.getSpeedLimitForStopped()) {
            samplesProcessedInCurrentState++;
            averageOfSamples.add(measuredSpeed);
            if (samplesProcessedInCurrentState >= config.getSampleLimitForRestarting()) {
                currentState = StoppedState.RUNNING;
                samplesProcessedInCurrentState = 0;
            }
        }
        else {
            currentState = StoppedState.STOPPED;
            samplesProcessedInCurrentState = 0;
        }
    }

    @Override
    public boolean inStartedRunningState() {
        // submit overwrites prevState first, so this holds only for the one submit that completed
        // a restart.
        return currentState == StoppedState.RUNNING
            && prevState == StoppedState.POSSIBLE_START_RUNNING;
    }

    @Override
    public int getAvgSpeedForRestart() {
        // count the average of samples(weighted)            
        return (int) (averageOfSamples.get() * config.getRestartSpeedMeasurementWeight());
    }

}
