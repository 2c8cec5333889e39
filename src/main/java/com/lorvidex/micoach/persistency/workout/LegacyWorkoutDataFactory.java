/*
 * Builds workout data services that sit on record-store files from the older storage format. A new
 * service gets a path made from the workouts folder plus a file name derived from the workout.
 * Loading a service and checking for data instead find the path by looking up the workout's
 * timestamp in the old workout history. Cleanup is a no-op, so this factory never deletes legacy
 * files.
 */
package com.lorvidex.micoach.persistency.workout;

import android.content.Context;

import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.legacy.OldWorkoutHistoryService;
import com.lorvidex.micoach.client.store.legacy.WorkoutDataStore;
import com.lorvidex.micoach.client.store.legacy.WorkoutStore;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.util.DataFileUtil;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.LegacyWorkoutDataService;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.io.IOException;
import java.util.Set;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStoreException;

public class LegacyWorkoutDataFactory implements WorkoutDataFactory {

	/**
	 * Stored from injection, but none of the methods below read it.
	 */
	private Context context;

	/**
	 * Passed to every LegacyWorkoutDataService this factory creates.
	 */
	private TimeProvider timeProvider;

	/**
	 * Supplies the folder prefix for paths of newly created data stores.
	 */
	private FilePathProvider filePathProvider;

	/**
	 * Used to fetch OldWorkoutHistoryService on each history lookup, rather than holding that
	 * service as a field.
	 */
	private Injector injector;

	/**
	 * Instantiates a new legacy workout data factory.
	 * 
	 * @param filePathProvider
	 *            the file path provider
	 * @param timeProvider
	 *            the time provider
	 * @param context
	 *            the context
	 * @param injector
	 *            the injector
	 */
	@Inject
	public LegacyWorkoutDataFactory(FilePathProvider filePathProvider, TimeProvider timeProvider, Context context,
			Injector injector) {
		super();
		this.context = context;
		this.timeProvider = timeProvider;
		this.filePathProvider = filePathProvider;
		this.injector = injector;
	}

	@Override
	public WorkoutDataService createDataService(CompletedWorkout completedWrokout) throws DataAccessException {
		// The path comes from the folder and the derived file name; the history service is not
		// consulted here.
		final String dataStoreFilePath = getWorkoutDataFilePath(completedWrokout);

		try {
			final WorkoutDataStore dataStore = new WorkoutDataStore(dataStoreFilePath);
			final TimeProvider timeProvider = this.timeProvider;
			return new LegacyWorkoutDataService(dataStore, timeProvider);
		} catch (RecordStoreException e) {
			throw new DataAccessException("Can not create data service.", e);
		}
	}

	/**
	 * Plain string concatenation with no separator added, so the folder path must end with its own
	 * separator.
	 */
	private String getWorkoutDataFilePath(CompletedWorkout completedWrokout) {
		return filePathProvider.getWorkoutsFolderPath() + DataFileUtil.getDataStoreFileName(completedWrokout);
	}

	/**
	 * Returns null when no history entry has the workout's timestamp; otherwise the stored entry
	 * supplies the path.
	 */
	private String getWorkoutDataFilePathFromHistory(CompletedWorkout completedWrokout) {
		String retval = null;
		OldWorkoutHistoryService historyService = injector.getInstance(OldWorkoutHistoryService.class);
		WorkoutStore store = historyService.findWorkoutByTimestamp(completedWrokout.getWorkoutTs());
		if (store != null) {
			retval = store.formulateDataStoreFilePath();
		}
		return retval;
	}

	/**
	 * Ignores the preserved set, so legacy data files are left in place.
	 */
	@Override
	public void cleanUpData(Set<Long> preservedWorkoutTsSet) {
		// nothing;
	}

	@Override
	public WorkoutDataService loadDataService(CompletedWorkout completedWrokout) throws DataAccessException {
		// Unlike createDataService, the path comes from the history entry matching the workout's
		// timestamp.
		final String dataStoreFilePath = getWorkoutDataFilePathFromHistory(completedWrokout);
		try {
			WorkoutDataStore dataStore = new WorkoutDataStore(dataStoreFilePath);
			final TimeProvider timeProvider = this.timeProvider;
			return new LegacyWorkoutDataService(dataStore, timeProvider);
		} catch (RecordStoreException e) {
			// Wraps the record store failure without a message.
			throw new DataAccessException(e);
		}
	}

	private boolean dataExist(CompletedWorkout completedWrokout) {
		final String dataStoreFilePath = getWorkoutDataFilePathFromHistory(completedWrokout);
		// No history entry counts as no data, and no file connection is opened.
		if (dataStoreFilePath == null) {
			return false;
		}
		// Looked up through the file connection, like every other access to the store file.
		try {
			FileConnection connection = (FileConnection) Connector.open(dataStoreFilePath);
			try {
				return connection.exists();
			} finally {
				// Closing sits in finally so the connection is released even after exists()
				// returns. An IOException from close replaces the pending result and lands in the
				// catch below.
				connection.close();
			}
		} catch (IOException e) {
			// Any IOException is reported as missing data rather than thrown.
			return false;
		}
	}

	@Override
	public boolean isDataExistsForWorkout(CompletedWorkout completedWrokout) throws DataAccessException {
		// The helper throws no checked exception, so a failed lookup reaches the caller as false,
		// never as DataAccessException.
		return dataExist(completedWrokout);
	}
}
