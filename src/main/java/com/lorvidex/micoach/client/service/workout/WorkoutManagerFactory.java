package com.lorvidex.micoach.client.service.workout;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.coaching.DefaultWorkoutManager;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.workout.pause.AutoPauseController;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

/**
 * Factory used to provide WorkoutManager objects.
 *
 */
public class WorkoutManagerFactory {

    /**
     * User profile service.
     */
    @Inject
    private UserProfileService userProfile;

    /**
     * Coaching context.
     */
    @Inject
    private CoachingContext coachingContext;

    /**
     * Time provider.
     */
    @Inject
    private TimeProvider timeProvider;

    /**
     * Global Settings.
     */
    @Inject
    private GlobalSettings globSettings;

    @Inject
    private AutoPauseController autoPauseController;

    /**
     * Returns configured workout manager object.
     *
     * @param coachingContext
     *            the coaching context
     * @param activityType
     *            type of activity
     * @return the workout manager
     * @throws DataAccessException
     *             data access error
     */
    public WorkoutManager createWorkoutManager(CoachingContext coachingContext, ActivityType activityType)
        throws DataAccessException {
        // The injected coaching context field is not used here; the manager receives the context
        // passed in as an argument.
        return new DefaultWorkoutManager(coachingContext, timeProvider, globSettings, activityType,
                userProfile, autoPauseController);
    }
}
