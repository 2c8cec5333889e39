/*
 * Collects smoothed readings from the smoothing filter in a first-in, first-out queue that holds
 * at most 30 entries. While a workout is recording and not paused, each reading's smoothed value
 * is also sent to the context's reading collector. Consumers take the oldest queued result with
 * getAvailableGPSReading.
 */
package com.lorvidex.micoach.client.service.gps.receiver;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.gps.filter.SmoothedReadingReceiver;
import com.lorvidex.micoach.client.service.gps.filter.SmootherResult;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmoothedGpsReadingReceiver implements SmoothedReadingReceiver {

    // Maximum number of smoothed results kept in the queue.
    private static final int MAX_GPS_POINTS_TO_QUEUE = 30;

    private static final Logger LOGGER = LoggerFactory
            .getLogger(SmoothedGpsReadingReceiver.class);

    /**
     * Index 0 is the oldest result, and new results are appended at the end.
     */
    private List<SmootherResult> smootherResultQueue = new ArrayList<SmootherResult>();

    @Inject
    private CoachingContext coachingContext;

    public void reset() {
        smootherResultQueue.clear();
    }

    /**
     * Called when smoothed reading from filter is discovered.
     * 
     * @param smootherResult the smoothed result
     */
    @Override
    public void acceptSmoothedReading(final SmootherResult smootherResult) {
        ReportUtil.logBreadcrumb("acceptSmoothedReading()");
        // Queued whatever the recording state, so results pile up even while paused or not
        // recording.
        smootherResultQueue.add(smootherResult);
        if (coachingContext.isRecordingWorkout()
                && !coachingContext.isRecordingWorkoutPaused()) {
            // while recording and not paused, send the reading to be stored
            ReportUtil.logBreadcrumb("reportGps() to collector.");
            coachingContext.getReadingCollector().reportGps(
                    smootherResult.getSmoothedReading());
        }
        LOGGER.debug(this + " Add element to que. Size:"
                + smootherResultQueue.size());
        trimQueue();
    }

    /**
     * Drops the oldest entry once the queue exceeds its limit.
     */
    private void trimQueue() {
        // Items are added one at a time, so a single removal is enough: on the 31st add the size
        // becomes 31, index 0 is dropped, and 30 remain.
        if (smootherResultQueue.size() > MAX_GPS_POINTS_TO_QUEUE) {
            ReportUtil.logBreadcrumb("trimQueue()");
            smootherResultQueue.remove(0);
            LOGGER.debug(this + " Removed oldest entry.");
        }
    }

    /**
     * Removes and returns the oldest result, or returns null when the queue is empty.
     */
    public SmootherResult getAvailableGPSReading() {
        SmootherResult nextSmootherResult = null;
        if (smootherResultQueue.size() > 0) {
            nextSmootherResult = smootherResultQueue.get(0);
            smootherResultQueue.remove(0);
        }
        ReportUtil.logBreadcrumb("getAvailableGPSReading() "
                + ((nextSmootherResult==null)?"null":"with valid result"));
        return nextSmootherResult;
    }

}
