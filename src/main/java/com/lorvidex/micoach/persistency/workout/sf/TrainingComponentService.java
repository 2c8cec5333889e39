/*
 * Declares storage for training components with two ways to delete stale ones. The parent may be a
 * completed workout or a workout, and each overload removes that parent's stored components not in
 * the given collection.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.Collection;

public interface TrainingComponentService extends EntityListService<TrainingComponent>
{
    void removeOrphans( CompletedWorkout parent, Collection<TrainingComponent> instances )
            throws DataAccessException;

    void removeOrphans( BaseSfWorkout parent, Collection<TrainingComponent> instances )
            throws DataAccessException;
}
