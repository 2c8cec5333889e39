/*
 * Stores additional narrations through the shared ORM list helper. It adds a query by parent
 * interval and an orphan removal scoped to one interval, both keyed on the parentInterval column.
 */
package com.lorvidex.micoach.persistency.narration;

import com.lorvidex.micoach.client.store.domain.narration.AdditionalNarration;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Collection;

public class SQLiteAdditionalNarrationService extends OrmListServiceHelper<AdditionalNarration> implements
        AdditionalNarrationService {

    @Inject
    public SQLiteAdditionalNarrationService(MicoachOrmHelper helper) {
        super(AdditionalNarration.class, helper);
    }

    @Override
    public Collection<AdditionalNarration> getAdditionalNarrationsByInterval(Interval interval)
            throws DataAccessException {
        try {
            // ORMLite compares a foreign object by its id, so this returns every row whose
            // parentInterval references the given interval.
            return this.getDao().queryBuilder().where().eq("parentInterval", interval).query();
        } catch (SQLException e) {
            throw new DataAccessException("Can not access database.", e);
        } catch (DataAccessException e) {
            throw new DataAccessException("Can not access database.", e);
        }
    }

    @Override
    public void removeOrphans(Interval plan, Collection<AdditionalNarration> savedItems) throws DataAccessException {
        // Passes the helper the parent column, the interval and the id column that tells how saved
        // items are identified.
        this.removeOrphans("parentInterval", plan, "id", savedItems);
    }

}
