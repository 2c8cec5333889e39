package com.lorvidex.micoach.fitness.interfaces;

import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;

import java.util.List;

/**
 * Read-only view of the figures a fit test produces: peak values, values at IAS, the zones and the
 * overall score.
 */
public interface FitBRCalculatorAPI {
    
    /**
     * Get the Power Max of the run.
     * 
     * @return the Power max
     */
    double getPMax();

    /**
     * Get the Power at IAS.
     * 
     * @return the Power at IAS
     */
    double getPias();

    /**
     * Get the HR Max of the run.
     * 
     * @return the Hr max
     */
    double getHRMax();

    /**
     * Get the HR at IAS.
     * 
     * @return the Hr at IAS
     */
    double getHRias();

    /**
     * Get the Sports Specific Zones for this user.
     * 
     * @return A standard java collection with each of the calculated zones for 
     *         the sport.
     */
    List<MiCoachZone> getZones();

    /**
     * Get the FitScore of the run.
     * 
     * @return the Fit Score
     */
    int getFitScore();
}
