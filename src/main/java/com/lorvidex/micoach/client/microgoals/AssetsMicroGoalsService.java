package com.lorvidex.micoach.client.microgoals;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Microgoals service that loads all the goal data from an asset resource and keeps a copy in runtime memory. The
 * goal related data storing make use of the Settings/preferences database.
 */
public class AssetsMicroGoalsService implements MicroGoalsService {

    private List<MicroGoal> goals;
    
    @Inject
    LocalSettingsService localSettingsService;
    
    private final UserProfileService userProfileService;
    
    private final CompletedWorkoutService completedWorkoutService;
    
    private final WorkoutDataFactory workoutDataFactory;
    
    private String fileName;
    
    private AssetManager assetsManager;
    
    private Context context;

    /**
     * Constructor for AssetsMicroGoalsService.
     * 
     * This constructor initializes the assetsManager where to find the JSON file
     * with all the microgoals information.
     * 
     * @param context
     *              application context
     * @param userProfileService
     *              user profile service
     * @param completedWorkoutService
     *              completed workout service
     * @param workoutDataFactory
     *              workout data factory
     */
    @Inject
    public AssetsMicroGoalsService(Context context, 
                                    UserProfileService userProfileService,
            CompletedWorkoutService completedWorkoutService, WorkoutDataFactory workoutDataFactory) {
        this.userProfileService = userProfileService;
        this.completedWorkoutService = completedWorkoutService;
        this.workoutDataFactory = workoutDataFactory;
        
		this.fileName = "microgoals_plans_v3.json"; //$NON-NLS-1$
        this.assetsManager = context.getAssets();
        this.context = context;
    }

    /**
     * Method to get all the available MicroGoals from the JSON file.
     * 
     * @return List of MicroGoals obtained from JSON
     *				if this List has already been initialized returns
     *				it, if not load the new one and return it.
     * 
     */
    @Override
    public synchronized List<MicroGoal> getAvailableMicroGoals() throws DataAccessException {
        // The parsed list is cached for the lifetime of this service; synchronized keeps
        // concurrent callers from parsing twice.
        if (goals != null) {
            return goals;
        }

        GoalParser parser = new GoalParser();
        try {
            InputStreamReader input = new InputStreamReader(assetsManager.open(fileName));
            try {
                // goals is assigned only on a successful parse, so a failed load leaves the cache
                // empty and the next call tries again.
                goals = parser.parseGoals(input);
            } finally {
                input.close();
            }
        } catch (IOException ex) {
            // IO failures reach callers only as DataAccessException.
            throw new DataAccessException(ex);
        }
        return goals;
    }

    
    /**
     * getWorkoutsForGoal.
     * 
     * From all the completed workouts filter the ones that fulfil the ActiveGoal.
     * Using the copied {@link CompletedWorkout} objects from the database.
     * 
     * If the completed workout has the same timestamp as the current date
     * a deeper comparison between dates is needed.
     *  
     * @param microGoal
     *              MicroGoal to check
     * @param activeGoalStartTimestamp 
     *              Active goal start date
     * @return List of {@link CompletedWorkout} that fulfil the ActiveGoal
     *              If there are none, the list is empty
     */
    @Override
    public List<CompletedWorkout> getWorkoutsForGoal(MicroGoal microGoal, long activeGoalStartTimestamp) throws DataAccessException {
        // The microGoal argument is not used; only the activity filter and the start timestamp
        // decide.
        List<CompletedWorkout> workouts = new ArrayList<CompletedWorkout>();
        List<CompletedWorkout> completedWorkouts = completedWorkoutService.listEntities();
        Date activeGoalStart = new Date(activeGoalStartTimestamp);

        for (CompletedWorkout workout : completedWorkouts) {
            if (isWorkoutForGoal(workout)) {
				// A workout earlier on the goal's start day still counts; one on an earlier day is
				// dropped. E.g. a start at 18:00 accepts a workout at 07:00 the same day.
				if (workout.getWorkoutTs() < activeGoalStartTimestamp) {
					// if the date is the same the workout was completed
					// during the start day of the active goal, so approve it
					if (DateUtils.isSameDay(activeGoalStart, new Date(workout.getWorkoutTs()))) {
						workouts.add(workout);
					}
					// workout completed before the active goal, skip
				} else {
					workouts.add(workout);
				}
            }
        }

        return workouts;
    }

