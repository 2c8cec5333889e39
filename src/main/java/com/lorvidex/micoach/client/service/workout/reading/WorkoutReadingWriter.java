/*
 * Pulls merged reading rows from the coaching context's collector and stores them in the current
 * recording data store, tagged with the interval order number from a WorkoutInfoService. The
 * writer can be built by injection, which fetches the info service lazily, or through the
 * two-argument constructor. Save failures are logged, not thrown.
 */
package com.lorvidex.micoach.client.service.workout.reading;

import android.content.Context;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.ContextScope;

public class WorkoutReadingWriter {

	private static final Logger LOGGER = LoggerFactory.getLogger(WorkoutReadingWriter.class);

	@Inject
	private Context context;

	@Inject
	private ContextScope contextScope;

	@Inject
	private Injector injector;

	@Inject
	private CoachingContext coachingContext;
	private WorkoutInfoService infoService;

	public WorkoutReadingWriter() {
		super();
	}

	/**
	 * A non-null infoService passed here skips the lazy lookup, so the injected context, scope and
	 * injector are never used for it.
	 */
	public WorkoutReadingWriter(CoachingContext coachingContext, WorkoutInfoService infoService) {
		this.coachingContext = coachingContext;
		this.infoService = infoService;
	}

	public void saveReadings(boolean flush) {
		saveReadings(flush, System.currentTimeMillis());
	}

	/**
	 * When the collector is null, nothing is pulled and only a debug message is logged.
	 */
	public void saveReadings(boolean flush, long currentTimeMillis) {
		WorkoutReadingCollector readingCollector = coachingContext.getReadingCollector();
		if (readingCollector != null) {
			List<ReadingRow> readings = readingCollector.pull(flush, currentTimeMillis);
			doSaveReadings(readings);
		} else {
			LOGGER.debug("Collector is null in saveReadings()");
		}
	}

	private void doSaveReadings(List<ReadingRow> readings) {
		try {
			// The interval order number is read at save time, so every row in this batch gets the
			// same number.
			coachingContext.getCurrentRecordingDataStore().addReadings(readings, getInfoSevice().getIntervalOrderNumber());
		} catch (DataAccessException e) {
			LOGGER.error("Unable to save readings.", e);
		}
	}

	// lazily obtains the info service inside the context scope
	private WorkoutInfoService getInfoSevice() {
		// The service is looked up once inside the context scope and then cached; the finally
		// block exits the scope even if getInstance throws.
		if (infoService == null) {
			contextScope.enter(context);
			try {
				infoService = injector.getInstance(WorkoutInfoService.class);
			} finally {
				contextScope.exit(context);
			}
		}
		return infoService;
	}
}
