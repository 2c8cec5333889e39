/*
 * Declares the speed limit, sample counts and restart average weight that the stop-detection
 * handler reads.
 */
package com.lorvidex.micoach.smoother.implementation.vmkal.stophandling;

public interface StoppedStateConfiguration {

    int getSampleLimitForStopped();
    
    int getSpeedLimitForStopped();
    
    int getSampleLimitForRestarting();
    
    double getRestartSpeedMeasurementWeight();
    
    int getSampleLimitReducedForFirstStart();
    
}
