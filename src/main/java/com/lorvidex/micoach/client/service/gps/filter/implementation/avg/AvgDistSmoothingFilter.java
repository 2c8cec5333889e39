/*
 * Smooths a stream of GPS readings by holding them in a four-slot pipe, dropping points judged
 * errant and replacing each interior point's position with a weighted average of itself and its
 * two neighbours before handing it on. Each submitForDistanceSmoothing call may discard a
 * suspicious first point, asks StoppedDeterminator whether to collapse the reading onto the
 * previous position, shifts the pipe, and smooths the slot-2 reading once slots 1 to 3 are full. A
 * reading leaves only when it is shifted out of slot 1 or flushed by reset, going both to the
 * SmoothedReadingReceiver and to SimpleSpeedCalculator, whose speed feeds back into the stopped
 * check. setReceiver must be called before readings are flushed, or they are reported as errors
 * instead of delivered.
 */
package com.lorvidex.micoach.client.service.gps.filter.implementation.avg;

import com.lorvidex.micoach.client.service.gps.filter.DistanceSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.filter.SimpleSmootherResult;
import com.lorvidex.micoach.client.service.gps.filter.SmoothedReadingReceiver;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.reporting.IllegalGPStateException;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import org.slf4j.LoggerFactory;

/**
 * Provides weighted averaging for smoothing out GPS positional error
 * 
 * 
 */
public class AvgDistSmoothingFilter implements DistanceSmoothingFilter {

    // Enables weighted smoothing of GPS path points
    private static final boolean DO_PATH_SMOOTHING = true;

    // Share of the weighting that is driven by the individual position accuracy
    private static final double UNCERTAINTY_PCT = 0.50;

    /**
     * Slot 0 holds the last reading already delivered, kept as left context, and slots 1 to 3 hold
     * pending readings; smoothing needs three consecutive slots.
     */
    private static final int GPS_PIPE_LENGTH = 4;

    /**
     * A leg whose speed exceeds this multiple of the speed over both legs, with the leg also
     * longer than the overall span, marks the middle reading errant.
     */
    private static final float ERRANT_PACE_RATIO = 3.0f;

    /**
     * Emphasis for the previous, middle and next reading; gpsPipeSmoothReading multiplies them by
     * the accuracy weights and renormalises, so only their ratios matter.
     */
    private double e1, e2, e3;

    /**
     * The smoothed copy is the only one whose latitude and longitude get overwritten; errant
     * checks and averaging always read the raw values, so smoothing one slot never feeds into the
     * next.
     */
    private static class GPSPipeReading {
        public GPSPipeReading(GpsReading rawFix) {
            fRawReading = rawFix;
            fSmoothedReading = GpsReading.copy(fRawReading);
        }

        public GpsReading fRawReading;
        public GpsReading fSmoothedReading;
    }

    // Manually programed, intended for 3-point smoothing
    private GPSPipeReading[] gpsPipe = new GPSPipeReading[GPS_PIPE_LENGTH];
    /**
     * Index of the next slot to fill; it reaches 4 when the pipe is full, which triggers a shift
     * on the next insert.
     */
    private int gpsPipeInsertionPt;
    /**
     * Counts accepted submissions; only the first-point check reads it, and it is decremented when
     * that check discards the first point.
     */
    private int gpsPipeCount;
    /**
     * Set true only in the constructor and cleared once the first-point check has run, so the
     * check applies only to the first pair of readings this instance sees, even across reset.
     */
    private boolean gpsErrantFirstPtCheck;

    private SmoothedReadingReceiver receiver;

    /**
     * Receives every flushed reading; its getSpeed result, with -1 meaning none, is passed on to
     * the stopped determinator.
     */
    @Inject
    private SimpleSpeedCalculator recentSpeedCalc;

    /**
     * Fed the current speed and each raw reading before insertion, and decides whether the new
     * reading is collapsed onto the previous position.
     */
    @Inject
    private StoppedDeterminator stoppedDeterminator;

