package com.lorvidex.micoach.migration.general.migrator;

import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Migrates single segment of data from one version of database to the other.
 * 
 */
public interface DataMigrator
{
    /**
     * Gets supported local version.
     * 
     * @return the supported local version
     */
    int getSupportedLocalVersion();

    /**
     * Update to next version.
     * 
     * @param localVersion
     *            the local version
     * 
     * @return the new version of migrator
     * @throws DataAccessException
     */
    int update( int localVersion ) throws DataAccessException;
}
