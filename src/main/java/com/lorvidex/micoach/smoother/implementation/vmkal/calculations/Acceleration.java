package com.lorvidex.micoach.smoother.implementation.vmkal.calculations;

import com.lorvidex.micoach.smoother.implementation.vmkal.PipeEntry;

/**
 * Acceleration calculations.
 */
public final class Acceleration {

    private Acceleration() {
    }

    /**
     * calculates the acceleration from the raw speed difference of the current and the last entry over the time
     * delta. Also sets the calculated acceleration in the pipe entry.
     * 
     * @param entry
     *            the pipe entry
     * @param lastEntry
     *            the last entry
     * @return the raw acceleration.
     */
    public static int calculateRaw(PipeEntry entry, PipeEntry lastEntry) {
        int retval = 0;

        long deltaT = entry.getTimeDelta();

        if (deltaT > 0) {
            int deltaV = entry.getRawSpeed() - lastEntry.getRawSpeed();
            // Integer division truncates toward zero; for example a 2500 speed change over 1000 ms
            // yields 2, and any change smaller than the time delta yields 0.
            retval = (int) (deltaV / deltaT);
        }

        // The entry's acceleration is overwritten even when deltaT is not positive, so it never
        // keeps a stale value.
        entry.setRawAcceleration(retval);
        return retval;
    }

}
