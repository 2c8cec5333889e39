package com.lorvidex.micoach.migration.general.migrator;

import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.EntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

/**
 * Data migration service
 * 
 */
@SuppressWarnings( "rawtypes" )
public class GeneralMigrationService
{
    /**
     * Copies all entities of a list service to another one and resets the source.
     */
    public <T> void migrate( EntityListService<T> from, EntityListService<T> to ) throws DataAccessException
    {
        // Order matters: the source is reset only after the target update returns without
        // throwing.
        List<T> listEntities = from.listEntities();
        to.updateList( listEntities );
        from.resetDatabase();
    }

    /**
     * Copies the entity of a single entity service to another one and resets the source.
     */
    public <T> void migrate( EntityService<T> from, EntityService<T> to ) throws DataAccessException
    {
        // The single entity is passed on as returned, including null if the source holds none.
        T entity = from.getEntity();
        to.update( entity );
        from.resetDatabase();
    }

}
