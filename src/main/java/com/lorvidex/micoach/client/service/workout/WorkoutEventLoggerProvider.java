/*
 * Builds a new DefaultWorkoutEventLogger on every get() call, even though the provider itself is a
 * singleton. Each logger is member-injected through the RoboGuice injector for the stored context.
 * It is then bound to whichever workout manager and recording data store the coaching context
 * holds at that moment.
 */
package com.lorvidex.micoach.client.service.workout;

import android.content.Context;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import roboguice.RoboGuice;

/**
 * Implementation of {@link Provider} for {@link WorkoutEventLogger}.
 * 
 * 
 */
@Singleton
public class WorkoutEventLoggerProvider implements Provider<WorkoutEventLogger> {

    /**
     * Coaching context.
     */
    @Inject
    private CoachingContext coachingContext;

    /**
     * Current activity context.
     */
    private Context context;

    /**
     * Constructor.
     * 
     * @param context
     *            the context of current activity.
     */
    @Inject
    public WorkoutEventLoggerProvider(Context context) {
        this.context = context;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public WorkoutEventLogger get() {
        DefaultWorkoutEventLogger defaultWorkoutEventLogger = new DefaultWorkoutEventLogger();
        // Injection runs first, so the workout manager and data store set next are applied
        // afterwards.
        RoboGuice.getInjector(context).injectMembers(defaultWorkoutEventLogger);
        defaultWorkoutEventLogger.setWorkoutManager(coachingContext.getCurrentWorkoutManager());
        // A later workout needs a new get() call, because these values are not refreshed.
        defaultWorkoutEventLogger.setDataStore(coachingContext.getCurrentRecordingDataStore());
        return defaultWorkoutEventLogger;
    }
}
