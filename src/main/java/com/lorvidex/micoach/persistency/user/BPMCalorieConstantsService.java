package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.BPMCalorieConstants;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

/**
 * Service for manipulating persisted BPM calorie constants.
 * 
 */
public interface BPMCalorieConstantsService extends EntityListService<BPMCalorieConstants> {

    /**
     * Updates the referenced list data.
     * 
     * @param objs
     *            the data to be updated.
     * 
     * @throws DataAccessException
     *             an exception occurred in the ORM layer trying to update the
     *             data.
     */
    @Override
    void updateList(List<BPMCalorieConstants> objs) throws DataAccessException;
}
