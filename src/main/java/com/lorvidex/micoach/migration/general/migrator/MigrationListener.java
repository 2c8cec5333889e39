package com.lorvidex.micoach.migration.general.migrator;

/**
 * Receives the outcome of one MigratorTask run.
 */
public interface MigrationListener
{
    /**
     * callback called when migration was finished. successful param informs if migration sequence was successful
     */
    void onMigrationFinished( boolean successful );
}
