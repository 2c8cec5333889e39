/*
 * Persists movements through the ORM list helper and cascades to their movement sets inside one
 * transaction. updateList saves the movements and then, for each one, links its sets to it, saves
 * them, and removes that movement's sets that are no longer listed. clear deletes a movement's
 * sets before the movement itself.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Movement service impl.
 * 
 * 
 */
public class SQLiteMovementService extends OrmListServiceHelper<Movement> implements MovementService {

    private MovementSetService movementSetService;

    /**
     * @param ormHelper ormHelper
     * @param movementSetService movementSetService
     */
    @Inject
    public SQLiteMovementService(MicoachOrmHelper ormHelper, MovementSetService movementSetService) {
        super(Movement.class, ormHelper);
        this.movementSetService = movementSetService;
    }

    @Override
    public void updateList(List<Movement> list) throws DataAccessException {
        // setTransactionSuccessful is reached only if all nested saves and removals succeed;
        // endTransaction always runs.
        beginTransaction();
        try {
            super.updateList(list);
            for (Movement m : list) {
                if (m.getMovementSets() != null) {
                    for (MovementSet ms : m.getMovementSets()) {
                        // The parent link is set before saving so the stored set rows reference
                        // this movement.
                        ms.setParentMovement(m);
                    }
                    movementSetService.updateList(new ArrayList<MovementSet>(m.getMovementSets()));
                }
                // This comes after the save so newly written sets are retained and only this
                // movement's other sets are removed.
                movementSetService.removeOrphans(m, m.getMovementSets());
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public void clear(Movement entity) throws DataAccessException {
        beginTransaction();
        try {
            // Sets are cleared first so none remain referencing the deleted movement.
            for (MovementSet m : entity.getMovementSets()) {
                movementSetService.clear(m);
            }
            super.clear(entity);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public void removeOrphans(Circuit parent, Collection<Movement> list) throws DataAccessException {
        // Movements are matched on the parentCircuit column and retained entries are compared by
        // id.
        removeOrphans("parentCircuit", parent, "id", list);
    }

}
