/*
 * Runs the data migration through MigrationHelper as a RoboAsyncTask on the executor from
 * ExecutorFactory and reports the outcome to one listener. A static reference exposes the task
 * while migrate is running.
 */
package com.lorvidex.micoach.migration.general.migrator;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.task.ExecutorFactory;
import com.lorvidex.micoach.migration.general.MigrationHelper;
import com.google.inject.Inject;

import roboguice.util.RoboAsyncTask;

public class MigratorTask extends RoboAsyncTask<Boolean>
{
    private boolean success;

    private MigrationHelper helper;

    private MigrationListener migrationListener;

    private static MigratorTask instance;

    @Inject
    protected MigratorTask( Context context, MigrationHelper helper )
    {
        super( context, ExecutorFactory.getDefaultExecutor() );
        this.helper = helper;
    }

    @Override
    public Boolean call() throws Exception
    {
        // Set only around migrate, so getCurrentInstance returns this task while a migration runs
        // and null after migrate returns.
        instance = this;
        helper.migrate();
        instance = null;
        return true;
    }

    @Override
    protected void onSuccess( Boolean t ) throws Exception
    {
        super.onSuccess( t );
        // Stays false unless call returned normally, so a thrown exception is reported as false in
        // onFinally.
        success = true;
    }

    @Override
    protected void onFinally()
    {
        super.onFinally();

        if ( migrationListener != null )
        {
            migrationListener.onMigrationFinished( success );
            // Cleared after notifying, so the listener is called at most once; a listener set
            // after onFinally has run is never called.
            migrationListener = null;
        }
    }

    public boolean isUpgradeRequired()
    {
        return helper.isMigrationRequired();
    }

    public void setMigrationListener( MigrationListener migrationListener )
    {
        this.migrationListener = migrationListener;
    }

    public static MigratorTask getCurrentInstance()
    {
        return instance;
    }
}