    /**
     * 
     * @param e1
     *            E1
     * @param e2
     *            E2
     * @param e3
     *            E3
     */
    private AvgDistSmoothingFilter(double e1, double e2, double e3) {
        this.e1 = e1;
        this.e2 = e2;
        this.e3 = e3;

        for (int i = 0; i < GPS_PIPE_LENGTH; i++) {
            this.gpsPipe[i] = null;
        }

        // Starting at 1 leaves slot 0 null until the first shift, which is why the re-smoothing of
        // slot 1 checks slot 0 first.
        this.gpsPipeInsertionPt = 1;
        this.gpsPipeCount = 0;
        this.gpsErrantFirstPtCheck = true;
    }

    @Inject
    public AvgDistSmoothingFilter() {

        // Default emphasis: the middle reading counts twice as much as each neighbour.
        this(0.25, 0.50, 0.25);
    }

    /**
     * Shifts the pipe left
     */
    private void gpsPipeShiftLeft() {
        // Acts only when slots 1 to 3 are filled; the oldest pending reading in slot 1 is
        // delivered before moving into slot 0 as context.
        if (gpsPipeInsertionPt >= GPS_PIPE_LENGTH) {

            flushReading(this.gpsPipe[1].fSmoothedReading);

            recentSpeedCalc.addGpsReading(this.gpsPipe[1].fSmoothedReading);

            this.gpsPipe[0] = this.gpsPipe[1];
            this.gpsPipe[1] = this.gpsPipe[2];
            this.gpsPipe[2] = this.gpsPipe[3];
            // Slot 3 still refers to the same reading as slot 2 until the caller overwrites it at
            // the new insertion point.
            this.gpsPipeInsertionPt = GPS_PIPE_LENGTH - 1;
        }
    }

    /**
     * Flushes the pipe
     */
    private void gpsPipeFlush() {
        boolean lastPtIsErrant = false;

        // Delivers slot 1 if the pipe is full, leaving at most slots 1 and 2 pending: insertion
        // point 4 becomes 3, while 2 means only slot 1 is pending and 1 means none.
        gpsPipeShiftLeft();

        if (this.gpsPipeInsertionPt >= GPS_PIPE_LENGTH - 1) {
            // With two pending readings, the second counts as errant when its raw position lies
            // more than 10 from the first, as measured by UtilsMath.latLonDistance, and is then
            // dropped instead of delivered.
            double dist = UtilsMath.latLonDistance(this.gpsPipe[1].fRawReading.getLatitude(),
                    this.gpsPipe[1].fRawReading.getLongitude(), this.gpsPipe[2].fRawReading.getLatitude(),
                    this.gpsPipe[2].fRawReading.getLongitude());

            if (dist > 10.0) {

                lastPtIsErrant = true;
            } else {

                lastPtIsErrant = false;
            }
        }

        if (this.gpsPipeInsertionPt >= GPS_PIPE_LENGTH - 2) {
            flushReading(this.gpsPipe[1].fSmoothedReading);

            recentSpeedCalc.addGpsReading(this.gpsPipe[1].fSmoothedReading);
        }

        if (this.gpsPipeInsertionPt >= GPS_PIPE_LENGTH - 1 && !lastPtIsErrant) {
            flushReading(this.gpsPipe[2].fSmoothedReading);

            recentSpeedCalc.addGpsReading(this.gpsPipe[2].fSmoothedReading);
        }

        // Slots are not cleared and gpsPipeCount is kept; resetting the insertion point makes the
        // following submissions overwrite the slots, while slot 0 keeps its old reading.
        this.gpsPipeInsertionPt = 1;
    }

