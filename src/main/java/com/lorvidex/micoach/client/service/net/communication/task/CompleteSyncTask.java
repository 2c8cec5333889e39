/*
 * Runs a full sync as a chain of server tasks managed by the MultiTaskDecoratorTask base.
 * createTasks seeds the list with workout uploads, an optional fit-test upload, the user-data sync
 * and a profile-image fetch. When SyncUserDataTask finishes, onTaskFinished appends a
 * DownloadMediaTask for each media entry whose file is missing and, on a first sync, a
 * GetStatsTask. When each download finishes, its url entry gets ref con 1. Every download bundle
 * carries the resize parameters that innerInit stored from the task's own bundle.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.SyncStoreProvider;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.workout.WorkoutSyncService;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.util.ImageResizeUtil;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompleteSyncTask extends MultiTaskDecoratorTask {
	private static final Logger LOGGER = LoggerFactory.getLogger(CompleteSyncTask.class);

	@Inject
	private SfMediaUrlEntryService urlEntryService;

	@Inject
	private FilePathProvider filePathProvider;

	@Inject
	private SyncStoreProvider storeProvider;

	@Inject
	private LocalSettingsService localSettingsService;

	@Inject
	private WorkoutSyncService workoutSyncService;

	@Inject
	private CompletedWorkoutService workoutService;
	
	private ImageResizeUtil.ResizeParameter resizeToParameter;

	private static final String MEDIA_ID_KEY = "media_index";

	/**
	 * Computed once in the constructor as the negation of the initial-link-sync flag. It stays
	 * fixed for this task, so a change to the setting during the sync does not affect whether
	 * GetStatsTask is queued.
	 */
	private final boolean firstSync;

	/**
	 * Read from this task's bundle, defaulting to false, and copied into each media download
	 * bundle under "doNotFail".
	 */
	public static final String PARAM_FAILSAFE_IMAGE_DOWNLOAD = "failsafeImageDownload";

	public CompleteSyncTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
		super(context, statusHandler, data);
		firstSync = !localSettingsService.isUserCompletedInitialLinkSync();
	}

	/**
	 * The base handling runs first, then the follow-up work depends on which kind of sub-task just
	 * finished.
	 */
	@Override
	protected void onTaskFinished(AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task,
			ServerCommunicationTaskResult res) throws IOException {
		super.onTaskFinished(task, res);
		if (task instanceof SyncUserDataTask) {
			Bundle bundle = getData();
			List<AbstractServerCommunicationTask<?>> tasks = new LinkedList<AbstractServerCommunicationTask<?>>();
			try {
				// If listing the entries fails, this throws a ServerCommunicationException with
				// the DataAccessException as its cause, and no follow-up tasks are added.
				createDownloadMediaFileTasks(bundle, tasks);
			} catch (DataAccessException e) {
				LOGGER.error("Can not create download media tasks.", e);
				ServerCommunicationException ex = new ServerCommunicationException();
				ex.initCause(e);
				throw ex;
			}
			// Media downloads go into the list first and the stats task last, and all of them are
			// handed to the base in one call.
			addAchievementDownloadTasks(tasks);
			LOGGER.debug("Created {} number of tasks for complete sync.", tasks.size());
			addAllTask(tasks);
		} else if (task instanceof DownloadMediaTask) {
			Bundle bundle = task.getData();
			// Bundles without a media id give -1 and skip the entry update. Downloads built by
			// addUpdateTasks always carry the entry's URL id.
			int mediaId = bundle.getInt(MEDIA_ID_KEY, -1);
			if (mediaId > -1) {
				try {
					SfMediaUrlEntry entry = urlEntryService.findSfMediaUrlEntryById(mediaId);
					// Ref con 1 is stored on the entry once its download finishes. A failed lookup
					// or update aborts with a ServerCommunicationException.
					entry.setRefCon(1);
					urlEntryService.update(entry);
				} catch (DataAccessException e) {
					LOGGER.error("Can not save url entry", e);
					ServerCommunicationException ex = new ServerCommunicationException();
					ex.initCause(e);
					throw ex;
				}
			}
		} else if (task instanceof GetFirmwareUpdateInformationTask) {
			// no follow-up tasks after the firmware update information
		}
	}

	/**
	 * The list order is workout uploads, fit-test upload, SyncUserDataTask, then the profile-image
	 * task. A DataAccessException from the fit-test lookup is only logged, so the list then holds
	 * just the workout uploads, without the sync or image tasks.
	 */
	@Override
	protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(Bundle bundle) {
		List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasks = new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();
		try {
			createSyncUserDataTask(bundle, tasks);
			addGetUserProfileImageFromV3Task(tasks);
		} catch (DataAccessException e) {
			LOGGER.debug("Error creating sync tasks", e);
		}
		return tasks;
	}

	private void addGetUserProfileImageFromV3Task(List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasks) {
		GetUserProfileImageFromV3Task task = new GetUserProfileImageFromV3Task(context, getTaskHandler());
		tasks.add(task);
	}

	private void addAchievementDownloadTasks(List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasks) {
		if (firstSync) {
			GetStatsTask task = new GetStatsTask(getContext(), getTaskHandler(), new Bundle());
			tasks.add(task);
		}
	}

	/**
	 * Orphan files are removed first, then the entries are listed again and the missing ones are
	 * counted by type. Each type with at least one missing entry gets one pass, thumbnails before
	 * videos. For example, three missing thumbnails and no missing videos run only the image pass
	 * and give three download tasks.
	 */
	private void createDownloadMediaFileTasks(Bundle bundle,
			List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasks)
			throws DataAccessException {
		List<SfMediaUrlEntry> list = urlEntryService.listEntities();
		int count = 0;
		if (list != null) {
			count = list.size();
		}
		urlEntryService.removeOrphanFiles();
		int thumbCount = 0;
		int videoCount = 0;
		List<SfMediaUrlEntry> entries = urlEntryService.listEntities();
		for (SfMediaUrlEntry entry : entries) {
			// Only entries that isExists reports as absent are counted, and types other than 1 and
			// 2 are not counted.
			if (!urlEntryService.isExists(entry)) {
				// URL type 1 is a thumbnail, 2 is a video
				if (entry.getURLType() == 1) {
					++thumbCount;
				} else if (entry.getURLType() == 2) {
					++videoCount;
				}
			}
		}
		if (thumbCount > 0) {
			createMediaDownloadTaskByType(tasks, count, true);
		}
		if (videoCount > 0) {
			createMediaDownloadTaskByType(tasks, count, false);
		}
		LOGGER.debug("Need to download {} tumbnails and {} videos.", thumbCount, videoCount);
	}

	/**
	 * The entries are listed again here. A DataAccessException is logged and swallowed, so the
	 * sync goes on without downloads of this type.
	 */
	private void createMediaDownloadTaskByType(List<AbstractServerCommunicationTask<?>> tasks, int count,
			boolean downloadImages) {
		try {
			List<SfMediaUrlEntry> entries = urlEntryService.listEntities();
			addUpdateTasks(tasks, downloadImages, entries);
		} catch (DataAccessException e) {
			LOGGER.error("Can not create download media task.", e);
		}
	}

	private void addUpdateTasks(List<AbstractServerCommunicationTask<?>> tasks, boolean downloadImages,
			List<SfMediaUrlEntry> entries) {
		for (SfMediaUrlEntry entry : entries) {
			// The image pass takes entries of type 1, and the video pass takes every other type.
			// So in a video pass a missing entry of any type other than 1 is also downloaded.
			boolean shouldDownloadEntry = entry.getURLType() == 1;
			if (shouldDownloadEntry == downloadImages && !urlEntryService.isExists(entry)) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("DOWNLOAD_IMAGES", downloadImages);
				// The entry's relative path is appended directly to the media folder path, with no
				// separator added here.
				bundle.putString("STORE_PATH", filePathProvider.getMediaFolderPath()
						+ entry.getPathToMediaFile());
				bundle.putString("URL", entry.getURLStr());
				bundle.putParcelable("RESIZE_PARAMS", resizeToParameter);
				bundle.putInt(MEDIA_ID_KEY, entry.getURLID());
				bundle.putBoolean("doNotFail", getData().getBoolean(
						PARAM_FAILSAFE_IMAGE_DOWNLOAD, false));
				DownloadMediaTask downloadTask = new DownloadMediaTask(getContext(), getTaskHandler(), bundle);
				tasks.add(downloadTask);
			}
		}
	}

	/**
	 * SyncUserDataTask is built first but appended after the upload tasks, so every upload comes
	 * before the user-data sync in the list.
	 */
	private void createSyncUserDataTask(
			Bundle bundle,
			List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasks)
			throws DataAccessException {
		AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task = new SyncUserDataTask(context,
				storeProvider, getTaskHandler(), bundle);
		createUploadWorkoutTasks(bundle, tasks);
		createUploadFitTastks(bundle, tasks);
		tasks.add(task);
	}

	private void createUploadFitTastks(
			Bundle bundle,
			List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasks) 
	                throws DataAccessException {
		// A fit-test upload is queued only when the zones are marked dirty and the active fit-test
		// timestamp finds a workout that exists and is a fit test.
		if (localSettingsService.isZonesDirty()) {
			Bundle taskBuntle = new Bundle();
			long timestamp = localSettingsService.getActiveFitTestWorkoutTs();
			CompletedWorkout workout = workoutService.findWorkoutByTimestamp(timestamp);
			if (workout != null && workout.isFitTest()) {
				taskBuntle.putLong("extra_workout_ts", timestamp);
				UploadFitTestResultTask uploadFitTestTask = new UploadFitTestResultTask(context, getTaskHandler(), taskBuntle);
				tasks.add(uploadFitTestTask);
			}
		}
	}

	/**
	 * An IOException or a DataAccessException becomes an IllegalStateException, which createTasks
	 * does not catch, so task creation stops there.
	 */
	private void createUploadWorkoutTasks(Bundle bundle, List<AbstractServerCommunicationTask<?>> tasks) {
		try {
			tasks.addAll(workoutSyncService.createUploadWorkoutTasks(bundle, context, getTaskHandler()));

		} catch (IOException e) {
			LOGGER.error("Can not create upload workout task.", e);
			throw new IllegalStateException(e);
		} catch (DataAccessException e) {
			LOGGER.error("Can not create upload workout task.", e);
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Stores the resize parameters that addUpdateTasks puts into every download bundle. The value
	 * is null when the bundle lacks them.
	 */
	@Override
	protected void innerInit(Bundle bundle) {
		resizeToParameter = bundle.getParcelable("RESIZE_PARAMS");
	}
}
