package com.lorvidex.micoach.client.microgoals;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadWorkoutDataTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.CardioWorkoutInfo;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.WorkoutDataPoints;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.GetCompletedWorkoutResponseV4;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.util.RoboAsyncTask;

/**
 * Microgoals async task that downloads the workout data of the given workouts
 * and aggregates their per zone statistics.
 */
public class DownloadWorkoutZoneData extends RoboAsyncTask<PerZoneStatistics> {
    private Collection<CompletedWorkout> workouts;
    /**
     * Counts downloads started but not yet finished; call() waits until it reaches zero.
     */
    private AtomicInteger outstandingRequests = new AtomicInteger();
    private Object pendingLock = new Object();
    private ServerCommStatusHandler statusHandler;
    private PerZoneStatistics statistics = new PerZoneStatistics();
    private GoalProgressInfo progressInfo;
    private UserProfile userProfile;
    @Inject
    private ZoneCalculator zoneCalculator;
    @Inject
    private UserProfileService userProfileService;
    @Inject
    private MicroGoalsService microGoalsService;

    /**
     * Constructor for the DownloadWorkoutZoneData.
     * 
     * @param context
     *              App's context.
     * @param workouts
     *              All the completed workouts.
     * @param progressInfo
     *              Information about the microgoals progress.
     * @param statusHandler
     *              ServerCommStatusHandler notified of the progress and result.
     */
    public DownloadWorkoutZoneData(Context context, Collection<CompletedWorkout> workouts,
            GoalProgressInfo progressInfo, ServerCommStatusHandler statusHandler) {
        super(context);
        this.workouts = workouts;
        this.progressInfo = progressInfo;
        this.statusHandler = statusHandler;
        // Relies on field injection having completed before the constructor body runs; injected
        // fields are read here.
        this.userProfile = userProfileService.getUserProfile();
    }

    /**
     * Method to issue the download of workout zones data for all the given completed workouts.
     * 
     * It runs the task in the background and waits until every download has finished.
     * 
     * @return PerZoneStatistics
     *                      Per Zone Statistics is the aggregated data of individual 
     *                      completed workouts, aggregates workout data from the total
     *                      calculated/downloaded. This is called the resulting statistic.
     * 
     */
    @Override
    public PerZoneStatistics call() throws Exception {
        // With an empty collection no task starts and call() returns the empty statistics at once.
        for (CompletedWorkout workout : workouts) {
            Bundle args = new Bundle();
            args.putInt("IntArg1", workout.getCompletedWorkoutId());
            args.putLong("LongArg1", workout.getWorkoutTs());
            StatusHandler wh = new StatusHandler(workout);

            // Create new download task to get data
            DownloadWorkoutDataTask task = new DownloadWorkoutDataTask(context, wh, args);
            // The counter is incremented before execute so a fast completion cannot drive it to
            // zero while more tasks remain to start.
            outstandingRequests.incrementAndGet();
            task.execute();
        }

        // wait for all workouts to be downloaded
        synchronized (pendingLock) {
            // The loop rechecks the counter to guard against spurious wakeups and a notify sent
            // before the wait began.
            while (outstandingRequests.get() > 0) {
                pendingLock.wait();
            }
        }

        return statistics;
    }

    /**
     * Method to aggregates the statistics of the downloaded data.
     * 
     */
    private void taskCompleted(PerZoneStatistics stat) {
        if (stat != null) {
            // Completions can arrive on different threads, so summing into the shared totals is
            // serialized on the statistics object.
            synchronized (statistics) {
                //sum up with the data in class
                zoneCalculator.sum(statistics, stat);
            }
        }
        // Every download, successful or failed, must reach this decrement exactly once or call()
        // waits forever.
        int val = outstandingRequests.decrementAndGet();
        if (val <= 0) {
            // notify waiting thread
            synchronized (pendingLock) {
                pendingLock.notify();
            }
        } else {
            // Reports the share completed: with 4 workouts and 1 left,
            // progress is 75.
            int progress = (int) (100.0F * (workouts.size() - val) / workouts.size());
            statusHandler.onProgressChanged(progress);
        }
    }

    /**
     * Method is called on success to take action with the new data.
     * 
     */
    @Override
    protected void onSuccess(PerZoneStatistics t) throws Exception {
        super.onSuccess(t);

        statusHandler.onSucess(new WorkoutZoneDataResult(progressInfo, t));

    }

    /**
     * Class that extends {@link SimpleServerCommStatusHandler} and
     * can handle different states like success or error getting data
     * for the microgoals given {@link CompletedWorkout}.
     * 
     * OnSuccess it will fetch the {@link CardioWorkoutInfo} and use it
     * to calculate the {@link PerZoneStatistics} for the workout.
     * OnError or failure it just communicates the state to the running task.
     */
    private class StatusHandler extends SimpleServerCommStatusHandler implements ServerCommStatusHandler {
        private CompletedWorkout workout;

        public StatusHandler(CompletedWorkout workout) {
            this.workout = workout;
        }

        @Override
        public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
            PerZoneStatistics stat = null;

            try {
                super.onSucess(result);
                GetCompletedWorkoutResponseV4 v4resp = (GetCompletedWorkoutResponseV4) result;
                //Check if the workout has cardioWorkoutInfo info
                CardioWorkoutInfo cardioInfo = v4resp.getCardioWorkoutInfo();
                CoachingMethod rel = CoachingMethod.PACE;
                // No cardio info means heart rate zones are used; otherwise the workout's own zone
                // preference decides.
                if (cardioInfo == null) {
                    //Workout has no coaching method data then use HR
                    rel = CoachingMethod.HR;
                } else {
                    //Get Zone Preference from wokout cardioInfo
                    rel = CoachingMethod.fromValue(cardioInfo.getZonePreference());
                }
                //Save the zone prefence information for future reference
                ZonePreferenceUtil zonePrefUtil = ZonePreferenceUtil.getUtil(context);
                // The preference is stored for every downloaded workout, so getStatisticsFor can
                // later find it without downloading again.
                zonePrefUtil.setZonePreference(workout, rel);

                // Workouts outside the goal add empty statistics so they still count toward
                // completion without changing the totals.
                if (microGoalsService.isWorkoutForGoal(workout)) {
                    // get the workout statistics only of the required workouts, ignoring all the other ones
                    WorkoutDataPoints datapoints = v4resp.getWorkoutSummary().getWorkoutDataPoints();
                    stat = microGoalsService.getStatisticsFor(workout,
                            datapoints.getAll(), rel);
					// update goal progress
					progressInfo.add(workout, stat); 
                } else {
                	// empty statistics so we add zero and count it to the total
                	stat = new PerZoneStatistics();
                }
            } finally { //in case of error or failure, mark the task as completed
                // In a finally block so exceptions in parsing or statistics still release the
                // waiting task; stat stays null then and nothing is summed.
                taskCompleted(stat);
            }

        }

        @Override
        public void onError(int alertResourceId, Throwable e) {
            try {
                super.onError(alertResourceId, e);
            } finally { //in case of error or failure, mark the task as completed
                // A failed download adds no statistics but still counts as finished.
                taskCompleted(null);
            }

        }
    }
}
