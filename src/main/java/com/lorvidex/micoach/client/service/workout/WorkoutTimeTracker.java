package com.lorvidex.micoach.client.service.workout;

import android.content.Context;

import com.lorvidex.micoach.client.service.util.SchedulerHelper;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import roboguice.inject.ContextScopedProvider;

/**
 * The class used to periodically get new workout statistics.
 *
 */
@Singleton
public class WorkoutTimeTracker {

    /**
     * The tick period in milliseconds.
     */
    private static final int PERIOD = 1000;

    @Inject
    private ContextScopedProvider<WorkoutTimeRunnable> woTimerTaskProvider;

    @Inject
    private TimeProvider timeProvider;

    private SchedulerHelper.ScheduledTask workoutTimeScheduledTask;

    private WorkoutTimeRunnable workoutTimeRunnable;

    @Inject
    private Context context;

    /**
     * Stops workout timer task.
     */
    public synchronized void stopTimer() {
        if (workoutTimeScheduledTask != null) {
            // The runnable is aborted before the task is cancelled, so a run already in progress
            // does not reschedule itself.
            workoutTimeRunnable.abort();
            workoutTimeScheduledTask.cancel();
            workoutTimeScheduledTask = null;
        }

    }

    /**
     * Starts workout timer task.
     *
     * @param isGPSForWorkout
     *            Indicates whether the GPS should be used during this workout
     */
    public synchronized void startTimer(boolean isGPSForWorkout) {
        // Calling this while a task is already scheduled does nothing, so the GPS flag of a
        // running timer cannot change.
        if (workoutTimeScheduledTask == null) {
            workoutTimeRunnable = getRunnable(isGPSForWorkout);
            startTimerWithTask(workoutTimeRunnable);
        }
    }

    /**
     * Starts workout timer task.
     *
     * @param workoutTimeTask
     *            the workout time task
     */
    private void startTimerWithTask(WorkoutTimeRunnable workoutTimeTask) {
        // Runs are aligned to whole seconds. For example, now = 12345 ms gives a delay of 655, so
        // the run happens at 13000.
        long delay = PERIOD - (timeProvider.now() % PERIOD);
        workoutTimeScheduledTask = SchedulerHelper.schedule(workoutTimeTask, delay);
    }

    private WorkoutTimeRunnable getRunnable(boolean isGPSForWorkout) {
        WorkoutTimeRunnable workoutTimeTask = woTimerTaskProvider.get(context);
        workoutTimeTask.setParentTimer(this);
        workoutTimeTask.setUsingGpsForWorkout(isGPSForWorkout);
        return workoutTimeTask;
    }

    /**
     * Schedules the next run at the start of the next full period.
     */
    public void tick() {
        // This is not synchronized and can replace the scheduled task after stopTimer has cleared
        // it. The abort flag in the runnable is what prevents that.
        workoutTimeScheduledTask = SchedulerHelper.schedule(workoutTimeRunnable, PERIOD - (timeProvider.now() % PERIOD));
    }
}
