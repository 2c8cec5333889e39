/*
 * Persists training components together with their circuits, keeping both tables in step inside
 * one transaction. Saving a list writes the components first. For each component it then points
 * its circuits back at it, saves them through the circuit service, and asks that service to remove
 * the component's stored circuits no longer in its list. Clearing removes circuits before the
 * component. Orphaned components are removed per parent workout or completed workout by matching
 * id.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SQLiteTrainingComponentService extends OrmListServiceHelper<TrainingComponent> implements
        TrainingComponentService
{
    /**
     * Handles the circuit rows for every component written or cleared here.
     */
    private CircuitService circuitService;

    @Inject
    public SQLiteTrainingComponentService( MicoachOrmHelper helper, CircuitService circuitService )
    {
        super( TrainingComponent.class, helper );
        this.circuitService = circuitService;
    }

    @Override
    public void updateList( List<TrainingComponent> instances ) throws DataAccessException
    {
        // Each begin is paired with endTransaction in the finally. setTransactionSuccessful is
        // reached only if every step above it returns normally, so a DataAccessException anywhere
        // leaves the batch unmarked as successful.
        beginTransaction();
        try
        {
            super.updateList( instances );

            for ( TrainingComponent instance : instances )
            {
                // The copy means removeOrphans always gets a non-null collection; a component with
                // no circuits passes an empty one.
                List<Circuit> circuits =
                    instance.getCircuits() != null ? new ArrayList<Circuit>( instance.getCircuits() )
                            : new ArrayList<Circuit>();

                if ( instance.getCircuits() != null )
                {
                    for ( Circuit circuit : instance.getCircuits() )
                    {
                        // The parent link is set before saving, so each circuit is written with
                        // this component as its owner.
                        circuit.setParentTrainingComponent( instance );
                    }

                    circuitService.updateList( circuits );
                }
                circuitService.removeOrphans( instance, circuits );
            }
            setTransactionSuccessful();
        }
        finally
        {
            endTransaction();
        }
    }

    @Override
    public void clear( TrainingComponent entity ) throws DataAccessException
    {
        beginTransaction();
        try
        {
            // Circuits are cleared before their component so no circuit row is left pointing at a
            // removed parent; a null circuit list has nothing to clear.
            if ( entity.getCircuits() != null )
            {
                for ( Circuit circuit : entity.getCircuits() )
                {
                    circuitService.clear( circuit );
                }
            }
            super.clear( entity );
            setTransactionSuccessful();
        }
        finally
        {
            endTransaction();
        }
    }

    @Override
    public void removeOrphans( CompletedWorkout parent, Collection<TrainingComponent> instances )
            throws DataAccessException
    {
        removeOrphans( "parentCompletedWorkout", parent, "id", instances );
    }

    @Override
    public void removeOrphans( BaseSfWorkout parent, Collection<TrainingComponent> instances )
            throws DataAccessException
    {
        removeOrphans( "parentWorkout", parent, "id", instances );
    }

}
