/*
 * Persists movement sets through the ORM list helper. It adds two orphan removals, one scoped to a
 * parent movement and one to a parent workout, and both keep only the given sets.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.Collection;

/**
 * Movement Set service impl.
 * 
 * 
 */
public class SQLiteMovementSetService extends OrmListServiceHelper<MovementSet> implements MovementSetService {

    /**
     * @param ormHelper ormHelper
     */
    @Inject
    public SQLiteMovementSetService(MicoachOrmHelper ormHelper) {
        super(MovementSet.class, ormHelper);
    }

    @Override
    public void removeOrphans(Movement parent, Collection<MovementSet> list) throws DataAccessException {
        // This is used by the movement service after saving a movement's sets; matching is on
        // parentMovement, and sets are kept by id.
        removeOrphans("parentMovement", parent, "id", list);
    }

    @Override
    public void removeOrphans(BaseSfWorkout w, Collection<MovementSet> list) throws DataAccessException {
        // This variant scopes the removal by the parentWorkout column instead, again comparing
        // retained sets by id.
        removeOrphans("parentWorkout", w, "id", list);
    }

}
