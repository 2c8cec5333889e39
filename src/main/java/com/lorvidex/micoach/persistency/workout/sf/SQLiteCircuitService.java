/*
 * Persists circuits through the ORM list helper and cascades to their movements inside one
 * transaction. updateList saves the circuits and then, for each circuit, links its movements to
 * it, saves them, and removes that circuit's movements that are no longer listed. clear deletes a
 * circuit's movements before the circuit itself. The movement service in turn cascades in the same
 * way to movement sets.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * Circuit service.
 * 
 */
public class SQLiteCircuitService extends OrmListServiceHelper<Circuit> implements CircuitService {

    private MovementService movementService;

    /**
     * @param ormHelper ormHelper
     * @param movementService
     *            movementService
     */
    @Inject
    public SQLiteCircuitService(MicoachOrmHelper ormHelper, MovementService movementService) {
        super(Circuit.class, ormHelper);
        this.movementService = movementService;
    }

    @Override
    public void updateList(List<Circuit> list) throws DataAccessException {
        // setTransactionSuccessful is reached only if every step succeeds, and endTransaction runs
        // in all cases.
        beginTransaction();
        try {
            super.updateList(list);
            for (Circuit c : list) {
                if (c.getMovements() != null) {
                    for (Movement m : c.getMovements()) {
                        // Each movement gets its parent link before it is saved, so the stored
                        // rows point at this circuit.
                        m.setParentCircuit(c);
                    }
                    movementService.updateList(new ArrayList<Movement>(c.getMovements()));
                }
                // This runs after the save so that the movements just written are kept, while
                // other movements of this circuit are removed.
                movementService.removeOrphans(c, c.getMovements());
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public void clear(Circuit entity) throws DataAccessException {
        beginTransaction();
        try {
            // Movements are deleted before the circuit so that no movement row is left pointing at
            // a removed circuit.
            for (Movement m : entity.getMovements()) {
                movementService.clear(m);
            }
            super.clear(entity);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public void removeOrphans(TrainingComponent tc, List<Circuit> entries) throws DataAccessException {
        // Circuits are matched on the parentTrainingComponent column, and retained entries are
        // compared by id.
        removeOrphans("parentTrainingComponent", tc, "id", entries);
    }
}
