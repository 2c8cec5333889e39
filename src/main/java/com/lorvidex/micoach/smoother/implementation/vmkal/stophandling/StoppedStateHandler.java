package com.lorvidex.micoach.smoother.implementation.vmkal.stophandling;

public interface StoppedStateHandler {

    void toInitialState();

    void stateTransition(StoppedState state);

    /**
     * samplesProcessed is taken as already counted toward the target state's sample limit.
     */
    void stateTransition(StoppedState state, int samplesProcessed);

    /**
     * Returns the state after this sample has been processed.
     */
    StoppedState submit(int measuredSpeed);

    /**
     * @return TRUE if runner just started a running again after "stopped" state.
     *         Otherwise FALSE (we've got collections of "zig-zagging" states etc.)
     */
    boolean inStartedRunningState();

    int getAvgSpeedForRestart();

}
