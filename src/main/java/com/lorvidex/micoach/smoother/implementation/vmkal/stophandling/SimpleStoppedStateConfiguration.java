/*
 * Supplies fixed tuning values that SimpleStoppedStateHandler uses by default when no other
 * StoppedStateConfiguration is bound; every getter returns a constant.
 */
package com.lorvidex.micoach.smoother.implementation.vmkal.stophandling;

public class SimpleStoppedStateConfiguration implements StoppedStateConfiguration {

    @Override
    public int getSampleLimitForStopped() {
        return 3;
    }

    @Override
    public int getSpeedLimitForStopped() {
        return 10;
    }

    @Override
    public int getSampleLimitForRestarting() {
        return 5;
    }

    @Override
    public int getSampleLimitReducedForFirstStart() {
        return 2;
    }

    @Override
    public double getRestartSpeedMeasurementWeight() {
        return 0.6;
    }

}