    /**
	 * Checks if a workout is usable for the microgoals calculations.
	 * @param workout A {@link CompletedWorkout} instance to check.
	 * @return "true" if it can be used, "false" otherwise.
	 */
	@Override
	public boolean isWorkoutForGoal(CompletedWorkout workout) {
		// Runs qualify whatever the sensor; other activity types qualify only when recorded with a
		// heart rate monitor.
		return workout.getActivityTypeId() == ActivityTypeId.RUN.getId() || workout.isWorkoutUsedHrm();
	}


    /**
     * getWorkoutsForGoal.
     * 
     * From all the completed workouts filter the ones that occur between
     * the timestamps startDay and endDay. Using the copied {@link CompletedWorkout} objects
     * from the database.
     * 
     * @param microGoal
     *          MicroGoal to check
     * @param startDay
     *          Timestamp of the beginning of the week
     * @param endDay
     *          Timestamp of the end of the week
     * @return List of {@link CompletedWorkout} that fulfil the ActiveGoal
     *          If there are none, the list is empty
     */
    @Override
    public List<CompletedWorkout> getWorkoutsForGoal(MicroGoal microGoal, long startDay, long endDay)
            throws DataAccessException {
        List<CompletedWorkout> workouts = new ArrayList<CompletedWorkout>();
        
        // Add the timestamps of the period of this week to later filter the completed workouts
        Calendar startDateCalendar = Calendar.getInstance();
        // Both bounds are truncated to local midnight (milliseconds are left as they are) in the
        // device's default time zone.
        startDateCalendar.setTimeInMillis(startDay);
        startDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startDateCalendar.set(Calendar.MINUTE, 0);
        startDateCalendar.set(Calendar.SECOND, 0);
        startDay = startDateCalendar.getTimeInMillis();

        Calendar EndDateCalendar = Calendar.getInstance();
        EndDateCalendar.setTimeInMillis(endDay);
        EndDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
        EndDateCalendar.set(Calendar.MINUTE, 0);
        EndDateCalendar.set(Calendar.SECOND, 0);
        endDay = EndDateCalendar.getTimeInMillis();
        
        List<CompletedWorkout> completedWorkouts = completedWorkoutService.listEntities();
        for (CompletedWorkout workout : completedWorkouts) {
            if (isWorkoutForGoal(workout)) {
                long workoutTimestamp = workout.getWorkoutTs();
                // The end day is exclusive: a workout on the endDay date itself is not counted.
                if (workoutTimestamp >= startDay && workoutTimestamp < endDay) {
                    workouts.add(workout);
                }
            }
        }
        return workouts;
    }

    /**
     * Utility to access all per zone points including pace and HR relative zones.
     * 
     * @param workout
     *                      Completed workout to be analyzed
     * @return PerZoneStatistics
     *                      Per zone statistics
     * @throws DataAccessException
     *                      if there is a problem accessing the persistence
     */
    @Override
    public PerZoneStatistics getStatisticsFor(CompletedWorkout workout) throws DataAccessException {
        PerZoneStatistics stats = null;
        ZonePreferenceUtil zonePrefUtil = ZonePreferenceUtil.getUtil(context);
        CoachingMethod rel = zonePrefUtil.getZonePreference(workout);

        // Returns null when no zone preference is stored for the workout or no local data exists,
        // so callers must handle null.
        if (rel == null) {
            return stats;
        }

        if (!workoutDataFactory.isDataExistsForWorkout(workout)) {
            return stats;
        }
        WorkoutDataService workoutDataService = workoutDataFactory.createDataService(workout);
        List<WorkoutEvent> workoutEvents = workoutDataService.getData();

        stats = getStatisticsFor(workout, workoutEvents, rel);
        return stats;
    }

