/*
 * Decides whether a new reading enters the pipeline, writing a debug reason on each dropped entry.
 * It checks accuracy first, and then, unless there is no previous entry, checks the rounded time
 * gap and caps any rise in speed. The time and speed helpers it calls store their deltas on the
 * entry even when the entry is later dropped.
 */
package com.lorvidex.micoach.smoother.implementation.vmkal.filters;

import com.lorvidex.micoach.smoother.implementation.vmkal.Filter;
import com.lorvidex.micoach.smoother.implementation.vmkal.PipeEntry;
import com.lorvidex.micoach.smoother.implementation.vmkal.VmKalSmoother;
import com.lorvidex.micoach.smoother.implementation.vmkal.calculations.Acceleration;
import com.lorvidex.micoach.smoother.implementation.vmkal.calculations.Speed;
import com.lorvidex.micoach.smoother.implementation.vmkal.calculations.Time;

/**
 * The Class GpsReadingPreProcessor implements some very basic quality checking of a GPS reading.
 * 
 */
public class GpsReadingPreprocessor implements Filter {

    private static final boolean USE_VMAX_FILTER = true;

    @Override
    public void reset() {
    }

    @Override
    public boolean process(PipeEntry entry, PipeEntry lastEntry) {
        boolean acceptPoint = false;
        if (checkForAccuracy(entry)) {
            if (VmKalSmoother.EMPTY.equals(lastEntry)) {
                acceptPoint = true;
            } else if (checkForDeltaPeriod(entry, lastEntry)) {
                Speed.calculateRaw(entry, lastEntry);
                if (!USE_VMAX_FILTER || checkWithVmaxFilter(entry, lastEntry)) {
                    acceptPoint = true;
                } else {
                    entry.setDebugMessage("Dropped due to high acceleration");
                }
            } else {
                entry.setDebugMessage("Dropped due to period limit");
            }
        } else {
            entry.setDebugMessage("Dropped due to inaccuracy");
        }
        return acceptPoint;
    }

    private boolean checkForAccuracy(PipeEntry entry) {
        return entry.getRawReading().getAccuracy() < 20.0f;
    }

    private boolean checkForDeltaPeriod(PipeEntry entry, PipeEntry lastEntry) {
        // The time gap in milliseconds is rounded to whole seconds, so 499 ms gives 0 and is
        // dropped, while 500 ms rounds to 1 and passes.
        return Time.calculate(entry, lastEntry) >= 1;

    }

    private boolean checkWithVmaxFilter(PipeEntry entry, PipeEntry lastEntry) {
        boolean noAcceleration = entry.getRawSpeed() <= lastEntry.getRawSpeed();
        // Acceleration is computed only when speed rose, as integer raw-speed units per elapsed
        // millisecond: a rise from 2000 to 12000 over 1000 ms gives 10 and is dropped, while 2000
        // to 11999 gives 9 and passes.
        return noAcceleration || Acceleration.calculateRaw(entry, lastEntry) < 10;
    }

}
