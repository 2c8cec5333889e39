package com.lorvidex.micoach.smoother.implementation.vmkal.calculations;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.smoother.implementation.vmkal.PipeEntry;

/**
 * Time calculations.
 */

public final class Time {

    private Time() {
    }

    /**
     * calculates the difference in seconds between 2 GPS readings.
     * 
     * @param entry
     *            the entry
     * @param lastEntry
     *            the last entry
     * @return the int
     */
    public static int calculate(PipeEntry entry, PipeEntry lastEntry) {
        GpsReading r1 = lastEntry.getRawReading();
        // Out-of-order timestamps are clamped to zero, so later divisions guarded by a positive
        // delta are skipped instead of turning negative.
        entry.setTimeDelta(Math.max(0, entry.getRawReading().getTimestamp() - r1.getTimestamp()));
        // The period rounds to whole seconds, so 1499 ms gives 1 and 499 ms gives 0, which the
        // preprocessor rejects.
        int period = Math.round(1.0f * entry.getTimeDelta() / 1000.0f);
        entry.setPeriodDelta(period);
        return period;
    }

}
