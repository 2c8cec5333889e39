/*
 * Persists SF equipment entries through the ORM list helper. It adds a lookup by the equipment id
 * column and a single-entry add that reuses the list update path.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Arrays;

/**
 * SF equipment access.
 * 
 * 
 */
public class SQLiteSfEquipmentService extends OrmListServiceHelper<SfEquipmentEntry> implements SfEquipmentEntryService {

    /**
     * @param ormHelper ormHelper
     */
    @Inject
    public SQLiteSfEquipmentService(MicoachOrmHelper ormHelper) {
        super(SfEquipmentEntry.class, ormHelper);
    }

    @Override
    public SfEquipmentEntry findSfEquipmentEntryById(int id) throws DataAccessException {
        SfEquipmentEntry result;
        try {
            // The query filters on equipmentId rather than the primary key. queryForFirst returns
            // the first match, or null if no row matches.
            result = getDao().queryBuilder().where().eq("equipmentId", id).queryForFirst();
        } catch (SQLException e) {
            throw new DataAccessException("Can not access database.", e);
        }
        return result;
    }

    @Override
    public void addSfEquipmentEntry(SfEquipmentEntry entry) throws DataAccessException {
        // The single entry is wrapped in a one-element list so it goes through the same save path
        // as bulk updates.
        this.updateList(Arrays.asList(entry));
    }

}
