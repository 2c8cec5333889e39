package com.lorvidex.micoach.persistency.plan;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.persistency.ResetableEntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Service used to access local {@link CardioPlan} and {@link SfPlan} object
 * graphs.
 * 
 */
public interface PlanService extends ResetableEntityService {

    /**
     * Gets the current {@link CardioPlan}.
     * 
     * @return the current plan.
     * 
     * @throws DataAccessException
     *             no object was retrieved because an error occurred in the
     *             persistence layer.
     */
    CardioPlan getCardioPlan() throws DataAccessException;

    /**
     * Gets the current {@link SfPlan}.
     * 
     * @return the current plan.
     * 
     * @throws DataAccessException
     *             no object was retrieved because an error occurred in the
     *             persistence layer.
     */
    SfPlan getSfPlan() throws DataAccessException;

    /**
     * Sets a new {@link SfPlan}, replacing the current one.
     * 
     * @param plan
     *            the new plan to be set
     * 
     * @throws DataAccessException
     *             an exception occurred in the persistence layer trying to
     *             store the object.
     */
    void updateSfPlan(SfPlan plan) throws DataAccessException;

    /**
     * Sets a new {@link CardioPlan}, replacing the current one.
     * 
     * @param plan
     *            the new plan to be set
     * 
     * @throws DataAccessException
     *             an exception occurred in the persistence layer trying to
     *             store the object.
     */
    void updateCardioPlan(CardioPlan plan) throws DataAccessException;

    /**
     * Invalidates the current {@link CardioPlan}. This method just sets the
     * last updated attribute to zero.
     * 
     * @throws DataAccessException
     *             an exception occurred in the persistence layer trying to
     *             update the object.
     */
    void invalidateCardioPlan() throws DataAccessException;
}
