package com.lorvidex.micoach.client.service.coaching;

import android.content.Context;

import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.FitWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.util.WorkoutClassSettingsHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import roboguice.inject.ContextScopedProvider;

/**
 * WorkoutInfoService
 * 
 */
public class WorkoutInfoService
{
	/** The context. */
	@Inject
	private Context context;
	
	/** Plan Service for getting current running plan. */
	@Inject
	private PlanService planService;
	
	/** New Custom Workout Adapter. */
	@Inject
	private ContextScopedProvider<CustomWorkoutListService> workoutListServiceProvider;
	
	/** local settings service (needed for getting working out or plan id). */
	@Inject
	private LocalSettingsService localSettingsService;
	
	/** trigger manager data. */
	@Inject
	private TriggerManagerData triggerManagerData;
	
	/**
	 * Gets the running workout object.
	 * Also works with FIT Workout.
	 *
	 * @return baseWorkout - workout object of custom, normal or plan workout.
	 * @throws DataAccessException the data access exception
	 */
	public BaseWorkout getRunningWorkoutObject() throws DataAccessException
	{
		BaseWorkout returnObj = null;

		int id = WorkoutClassSettingsHelper.getWorkoutOrPlanId(localSettingsService); 
		int workoutClass = WorkoutClassSettingsHelper.getWorkoutClass(localSettingsService);
		// Ids above 1 are custom workouts, negative ids select a planned workout; 0 and 1 fall
		// through to the FIT check or return null.
		if (id > 1)
		{
			// Custom Workout
			returnObj = workoutListServiceProvider.get(context).findWorkoutById(id);
		}
		else if (id < 0)
		{
			// pre-defined plan id
			id = WorkoutClassSettingsHelper.getPlannedWorkoutId(localSettingsService);
			
			// Only workout classes 3 and 4 resolve a plan; any other class with a negative id
			// returns null.
			if (workoutClass == 3)
			{
				returnObj = planService.getCardioPlan().findPlannedWorkoutById(id);
			}
			else if (workoutClass == 4)
			{
				returnObj = planService.getSfPlan().findPlannedWorkoutById(id);
			}
		}
		// Special Workout for the FIT 
		else if (10 == workoutClass)
		{
			returnObj = new FitWorkout();
		}
		
		return returnObj;
	}
	
	/**
	 * Gets the sf plan object.
	 * 
	 * @return the current speed fartlek plan.
	 * @throws DataAccessException the data access exception
	 */
	public SfPlan getSFPlan() throws DataAccessException
	{
		return planService.getSfPlan();
	}
	
	/**
	 * Gets the curr workout first interval order num.
	 * 
	 * @return the curr workout first interval order num
	 * @throws DataAccessException the data access exception
	 */
	public int getCurrWorkoutFirstIntervalOrderNum() throws DataAccessException
	{
		int intervalOrderNum = 0;
		
		BaseWorkout runningWorkoutObject = getRunningWorkoutObject();
		BaseIntervalWorkout runningPlannedWO = null;
		BaseIntervalWorkout runningCustomWO = null;
		
		// Only interval workouts have an order number; any other workout, or none, yields 0.
		if (runningWorkoutObject instanceof BaseIntervalWorkout)
		{
			if (runningWorkoutObject.isPlanned())
			{
				runningPlannedWO = (BaseIntervalWorkout)runningWorkoutObject;
			}
			else
			{
				runningCustomWO = (BaseIntervalWorkout)runningWorkoutObject;
			}
		}
		
		Collection<Interval> intervals = null;
		if (runningPlannedWO != null)
		{
			intervals = runningPlannedWO.getIntervalDefinition().getIntervals();
		}
		else if(runningCustomWO != null)
		{
			intervals = runningCustomWO.getIntervalDefinition().getIntervals();
		}
		if (intervals != null && intervals.size() > 0)
		{
			// Only the first interval in iteration order is read; an empty list leaves 0.
			for (Iterator<Interval> iterator = intervals.iterator(); iterator.hasNext();)
			{
				Interval currInterval = iterator.next();
				intervalOrderNum = currInterval.getIntervalOrderNumber();
				break;
			}
		}
		
		return intervalOrderNum;
	}
	
	/**
	 * Gets the curr interval order number.
	 * 
	 * @return the curr interval order number
	 * @throws DataAccessException the data access exception
	 */
	public int getCurrIntervalOrderNumber() throws DataAccessException
	{
		int intervalOrderNum = 0;
		// During a workout the live interval index is used, otherwise the first interval of the
		// selected workout.
		if (triggerManagerData.isWorkoutInProgress())
		{
			intervalOrderNum = getIntervalOrderNumber();
		}
		else
		{
			intervalOrderNum = getCurrWorkoutFirstIntervalOrderNum();
		}
		
		return intervalOrderNum;
	}


	/**
	 * Gets the interval order number.
	 * 
	 * @return the interval order number
	 */
	public synchronized int getIntervalOrderNumber()
	{
		int orderNum = 0;
		if (triggerManagerData.getWorkoutMgr() != null)
		{
			List<Interval> intervals = null;
			if (triggerManagerData.getPlannedWorkout() != null)
			{
				// Copied into a list so the current interval can be looked up by index.
				intervals = new ArrayList<Interval>(triggerManagerData.getPlannedWorkout().getIntervalDefinition().getIntervals());
			}
			else if(triggerManagerData.getCustomWorkout() != null)
			{
				intervals =new ArrayList<Interval>(triggerManagerData.getCustomWorkout().getIntervalDefinition().getIntervals());
			}
	
			// An index of -1 or past the end returns 0 instead of throwing.
			if (intervals != null && triggerManagerData.getIntervalIdx() != -1 && triggerManagerData.getIntervalIdx() < intervals.size())
			{
				Interval currInterval = intervals.get(triggerManagerData.getIntervalIdx());
				orderNum = currInterval.getIntervalOrderNumber();
			}
		}
		
		return orderNum;
	}
}
