/*
 * Stores the list of BPM calorie constants through the shared ORM list helper. Saving a list is
 * handed to the inherited replaceList with the column name "id".
 */
package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.BPMCalorieConstants;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.List;

/**
 * SQLite implementation of {@link BPMCalorieConstantsService} interface.
 */
public class SQLiteBPMCalorieConstantsService extends OrmListServiceHelper<BPMCalorieConstants> implements
        BPMCalorieConstantsService
{

    /**
     * @param helper
     *            OrmHelper
     */
    @Inject
    public SQLiteBPMCalorieConstantsService(MicoachOrmHelper helper)
    {
        // Passes the entity class so the inherited list operations work on BPMCalorieConstants
        // rows.
        super(BPMCalorieConstants.class, helper);
    }

    /**
     * @see com.lorvidex.micoach.persistency.OrmListServiceHelper#updateList(java.util.List)
     */
    @Override
    public void updateList(List<BPMCalorieConstants> list) throws DataAccessException
    {
        // Every list update goes through replaceList. SQLiteGlobalSettingsService calls this
        // inside its own open transaction whenever it saves the settings.
        replaceList("id", list);
    }

}
