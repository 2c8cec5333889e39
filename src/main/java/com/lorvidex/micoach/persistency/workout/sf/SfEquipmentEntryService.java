package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Persistence for equipment entries, looked up by equipment id.
 */
public interface SfEquipmentEntryService extends EntityListService<SfEquipmentEntry>
{

    /**
     * Adds the given SfEquipmentEntry to the DB.
     * 
     * @param instance
     *            -
     *            {@link com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry}
     * @throws DataAccessException
     *             - in case of failure
     */
    void addSfEquipmentEntry( SfEquipmentEntry instance ) throws DataAccessException;

    /**
     * The method allow to find entry by it's equipment id.
     * 
     * @param equipmentId
     *            - equipment ID
     * @return - {@link com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry}
     * @throws DataAccessException
     *             - in case of failure
     */
    SfEquipmentEntry findSfEquipmentEntryById( int equipmentId ) throws DataAccessException;

}
