/*
 * Stores and looks up movement info entries in the SQLite database through the shared ORM list
 * helper. Adding goes through the list update path as a one-element list. Lookup by movement id
 * returns the first matching row, or null when none matches. Any SQLException is wrapped in a
 * DataAccessException.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Arrays;

public class SQLiteSfMovementInfoService extends OrmListServiceHelper<SfMovementInfoEntry> implements
        SfMovementInfoService
{
    @Inject
    public SQLiteSfMovementInfoService( MicoachOrmHelper helper )
    {
        super( SfMovementInfoEntry.class, helper );
    }

    @Override
    public void addSfMovementInfoEntry( SfMovementInfoEntry instance ) throws DataAccessException
    {
        updateList( Arrays.asList( instance ) );
    }

    @Override
    public SfMovementInfoEntry findMovementInfoEntryById( int movementId ) throws DataAccessException
    {
        try
        {
            return getDao().queryBuilder().where().eq( "movementId", movementId ).queryForFirst();
        }
        catch ( SQLException e )
        {
            throw new DataAccessException( "Can not access database.", e );
        }
    }

}