    /**
     * Performs smoothing on a particular reading pointer in the pipe
     * 
     * @param idx
     *            idx
     */
    private void gpsPipeSmoothReading(int idx) {
        double x;
        double y;
        double u1;
        double u2;
        double u3;
        double v1;
        double v2;
        double v3;
        double w1;
        double w2;
        double w3;
        double recip_u1; // 1/u[i]
        double recip_u2; // 1/u[i]
        double recip_u3; // 1/u[i]
        double u;
        double V;
        double equalWeightPortion;
        double percentEmphasis;
        boolean divByZero = false;

        if (DO_PATH_SMOOTHING) {
            // Smoothing runs only when the middle raw position differs from both neighbours in
            // latitude or longitude; a repeated position, such as one collapsed while stopped,
            // keeps its raw coordinates.
            if (this.gpsPipe[idx - 1].fRawReading.getLatitude() != this.gpsPipe[idx].fRawReading.getLatitude()
                    || this.gpsPipe[idx - 1].fRawReading.getLongitude() != this.gpsPipe[idx].fRawReading.getLongitude()) {
                if (this.gpsPipe[idx].fRawReading.getLatitude() != this.gpsPipe[idx + 1].fRawReading.getLatitude()
                        || this.gpsPipe[idx].fRawReading.getLongitude() != this.gpsPipe[idx + 1].fRawReading
                                .getLongitude()) {

                    // Each weight is the inverse squared accuracy; a zero accuracy gets 0.01, the
                    // same as an accuracy of 10.
                    if (this.gpsPipe[idx - 1].fRawReading.getAccuracy() != 0) {
                        u1 = this.gpsPipe[idx - 1].fRawReading.getAccuracy()
                                * this.gpsPipe[idx - 1].fRawReading.getAccuracy();
                        recip_u1 = 1.0 / u1;
                    } else {
                        recip_u1 = 0.01;
                    }

                    if (this.gpsPipe[idx].fRawReading.getAccuracy() != 0) {
                        u2 = this.gpsPipe[idx].fRawReading.getAccuracy()
                                * this.gpsPipe[idx].fRawReading.getAccuracy();
                        recip_u2 = 1.0 / u2;
                    } else {
                        recip_u2 = 0.01;
                    }

                    if (this.gpsPipe[idx + 1].fRawReading.getAccuracy() != 0) {
                        u3 = this.gpsPipe[idx + 1].fRawReading.getAccuracy()
                                * this.gpsPipe[idx + 1].fRawReading.getAccuracy();
                        recip_u3 = 1.0 / u3;
                    } else {
                        recip_u3 = 0.01;
                    }

                    u = recip_u1 + recip_u2 + recip_u3;

                    if (u != 0.0) {
                        percentEmphasis = AvgDistSmoothingFilter.UNCERTAINTY_PCT;
                        // Half of each weight follows the accuracy share and half is split
                        // equally; for example accuracies 10, 5, 10 give reciprocals 0.01, 0.04,
                        // 0.01, u 0.06, and weights 0.25, 0.5, 0.25.
                        equalWeightPortion = (1.0 - percentEmphasis) / 3.0;
                        w1 = (recip_u1 / u) * percentEmphasis + equalWeightPortion;
                        w2 = (recip_u2 / u) * percentEmphasis + equalWeightPortion;
                        w3 = (recip_u3 / u) * percentEmphasis + equalWeightPortion;

                        // With the default emphasis those weights give products 0.0625, 0.25,
                        // 0.0625 and V 0.375, so the final factors are about 0.167, 0.667, 0.167;
                        // they sum to 1, keeping the result within the range of the three raw
                        // values.
                        V = (this.e1 * w1) + (this.e2 * w2) + (this.e3 * w3);

                        if (V != 0.0) {
                            v1 = (this.e1 * w1) / V;
                            v2 = (this.e2 * w2) / V;
                            v3 = (this.e3 * w3) / V;

                            x = this.gpsPipe[idx - 1].fRawReading.getLatitude() * v1 + this.gpsPipe[idx].fRawReading.getLatitude() * v2 + this.gpsPipe[idx + 1].fRawReading.getLatitude() * v3;
                            this.gpsPipe[idx].fSmoothedReading.setLatitude(x);

                            y = this.gpsPipe[idx - 1].fRawReading.getLongitude() * v1 + this.gpsPipe[idx].fRawReading.getLongitude() * v2+ this.gpsPipe[idx + 1].fRawReading.getLongitude() * v3;
                            this.gpsPipe[idx].fSmoothedReading.setLongitude(y);

                        } else {
                            divByZero = true;
                        }
                    } else {
                        divByZero = true;
                    }

                    // Plain three-point mean used when either normaliser is zero.
                    if (divByZero) {
                        this.gpsPipe[idx].fSmoothedReading.setLatitude(this.gpsPipe[idx - 1].fRawReading
                                .getLatitude()
                                / 3
                                + this.gpsPipe[idx + 0].fRawReading.getLatitude() / 3
                                + this.gpsPipe[idx + 1].fRawReading.getLatitude() / 3);

                        this.gpsPipe[idx].fSmoothedReading.setLongitude(this.gpsPipe[idx - 1].fRawReading
                                .getLongitude()
                                / 3
                                + this.gpsPipe[idx + 0].fRawReading.getLongitude() / 3
                                + this.gpsPipe[idx + 1].fRawReading.getLongitude() / 3);
                    }
                }
            }
        }
    }

