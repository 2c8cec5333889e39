/*
 * Maps a distance back to a row timestamp using the collector's stored rows, after discarding
 * leading rows whose saved timestamp is not after the last resume. It takes the earliest remaining
 * row whose distance reaches the target. Failing that, it takes the first of the zero-distance
 * rows at the tail. Rows are read through collector.findRow and the sorted key copy from
 * getTimestampList. findTimestamp runs inside the collector's synchronized
 * findTimestampForDistance.
 */
package com.lorvidex.micoach.client.service.workout.reading;

import com.lorvidex.micoach.client.store.util.ReadingRowTimestampUtil;

import java.util.List;

/**
 * Finds timestamp in reported rows for a given distance.
 * 
 * Remember:
 * <ul>
 * <li>sometimes the distance is not reported and needs to be extrapolated
 * <li>The pause must be handled
 * </ul>
 * .
 */
public class ReadingCollectorDistanceFinder {

    private DefaultWorkoutReadingCollector collector;

    public ReadingCollectorDistanceFinder(DefaultWorkoutReadingCollector collector) {
        this.collector = collector;
    }

    /**
     * Find a timestamp where distance is >= geDistance. If none is found it returns 0.
     * 
     * @param geDistance in km
     */
    public long findTimestamp(float geDistance) {
        // Kilometres are scaled by 1000 and truncated, so 1.2 becomes 1200, matching the scale of
        // row distances.
        int distanceStatistic = (int) (1000.0F * geDistance);
        List<Long> timestampList = collector.getTimestampList(0);
        filter(timestampList);
        long retval = findFirstRowForDistance(distanceStatistic, timestampList);
        if (retval == 0) {
            retval = findFirstEmptyDistanceRowAtTail(timestampList);
        }
        return retval;
    }

    private void filter(List<Long> timestampList) {
        long lastResume = collector.getLastResume();
        // Keys are ascending, so removal from the front stops at the first row whose saved
        // timestamp is after the last resume; rows at or before it are dropped.
        while (timestampList.size() > 0 && isBeforeResume(lastResume, timestampList.get(0))) {
            timestampList.remove(0);
        }
    }

    private boolean isBeforeResume(long lastResume, long timestamp) {
        return ReadingRowTimestampUtil.selectSavedTimestamp(collector.findRow(timestamp), 0) <= lastResume;
    }

    private long findFirstRowForDistance(int distanceStatistic, List<Long> timestampList) {
        long retval = 0;
        // The loop ends at the first row reaching the target, since retval then becomes non-zero.
        for (int i = 0; retval == 0 && i < timestampList.size(); i++) {
            ReadingRow r = collector.findRow(timestampList.get(i));
            if (r.getDistance() >= distanceStatistic) {
                retval = ReadingRowTimestampUtil.selectSavedTimestamp(r, 0);
            }
        }
        return retval;
    }

    private long findFirstEmptyDistanceRowAtTail(List<Long> timestampList) {
        long retval = 0;
        ReadingRow lastRemovedRow = null;
        boolean found = false;
        // Example with row distances 100, 200, 0, 0: both zero rows are removed from the end, and
        // the last removed is the third row. A row still remains, so the third row's timestamp is
        // returned. A list of only zero rows empties and gives 0, and a non-zero last row removes
        // nothing and gives 0.
        while (timestampList.size() > 0 && !found) {
            int lastIndex = timestampList.size() - 1;
            ReadingRow lastRow = collector.findRow(timestampList.get(lastIndex));
            if (lastRow.getDistance() == 0) {
                lastRemovedRow = lastRow;
                timestampList.remove(lastIndex);
            } else {
                found = true;
            }
        }
        if ((lastRemovedRow != null) && (timestampList.size() > 0)) {
            retval = ReadingRowTimestampUtil.selectSavedTimestamp(lastRemovedRow, 0);
        }
        return retval;
    }
}
