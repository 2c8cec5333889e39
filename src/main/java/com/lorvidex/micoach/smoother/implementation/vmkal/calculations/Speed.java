package com.lorvidex.micoach.smoother.implementation.vmkal.calculations;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.smoother.implementation.vmkal.PipeEntry;

/**
 * Speed calculations.
 */
public final class Speed {

    private static final int TO_MILLIS = 1000;

    private Speed() {
    }

    /**
     * calculates the speed from the current and past GPS reading.
     * 
     * @param entry
     *            the current reading.
     * @param lastEntry
     *            the last reading.
     * @return the speed in mm per second.
     */

    public static int calculateRaw(PipeEntry entry, PipeEntry lastEntry) {
        int retval = 0;
        GpsReading r1 = lastEntry.getRawReading();
        GpsReading r2 = entry.getRawReading();

        // The distance delta is stored even when the time delta is zero, so later filters can
        // still read it.
        entry.setRawDistanceDelta(Distance.calculate(r1, r2));

        if (entry.getTimeDelta() > 0) {
            // Distance is in millimetres and time in milliseconds, so scaling by 1000 gives mm per
            // second; for example 3000 mm over 1000 ms gives 3000.
            retval = (int) (TO_MILLIS * entry.getRawDistanceDelta() / entry.getTimeDelta());
        }

        entry.setRawSpeed(retval);

        return retval;
    }

}
