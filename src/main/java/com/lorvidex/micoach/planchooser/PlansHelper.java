/*
 * Static checks over a user's stored cardio and SF plans: which plans are active, whether any has
 * a workout scheduled on the current calendar day, and whether an alias is in the champion league
 * alias resource array. A plan counts as active when it is non-null and its id is not 0, and every
 * other check goes through that test.
 */
package com.lorvidex.micoach.planchooser;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PlansHelper {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(PlansHelper.class);
	
	private PlansHelper(){
		
	}
	
	public static List<BasePlan<? extends BaseWorkout>> getPlannedPlans(Provider<PlanService> planServiceProvider){
		List<BasePlan<? extends BaseWorkout>> basePlans = new ArrayList<BasePlan<? extends BaseWorkout>>();

		PlanService planService = planServiceProvider.get();
		CardioPlan cardioPlan = null;
		SfPlan sfPlan = null;
		// If getCardioPlan throws, getSfPlan is never called and the result is empty; if only
		// getSfPlan throws, the cardio plan can still be returned.
		try {
			cardioPlan = planService.getCardioPlan();
			sfPlan = planService.getSfPlan();
		} catch (DataAccessException e) {
			LOGGER.error(e.getMessage(), e);
		}
		
		if (isPlanActive(cardioPlan)){
			basePlans.add(cardioPlan);
		}
		if (isPlanActive(sfPlan)){
			basePlans.add(sfPlan);
		}
		
		return basePlans;
	}
	 
	public static boolean isPlanActive(BasePlan plan){
		return (plan != null && plan.getId().intValue() != 0) ? true : false;
	}
	
	public static boolean isAliasChampionLeagueAlias(String planAlias, Context context){
	    boolean result = false;
	    // A null alias never matches, and the loop checks every entry with no early exit.
	    String[] array = context.getResources().getStringArray(R.array.planchooser_champion_league_aliases);
	    for( String string : array )
	    {
	        if( string.equals(planAlias) )
	            result = true;
	    }
	    return result;
	}
	
	//check if any active plans have workouts scheduled for today
	public static boolean isScheduledWorkoutToday(List<BasePlan> plans){
	    
        boolean isScheduled = false;
        Date today = new Date();
        
        for (BasePlan plan : plans){
            if (isPlanActive(plan)) {
            	// Once a plan matches, later plans are not checked.
            	if (!isScheduled){
            		isScheduled = isPlanSceduledForToday(plan, today);
            	}
            }
        }
        
        return isScheduled;
	}
	
	//check if a plan has workouts scheduled for today
    public static boolean isPlanSceduledForToday(BasePlan plan, Date today){
        
        boolean isScheduled = false;
        
        if (isPlanActive(plan)){
        	// Copied into a list for index access. The loops stop at the first schedule date on
        	// the same calendar day as today, since DateUtils.isSameDay compares era, year and day
        	// of year.
        	List<BaseWorkout> workouts = new ArrayList<BaseWorkout>(plan.getPlannedWorkouts());
        	for (int i = 0; i < workouts.size() && !isScheduled; i++){
        		BaseWorkout workout = workouts.get(i);
        		for (int j = 0; j < workout.getScheduleDates().size() && !isScheduled; j++){
        			Date scheduleDate = workout.getScheduleDates().get(j);
        			isScheduled = DateUtils.isSameDay(scheduleDate, today);
        		}
        	}
        }
        
        return isScheduled;
	}
	
}