    /**
     * Utility to access all per zone points including pace and HR relative zones.
     * 
     * @param workout
     *                      Completed workout to be analyzed
     *                      
     * @return PerZoneStatistics
     *                      Per zone statistics
     */
    @Override
    public PerZoneStatistics getStatisticsFor(CompletedWorkout workout,
            List<WorkoutEvent> workoutEvents,
            CoachingMethod rel) {
        UserProfile profile = userProfileService.getUserProfile();
        ZoneCalculator calc = new ZoneCalculator();
        // Only RUN counts here; any other type is always evaluated with heart rate zones.
        boolean isRunOrWalk = workout.getActivityTypeId() == ActivityTypeId.RUN.getId();
        if (!isRunOrWalk) {
            rel = CoachingMethod.HR;
        }
        PerZoneStatistics stats = calc.calculateStatisticsFromPoints(profile, rel, workoutEvents);
        int total = stats.getTimeInZoneBlue() + stats.getTimeInZoneGreen() + stats.getTimeInZoneRed()
                + stats.getTimeInZoneYellow();
        // For a run with no time in any colored zone but some time with no data, the other method
        // is tried once. E.g. PACE giving zero colored time is retried with HR.
        if (total <= 0 && stats.getTimeInZoneNoData() > 0 && isRunOrWalk) {
            CoachingMethod primary = (rel == CoachingMethod.HR) ? CoachingMethod.PACE : CoachingMethod.HR;
            stats = calc.calculateStatisticsFromPoints(profile, primary, workoutEvents);
        }
        return stats;
    }

    /**
     * Set active goal and notify listeners.
     * 
     * @param goalName
     *              active goal name
     * @param cardioPlanName
     *              active cardio plan name
     * @param start
     *              goal start date
     */
    @Override
    public void setActiveGoal(String goalName, String cardioPlanName, long start) {
        localSettingsService.setMicrogoalName(goalName);
        localSettingsService.setMicrogoalCardioPlanName(cardioPlanName);
        localSettingsService.setMicrogoalStartTs(start);
        // -1 resets the weekly progress notification marker for the new goal.
        localSettingsService.setLastWeekMicrogoalProgressNotificationTS(-1L);

        notifyGoalChanged();
    }

    /**
     * Notify listeners about active goal changes.
     * 
     */
    private void notifyGoalChanged() {
        Intent intent = new Intent("com.lorvidex.micoach.client.microgoals.GOAL_CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Method to call when there is an active goal and 
     * want to drop it using the setActiveGoal(null,null,0L).
     * Calls {@link #setActiveGoal(String, String, long)}
     */
    @Override
    public void stopActiveGoal() {
        // setActiveGoal already broadcasts, so stopping sends GOAL_CHANGED twice.
        setActiveGoal(null, null, 0L);
        notifyGoalChanged();
    }

    /**
     * Get current goal start date.
     * 
     * @return null if no active goal, the start date of active goal otherwise
     * 
     */
    @Override
    public Calendar getCurrentStartDate() {
        if (!hasActiveGoal()) {
            return null;
        }
        // Get the start timestamp stored in settings
        long startTs = localSettingsService.getMicrogoalStartTs();

        // Use the static method from MicroGoal to compute the start day
        return MicroGoal.getStartDay(startTs, System.currentTimeMillis());
    }

    /**
     * Get the current active goal, if one exists. It reads the settings to determine this information.
     * 
     * @return current goal or null if no active goal
     * 
     */
    @Override
    public MicroGoal getActiveGoal() {
        String name = localSettingsService.getMicrogoalName();
        String plan = localSettingsService.getMicrogoalCardioPlanName();
        long start = localSettingsService.getMicrogoalStartTs();

        // The start timestamp alone does not make an active goal; both name and plan must be
        // stored.
        if (name == null || plan == null) {
            return null;
        }

        // set goal only if it is selected
        List<MicroGoal> micros = null;
        try {
            micros = getAvailableMicroGoals();
        } catch (DataAccessException e) {
            Log.e(getClass().getName(), "Could not load goals", e);
        }
        MicroGoal active = null;
        if (micros != null) {
            for (MicroGoal microGoal : micros) {
                // The cached goal objects are mutated: the match gets plan and start, all others
                // are reset, so only one cached goal carries selection state. A load failure
                // yields null.
                if (microGoal.getName().equals(name)) {
                    active = microGoal;
                    active.setSelectedPlanName(plan);
                    active.setStart(start);
                } else {
                    microGoal.setSelectedPlanName(null);
                    microGoal.setStart(0L);
                }
            }
        }
        return active;
    }

    /**
     * Checks if there's an active goal.
     * 
     * @return true if there is an active goal, false otherwise
     */
    @Override
    public boolean hasActiveGoal() {
        String goalName = localSettingsService.getMicrogoalName();
        String planName = localSettingsService.getMicrogoalCardioPlanName();
        return goalName != null && planName != null;
    }

    /**
     * Indicates what goal is active. It reads the settings to determine this information.
     * 
     * @return null if no active goal, goal id otherwise
     * 
     */
    @Override
    public String getActiveGoalId() {
        return localSettingsService.getMicrogoalName();
    }
}
