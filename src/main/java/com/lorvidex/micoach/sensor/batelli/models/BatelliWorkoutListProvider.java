/*
 * Builds the ordered list of device workout definitions from the ids held by
 * BatelliWorkoutsService. Each id is looked up first in the user's cardio plan, which is fetched
 * once per list, and then among custom interval workouts. Each workout that is found passes
 * through BatelliWorkoutDefinitionProvider. Ids that cannot be found or converted are dropped
 * without notice, and data-access failures are only logged at debug level.
 */
package com.lorvidex.micoach.sensor.batelli.models;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.persistency.batelli.BatelliWorkoutsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinition;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatelliWorkoutListProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(BatelliWorkoutListProvider.class);

    private BatelliWorkoutsService workoutsService;
    private PlanService planService;
    private CustomWorkoutListService customWorkoutListService;
    private BatelliWorkoutDefinitionProvider workoutDefinitionProvider;
    
    @Inject
    public BatelliWorkoutListProvider( BatelliWorkoutsService workoutsService, 
                                       PlanService planService,
                                       CustomWorkoutListService customWorkoutListService,
                                       BatelliWorkoutDefinitionProvider workoutDefinitionProvider) {
        this.workoutsService = workoutsService;
        this.planService = planService;
        this.customWorkoutListService = customWorkoutListService;
        this.workoutDefinitionProvider = workoutDefinitionProvider;
    }
    
    /**
     * Returns a new list on each call, possibly empty, ordered as the service returns the ids.
     */
    public List<BatelliWorkoutDefinition> getList() {        
        List<BatelliWorkoutDefinition> retval = new ArrayList<BatelliWorkoutDefinition>();
        List<Long> workoutIds = workoutsService.getWorkoutIds();
        addItems(retval, workoutIds);
        return retval;
    }
    
    private void addItems(List<BatelliWorkoutDefinition> retval, List<Long> workoutIds) {
        BaseIntervalWorkout biw;
        BatelliWorkoutDefinition workoutDefinition;
        CardioPlan cardioPlan = getCardioPlan();
        
        // Ids are narrowed from Long to int with intValue before lookup.
        for (int i = 0; i < workoutIds.size(); i++ ) {
            biw = findWorkout(cardioPlan, customWorkoutListService, workoutIds.get(i).intValue());
            
            if ( biw != null ) {
                workoutDefinition = workoutDefinitionProvider.get( biw );
                
                if ( workoutDefinition != null ) {
                    // The index is the position in the output list, not in the id list, so skipped
                    // ids leave no gaps: ids [5, 7, 9] with 7 not found give 5 at index 0 and 9 at
                    // index 1.
                    int newIndex = retval.size();
                    workoutDefinition.setIndex( newIndex );
                    retval.add( workoutDefinition );
                }
            }
        }
    }
    
    /**
     * A DataAccessException yields null, and findWorkout then searches only the custom workouts.
     */
    private CardioPlan getCardioPlan() {
        CardioPlan plan = null;
        
        try {
            plan = planService.getCardioPlan();
        } catch (DataAccessException e) {
            LOGGER.debug("Unable to query plan.", e);
        }
        
        return plan;
    }
    
    /**
     * A planned workout wins over a custom one with the same id. Both lookups share one try block,
     * so an exception from the plan lookup skips the custom lookup and the method returns null.
     */
    private BaseIntervalWorkout findWorkout(CardioPlan plan, CustomWorkoutListService custom, int id) {
        BaseIntervalWorkout retval = null;
        
        try {
            if (plan != null) {
                retval = plan.findPlannedWorkoutById(id);
            }
            
            if (retval == null) {
                retval = custom.findIntervalWorkoutById(id);
            }
        } catch (DataAccessException e) {
            LOGGER.debug("Unable to find workout.", e);
        }
        
        return retval;
    }

}
