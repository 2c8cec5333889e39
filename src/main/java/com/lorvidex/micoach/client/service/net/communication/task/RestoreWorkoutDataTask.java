/*
 * Restores the GPS map points of one uploaded workout from the server. init reads the
 * completed-workout id from the argument bundle and loads the matching workout, and createRequest
 * later sends that workout's id and timestamp. When a response arrives, processResponse first
 * removes the workout's stored data and then writes the returned latitude/longitude pairs to the
 * workout's map data file. A failure to remove data is raised as IOException and a failure to save
 * as ServerCommunicationException, and every error maps to one message resource.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.configuration.NetConfig;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.GpsSyncDto;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RestoreWorkoutDataResponse;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.legacy.MapPointSet;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.store.util.DataFileUtil;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task responsible for restoring workout map point data
 */
public class RestoreWorkoutDataTask extends AbstractHttpServerCommunicationTask<RestoreWorkoutDataResponse>
{
	/**
	 * Sent as the "vers" field of the request, converted to a string.
	 */
	private static final int RESTORE_WORKOUT_MESSAGE_VERSION = 15;

	/**
	 * Sent as "datafmt" to request GPS data in format 1.
	 */
	private static final int GPS_DATA_FORMAT_VERSION = 1;

	public static final String SAVE_GHOST_KEY = "saveGhost";

	@Inject
	@Named("restore_workout_error")
	private int resIdRestoreWorkoutError;

	@Inject
	private LanguageCodeProvider languageCodeProvider;

	@Inject
	private LocalSettingsService localSettingsService;

	@Inject
	private CompletedWorkoutService workoutService;

	@Inject
	private DeviceCommonService deviceCommon;

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Read from the "IntArg1" bundle entry; -1 when that entry is absent.
	 */
	private int completedWorkoutID;

	/**
	 * Workout found for completedWorkoutID; createRequest and the map file path both dereference
	 * it.
	 */
	private CompletedWorkout workoutStore;

	public RestoreWorkoutDataTask(Context context, ServerCommStatusHandler handler, Bundle args)
	{
		super(context, handler, args, RestoreWorkoutDataResponse.class);
		setServerURL(deviceCommon.getServerUrl());
	}

	@Override
	protected void init(Bundle bundle)
	{
		completedWorkoutID = bundle.getInt("IntArg1", -1);
		workoutStore = workoutService.findUploadedWorkoutByCompletedId(completedWorkoutID);
	}

	@Override
	protected void processResponse(RestoreWorkoutDataResponse response) throws IOException
	{

		List<GpsSyncDto> points = response.getGpsData();
		try
		{
			// Existing data is removed first; a failure here stops processing before any points
			// are written.
			workoutService.removeWorkoutData(workoutStore);
		}
		catch (DataAccessException e)
		{
			logger.warn("Can not remove workout data.");

			throw new IOException("Can not remove file");
		}

		try
		{
			doSaveResponse(points);
		}
		catch (DataAccessException e)
		{
			// The storage error is kept as the cause, so the underlying DataAccessException stays
			// visible to callers.
			ServerCommunicationException sce = new ServerCommunicationException();
			sce.initCause(e);
			throw sce;
		}
	}

	private void doSaveResponse(List<GpsSyncDto> gpsData) throws DataAccessException
	{
		// The folder and file name are joined directly, with no separator added here.
		String mapDataPath = DataFileUtil.getMapDataFolder(getContext()) + DataFileUtil.getMapDataFileName(workoutStore);
		MapPointSet mps = new MapPointSet();

		// Only latitude and longitude are kept; with an empty list no points are read before
		// saving.
		for (GpsSyncDto dto : gpsData)
		{
			GpsReading gpsReading = dto.getGpsReading();
			mps.read(gpsReading.getLatitude(), gpsReading.getLongitude());
		}

		mps.saveToFile(mapDataPath);
	}

	@Override
	protected Map<String, Object> createRequest()
	{
		Map<String, Object> request = new HashMap<String, Object>();
		// Every value is a string; for example, version 15 is sent as "15".
		request.put("vers", String.valueOf(RESTORE_WORKOUT_MESSAGE_VERSION));
		request.put("msg", "4");
		request.put("tgt", "");
		request.put("actcode", localSettingsService.getActivationCode());
		request.put("lang", languageCodeProvider.getLanguageCode());
		request.put("devid", NetConfig.getClientDeviceId());
		// id and dt come from the workout loaded in init, so this relies on init having found a
		// workout.
		request.put("id", String.valueOf(workoutStore.getCompletedWorkoutId()));
		request.put("dt", String.valueOf(workoutStore.getWorkoutTs()));
		request.put("datafmt", String.valueOf(GPS_DATA_FORMAT_VERSION));
		return request;
	}

	@Override
	protected int getMessageIdForError(Throwable t)
	{
		// Every failure maps to the same restore-workout error resource, whatever the throwable.
		return resIdRestoreWorkoutError;
	}
}