    /**
     * 
     * @param reading1
     *            first reading
     * @param reading2
     *            middle reading
     * @param reading3
     *            last reading
     * @param ratio
     *            ratio
     * @return boolean
     */
    private boolean gpsPipeMiddleReadingIsErrant(GPSPipeReading reading1, GPSPipeReading reading2,
            GPSPipeReading reading3, float ratio) {
        boolean isErrant = false;
        float msecs12, msecs23, msecs13;
        float dist12, dist23, dist13;
        float speed12, speed23, speed13;
        float ratio12, ratio23;

        msecs12 = reading2.fRawReading.getTimestamp() - reading1.fRawReading.getTimestamp();
        msecs23 = reading3.fRawReading.getTimestamp() - reading2.fRawReading.getTimestamp();
        msecs13 = reading3.fRawReading.getTimestamp() - reading1.fRawReading.getTimestamp();

        // Non-increasing timestamps between any pair mark the middle reading errant without
        // measuring distance.
        if (msecs12 <= 0 || msecs23 <= 0 || msecs13 <= 0) {

            isErrant = true;
        } else {
            dist12 = UtilsMath.latLonDistance(reading1.fRawReading.getLatitude(), reading1.fRawReading.getLongitude(),
                    reading2.fRawReading.getLatitude(), reading2.fRawReading.getLongitude());
            dist23 = UtilsMath.latLonDistance(reading2.fRawReading.getLatitude(), reading2.fRawReading.getLongitude(),
                    reading3.fRawReading.getLatitude(), reading3.fRawReading.getLongitude());
            dist13 = UtilsMath.latLonDistance(reading1.fRawReading.getLatitude(), reading1.fRawReading.getLongitude(),
                    reading3.fRawReading.getLatitude(), reading3.fRawReading.getLongitude());

            // Speeds are distance per millisecond; only their ratios are compared, so the unit
            // cancels.
            speed12 = dist12 / msecs12;
            speed23 = dist23 / msecs23;
            speed13 = dist13 / msecs13;

            // Zero overall speed means the first and third positions coincide; the middle is then
            // not flagged, which also avoids dividing by zero.
            if (speed13 == 0.0f) {

                isErrant = false;
            } else {
                ratio12 = speed12 / speed13;
                ratio23 = speed23 / speed13;

                // For example timestamps 0, 1000, 2000 with dist12 50, dist23 48, dist13 4 give
                // speed13 0.002 and speed12 0.05, ratio 25 above 3 with 50 above 4, so the middle
                // is errant; the second leg is tested only when the first does not exceed the
                // ratio.
                if (ratio12 > ratio) {

                    if (dist12 > dist13) {

                        isErrant = true;
                    }
                } else if (ratio23 > ratio) {

                    if (dist23 > dist13) {

                        isErrant = true;
                    }
                }
            }
        }

        return (isErrant);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void reset() {
        // Pending readings are delivered before the speed and stopped state are cleared, so
        // readings still in the pipe reach the receiver.
        gpsPipeFlush();
        recentSpeedCalc.reset();
        stoppedDeterminator.reset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void submitForDistanceSmoothing(GpsReading rawReading) {

        // Any exception is caught below, so a failing reading is logged and reported while the
        // pipe keeps whatever state it had reached.
        try {
            this.gpsPipeCount++;

            // Delete distant first point when it exists in an otherwise vacant pipe,
            // because it is likely to have been generated by a signal loss
            if (this.gpsErrantFirstPtCheck) {
                // True only when exactly one reading sits in slot 1, on the second counted
                // submission.
                if (this.gpsPipeCount == 2 && this.gpsPipeInsertionPt == 2) {
                    float dist, speed, dt_secs, pdt_secs, dt_diff;

                    dist = UtilsMath.latLonDistance(this.gpsPipe[1].fRawReading.getLatitude(),
                            this.gpsPipe[1].fRawReading.getLongitude(), rawReading.getLatitude(),
                            rawReading.getLongitude());
                    // Both time differences are converted to seconds by dividing by 1000: dt_secs
                    // from getTimestamp, pdt_secs from getPhoneTimestamp.
                    dt_secs = (rawReading.getTimestamp() - this.gpsPipe[1].fRawReading.getTimestamp()) / 1000.0f;

                    if (dt_secs != 0.0f) // One unusual case
                    {
                        speed = dist / dt_secs;
                    } else {
                        speed = 0.0f;
                    }

                    pdt_secs = (rawReading.getPhoneTimestamp() - this.gpsPipe[1].fRawReading.getPhoneTimestamp()) / 1000.0f;

                    // The first point is discarded for movement over 1 with speed above
                    // 0.027777778 per second, or for speed above 0.1388889 per second alone.
                    if ((dist > 1.0f && speed > 0.027777778f) || speed > 0.1388889f) {
                        // This modification of the phone timestamp discards the errant first point
                        rawReading.setPhoneTimestamp(this.gpsPipe[1].fRawReading.getPhoneTimestamp());
                        // Resetting to 1 makes this reading overwrite slot 1, and it carries the
                        // discarded point's phone timestamp.
                        this.gpsPipeInsertionPt = 1;
                        this.gpsPipeCount--;
                    } else {
                        // Discard points with interarrival discrepancy between monotonic & wall clocks
                        dt_diff = Math.abs(dt_secs - pdt_secs);

                        if (dt_diff > 600.0f) {

                            // This modification of the phone timestamp discards the errant first point
                            rawReading.setPhoneTimestamp(this.gpsPipe[1].fRawReading.getPhoneTimestamp());
                            this.gpsPipeInsertionPt = 1;
                            this.gpsPipeCount--;
                        }
                    }

                    this.gpsErrantFirstPtCheck = false;
                }
            }

            // One or more points must be flushed from the pipe if it has filled up with erroneous points.
            // Check the middle reading in the pipe for erroneousness against neighboring points.
            if (this.gpsPipeInsertionPt >= GPS_PIPE_LENGTH) {
                // With the pipe full, slots 2 and 3 plus the incoming reading are checked; if slot
                // 3 is errant, insertion point 3 skips the shift so the new reading overwrites it.
                GPSPipeReading newPt = new GPSPipeReading(rawReading);
                if (gpsPipeMiddleReadingIsErrant(this.gpsPipe[GPS_PIPE_LENGTH - 2], this.gpsPipe[GPS_PIPE_LENGTH - 1], newPt, ERRANT_PACE_RATIO)) {

                    // Drop the most recent point
                    this.gpsPipeInsertionPt = GPS_PIPE_LENGTH - 1;
                }
            }

            // How stopped are we?
            // Report the recent speed, if known, to the stopped determinator.
            float speed = this.recentSpeedCalc.getSpeed();
            if (speed != -1.0f) {

                this.stoppedDeterminator.reportCurrentSpeed(speed);
            }

            this.stoppedDeterminator.reportNextGPSReading(rawReading);

            // 6. Push the new raw and smoothed GPS coordinate into the pipe,
            // and prepare the smoothed version if there is enough data
            // to perform smoothing.
            boolean collapsedClosePt = false;
            int insertionIdx = this.gpsPipeInsertionPt;
            // Needs a previous reading in the pipe to collapse onto; rawReading is the caller's
            // object and is modified in place.
            if (insertionIdx >= 2) {

                boolean stopped = this.stoppedDeterminator.isStopped();
                if (stopped) {
                    // 1. Collapse the close pt into the previous pt
                    // 2. Interrupt the filter's averaging & hasty point dropping
                    rawReading.setLatitude(this.gpsPipe[insertionIdx - 1].fRawReading.getLatitude());
                    rawReading.setLongitude(this.gpsPipe[insertionIdx - 1].fRawReading.getLongitude());
                    rawReading.setAccuracy(this.gpsPipe[insertionIdx - 1].fRawReading.getAccuracy());
                    rawReading.setAltitude(this.gpsPipe[insertionIdx - 1].fRawReading.getAltitude());
                    this.recentSpeedCalc.reset();
                    collapsedClosePt = true;
                }
            }

            // Shifting first means the new reading always lands in slot 3 or lower.
            gpsPipeShiftLeft();
            this.gpsPipe[this.gpsPipeInsertionPt] = new GPSPipeReading(rawReading);
            this.gpsPipeInsertionPt++;

            // 7. Check the filled pipe for an errant middle reading.
            if (!collapsedClosePt && this.gpsPipeInsertionPt >= GPS_PIPE_LENGTH && gpsPipeMiddleReadingIsErrant(this.gpsPipe[GPS_PIPE_LENGTH - 3], this.gpsPipe[GPS_PIPE_LENGTH - 2], this.gpsPipe[GPS_PIPE_LENGTH - 1], ERRANT_PACE_RATIO)) {

                // Drop the errant middle point and re-smooth the preceding one
                this.gpsPipe[GPS_PIPE_LENGTH - 2] = this.gpsPipe[GPS_PIPE_LENGTH - 1];
                // Insertion point 3 leaves the pipe one short, so the slot-2 smoothing below is
                // skipped until the next reading arrives.
                this.gpsPipeInsertionPt = GPS_PIPE_LENGTH - 1;

                if (this.gpsPipe[0] != null) {
                    // Slot 1 is re-smoothed against its new right neighbour, once slot 0 exists
                    // after the first shift.
                    gpsPipeSmoothReading(GPS_PIPE_LENGTH / 2 - 1);
                }
            }

            if (this.gpsPipeInsertionPt >= GPS_PIPE_LENGTH && !collapsedClosePt) {
                // Smooths slot 2 from slots 1 to 3; that reading is normally delivered on the
                // second following submission, once it has moved into slot 1 and is shifted out.
                gpsPipeSmoothReading(GPS_PIPE_LENGTH / 2);
            }

        } catch (Exception ex) {
            LoggerFactory.getLogger(getClass()).error("Unable to process GPS reading.", ex);

            ReportUtil.logHandledException(new IllegalGPStateException(ex));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setReceiver(SmoothedReadingReceiver smoothedReadingReceiver) {

        this.receiver = smoothedReadingReceiver;
    }

    /**
     * Delivers a smoothed reading to the receiver
     * 
     * @param gpsReadingDep
     *            The smoothed reading to deliver
     */
    private void flushReading(GpsReading gpsReadingDep) {
        // Without a receiver the reading is not delivered, though the callers still add it to the
        // speed calculator afterwards.
        if (this.receiver != null) {
            ReportUtil.logBreadcrumb("flushReading()");
            this.receiver.acceptSmoothedReading(new SimpleSmootherResult(gpsReadingDep));

        } else {
            ReportUtil.logHandledException(new IllegalGPStateException("flushReading() receiver not set."));
        }
    }

}
