/*
 * Runs two smoother stages directly on handmade readings. Each call gets the previous accepted
 * entry as context, or VmKalSmoother.EMPTY at the start. The preprocessor decides whether a
 * reading is kept and computes its raw speed from the previous one. The position smoother starts
 * on the first reading, then places each later estimate between its last estimate and the new
 * measurement.
 */
package com.lorvidex.micoach.smoother.implementation.vmkal.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.smoother.implementation.vmkal.PipeEntry;
import com.lorvidex.micoach.smoother.implementation.vmkal.VmKalSmoother;

/** The Kalman smoother's first stages on given readings: the quality checks, then the position smoothing. */
public class GpsSmoothingTest {

    /**
     * Longitude is fixed at 13.0, so the distance between two readings comes from latitude alone.
     */
    private static PipeEntry reading(long time, double latitude, float accuracy) {
        GpsReading reading = GpsReading.empty();
        reading.setTimestamp(time);
        reading.setLatitude(latitude);
        reading.setLongitude(13.0);
        reading.setAccuracy(accuracy);
        return new PipeEntry(reading);
    }

    @Test
    public void preprocessorDropsInaccurateTooSoonAndImpossiblyFastReadings() {
        GpsReadingPreprocessor preprocessor = new GpsReadingPreprocessor();
        PipeEntry first = reading(0, 52.0, 5f);
        assertTrue(preprocessor.process(first, VmKalSmoother.EMPTY));

        // Rejected as too inaccurate (25 against 5) and too soon (400 ms later), both judged
        // against first. The rejected entries are not passed on as the previous one.
        assertFalse(preprocessor.process(reading(1000, 52.00003, 25f), first));
        assertFalse(preprocessor.process(reading(400, 52.00003, 5f), first));

        PipeEntry walking = reading(1000, 52.00003, 5f);
        assertTrue(preprocessor.process(walking, first));
        // 0.00003° of latitude is about 3.34 m, covered in 1000 ms, which gives the 3336 checked
        // within 10.
        assertEquals(3336, walking.getRawSpeed(), 10);

        // Moving from 52.00003 to 52.001 is about 108 m in one second, far too fast to keep.
        assertFalse(preprocessor.process(reading(2000, 52.001, 5f), walking));
    }

    @Test
    public void positionSmootherStartsOnTheFirstReadingAndThenEstimates() {
        DefaultKalmanPositionSmoother smoother = new DefaultKalmanPositionSmoother();
        PipeEntry first = reading(0, 52.0, 5f);
        smoother.process(first, VmKalSmoother.EMPTY);
        assertEquals(52.0, first.getSmoothedReading().getLatitude(), 1e-9);

        PipeEntry next = reading(1000, 52.0001, 5f);
        // The smoothed speed is set on the entry by hand before smoothing.
        next.setSmoothedSpeed(3000);
        assertTrue(smoother.process(next, first));
        double smoothed = next.getSmoothedReading().getLatitude();
        // The estimate moves toward the new measurement but never past it.
        assertTrue(smoothed > 52.0 && smoothed <= 52.0001);
    }
}
