package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.io.File;

/**
 * Persistence for media URL entries plus the media files they refer to on disk.
 */
public interface SfMediaUrlEntryService extends EntityListService<SfMediaUrlEntry>
{
    /**
     * The method allow to find a Media entry by it index.
     * 
     * @param index
     *            - the index for the media entry to find
     * @return - {@link com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry}
     */
    SfMediaUrlEntry findSfMediaUrlEntryByIndex( int index );

    /**
     * Adds the given SfMediaUrlEntry to the DB.
     * 
     * @param instance
     *            -
     *            {@link com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry}
     * @throws DataAccessException
     *             - in case of failure
     */
    void addSfMediaUrlEntry( SfMediaUrlEntry instance ) throws DataAccessException;

    /**
     * The method allow to find entry by it's media id.
     * 
     * @param mediaId
     *            - media ID
     * @return - {@link com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry}
     * @throws DataAccessException
     *             - in case of failure
     */
    SfMediaUrlEntry findSfMediaUrlEntryById( int mediaId ) throws DataAccessException;

    /**
     * Updates the given entry.
     * 
     * @param instance
     *            - {@link SfMediaUrlEntry}
     * @throws DataAccessException
     */
    void update( SfMediaUrlEntry instance ) throws DataAccessException;

    /**
     * The method to find whether the file exists for the sfMediaUrlEntry instance.
     * @param instance - the instance to check
     */
    boolean isExists( SfMediaUrlEntry instance );

    /**
     * Get a File instance for an SfMediaUrlEntry instance.
     * @param instance - the instance for which the file is to get
     * @return - the file for the instance
     */
    File getMediaFile( SfMediaUrlEntry instance );

    /**
     * Removes media files which are not referenced in the Database
     */
    void removeOrphanFiles();

}
