package com.lorvidex.micoach.client.service.workout.reading;

import com.lorvidex.micoach.client.coaching.context.SpeedSource;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.util.ReadingRowTimestampUtil;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Carries the last row and the pause window across calls, so the order of batches matters. Call
 * reset() between workouts.
 */
public class ReadingRowPostProcessor {
	private static final Logger LOGGER = LoggerFactory.getLogger(ReadingRowPostProcessor.class);

	private TimeProvider timeProvider;
	private ReadingRow lastRow;
	private long lastPause;
	private long lastResume;

	@Inject
	public ReadingRowPostProcessor(TimeProvider timeProvider) {
		this.timeProvider = timeProvider;
	}

	public void process(List<ReadingRow> rows) {
		process(rows, SpeedSource.NONE);
	}

	/**
	 * Processes provided readings.
	 * 
	 * @param rows
	 *          items are updated in place: gaps are filled from previous rows
	 *          and rows inside the reported pause period are removed from the
	 *          list.
	 * @param speedSource
	 *          source used to decide when a missing speed is filled
	 */
	public void process(List<ReadingRow> rows, SpeedSource speedSource) {
		// HR and stride values are carried forward from the previous batch so gaps at the start of
		// a batch are filled too.
		StrideData lastRowStride = null;
		HeartRateData lastRowHrData = null;
		if (lastRow != null) {
			// get the last stride/hr values received from previous invocation
			lastRowStride = lastRow.getLastSdm();
			lastRowHrData = lastRow.getLastHrm();
		}
		// rows to be removed from the list after processing
		List<ReadingRow> filteredRows = new ArrayList<ReadingRow>();
		for (ReadingRow row : rows) {
			// Update statistics (cal, speed, dist, ...) if zero
			if (lastRow != null) {
				// Gaps are filled from the previous row, including one already filled, so a value
				// keeps carrying forward until a non-zero one arrives.
				fillStatisticsGaps(row, lastRow.getSpeed(), speedSource);
			}
			// fill HR gaps
			if (row.getLastHrm() == null) {
				row.setLastHrm(lastRowHrData);
			}
			// fill stride gaps
			if (row.getLastSdm() == null) {
				row.setLastSdm(lastRowStride);
			}
			// store last stride to fill gaps in row data
			if (row.getLastSdm() != null) {
				// The carried value is a copy stamped with this row's time. Later rows that reuse
				// it then show this time, not the original sensor time.
				lastRowStride = copy(row.getTimestamp(), row.getLastSdm());
			}
			// store last HR to fill gaps in row data
			if (row.getLastHrm() != null) {
				lastRowHrData = copy(row.getTimestamp(), row.getLastHrm());
			}
			// rows with a timestamp in the 'pause' period are added to the
			// filtered list and removed after processing
			checkForPaused(row, filteredRows);
			// Save as the last row for this row set
			lastRow = row;
		}
		// Removal waits until after the loop because the list cannot be changed while the for-each
		// iterates over it.
		rows.removeAll(filteredRows);
	}

	private void fillStatisticsGaps(ReadingRow row, int lastRowSpeed, SpeedSource speedSource) {
		if (row.getCalories() == 0) {
			row.setCalories(lastRow.getCalories());
		}
		if (row.getDistance() == 0) {
			row.setDistance(lastRow.getDistance());
		}

		// Speed is filled only when the chosen source sent nothing for this row. A row that has
		// that sensor's data keeps its zero speed.
		if (row.getSpeed() == 0 && speedSource != SpeedSource.NONE) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Speed is zero for {}, speed source is {}.", row, speedSource);
			}

			if (row.getLastSdm() == null && speedSource == SpeedSource.SDM) {
				LOGGER.debug("Use speed from SDM {}.", lastRowSpeed);
				row.setSpeed(lastRowSpeed);
			}
			if (row.getLastGps() == null && speedSource == SpeedSource.GPS) {
				LOGGER.debug("Use speed from GPS {}.", lastRowSpeed);
				row.setSpeed(lastRowSpeed);
			}
		}
	}

	private void checkForPaused(ReadingRow row, List<ReadingRow> filtered) {
		if (inPause(row)) {
			filtered.add(row);
		}
	}

	private boolean inPause(ReadingRow row) {
		long savedTimestamp = ReadingRowTimestampUtil.selectSavedTimestamp(row, timeProvider.getOffset());
		// The window is half-open: a row at the pause time is dropped, a row at the resume time is
		// kept. Before any pause both bounds are 0, so no row matches.
		return savedTimestamp >= lastPause && savedTimestamp < lastResume;
	}

	public void reset() {
		lastRow = null;
		lastPause = 0L;
		lastResume = 0L;
	}

	private HeartRateData copy(long timestamp, HeartRateData lastHrm) {
		HeartRateData copy = new HeartRateData(lastHrm.getHeartRate());
		copy.setControlPoint(lastHrm.getControlPoint());
		copy.setSensorLocation(lastHrm.getSensorLocation());
		copy.setTimestamp(timestamp);
		return copy;
	}

	private StrideData copy(long timestamp, StrideData sdm) {
		return new StrideData(timestamp, sdm.getTotalStepCount(), sdm.getCurrentSpeed(), sdm.getCurrentStrideRate(),
				sdm.getCurrentCadence(), sdm.getTotalDistance());
	}

	public void reportPause(long utcPause) {
		lastPause = utcPause;

		// pause period stays open until a resume is reported
		lastResume = Long.MAX_VALUE;
	}

	public void reportResume(long utcResume) {
		lastResume = utcResume;
	}

	public long getLastResume() {
		return lastResume;
	}
}
