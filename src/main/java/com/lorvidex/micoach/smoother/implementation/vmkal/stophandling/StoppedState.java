/*
 * Lists the four stop-detection states; STOPPED and POSSIBLE_START_RUNNING report isStopped true,
 * while the no-argument constructor gives the others false.
 */
package com.lorvidex.micoach.smoother.implementation.vmkal.stophandling;

public enum StoppedState {

    RUNNING,
    POSSIBLE_STOPPING,
    STOPPED(true),
    POSSIBLE_START_RUNNING(true);

    private boolean stopped;

    StoppedState() {
        this(false);
    }

    StoppedState(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isStopped() {
        return stopped;
    }

}
