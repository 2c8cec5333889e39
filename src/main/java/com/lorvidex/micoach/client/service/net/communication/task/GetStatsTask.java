/*
 * Downloads achievements and then the stats built on them, as one grouped sync task. The group
 * starts with a single achievements download. When that child finishes, the hook asks the
 * achievements service which activity type IDs are used. It then appends a day-grouped workout
 * history task and a lifetime stats task for the unfiltered case and for each such type. All
 * children report through the group's task handler, which runs them one after another.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.SyncResult;
import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.achievements.AchievementsService;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task to download stats for groupings
 */
public class GetStatsTask extends MultiTaskDecoratorTask {

    private static final Logger LOGGER = LoggerFactory.getLogger(GetStatsTask.class);
    
    /**
     * Queried only in onTaskFinished, after the achievements child has finished.
     */
    @Inject
    private AchievementsService achievementsService;

    /**
     * Ctor
     * @param context the context
     * @param handler the status handler
     * @param params the request params
     */
    public GetStatsTask(Context context, ServerCommStatusHandler handler, Bundle params) {
        super(context, handler, params);
    }

    @Override
    protected void innerInit(Bundle params) {
    }
    
    @Override
    protected void onSuccess(SyncResult result) throws Exception {
        super.onSuccess(result);
        LOGGER.debug("All tasks finished.");
    }
    
    @Override
	protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(Bundle params) {
		List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasks = new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();
		LOGGER.debug("Adding download achievements task.");
		// Only one task at first; the stats tasks are appended later from onTaskFinished, once the
		// used type IDs can be queried.
		tasks.add(new DownloadAchievementsTask(getContext(), getTaskHandler(), params));
		return tasks;
	}

	@Override
	protected void onTaskFinished(
			AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task,
			ServerCommunicationTaskResult result) throws IOException {
		super.onTaskFinished(task, result);
		// Other children, including the stats tasks added below, end here without adding anything,
		// so the stats tasks are appended only once.
		if (task instanceof DownloadAchievementsTask) {
			List<Integer> typeIds = achievementsService.queryUsedTypeIds();
			// The unfiltered pair is added only when at least one type ID is in use; with an empty
			// list nothing more is queued. Example: two IDs mapping to non-NONE types give 2
			// unfiltered plus 4 filtered tasks, six in all.
			if (typeIds.size() > 0) {
				LOGGER.debug("Adding download workout history stats task (unfiltered).");
				addHistoryStatsTask(null);
				LOGGER.debug("Adding download lifetime stats task (unfiltered).");
				addLifetimeStatsTask(null);
			}
			// An ID that maps to NONE is skipped; IDs are not de-duplicated here, so a repeated ID
			// queues its pair twice.
			for (int typeId : typeIds) {
				ActivityTypeId type = ActivityTypeId.fromInt(typeId);
				if (type != ActivityTypeId.NONE) {
					LOGGER.debug("Adding download workout history stats task ({}).", type.name());
					addHistoryStatsTask(type);
					LOGGER.debug("Adding download lifetime stats task ({}).", type.name());
					addLifetimeStatsTask(type);
				}
			}
		}
	}
	
	private void addHistoryStatsTask(ActivityTypeId typeFilter) {
		Bundle params = DownloadWorkoutHistoryStatsTask.params(Grouping.DAYS,typeFilter);
		DownloadWorkoutHistoryStatsTask task = new DownloadWorkoutHistoryStatsTask(getContext(), getTaskHandler(), params);
		addTask(task);
	}
	
	private void addLifetimeStatsTask(ActivityTypeId typeFilter) {
		Bundle params = DownloadLifetimeHistoryStatsTask.params(typeFilter);
		DownloadLifetimeHistoryStatsTask task = new DownloadLifetimeHistoryStatsTask(getContext(), getTaskHandler(), params);
		addTask(task);
	}
}
