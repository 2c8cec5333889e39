/*
 * Hands out one writable SQLiteDatabase shared by the whole process, taken lazily from the helper
 * that MicoachOrmHelperProvider supplies.
 */
package com.lorvidex.micoach.sqlite.binding;

import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;
import com.google.inject.Provider;

/**
 * Provides a single shared instance of the writable SQLiteDatabase.
 */
public class SingletonSQLiteDatabaseProvider implements Provider<SQLiteDatabase> {
    private static final Object LOCK_OBJECT = new Object();
    /**
     * The database is static and filled on the first get(). Later calls return it without
     * consulting the helper again.
     */
    private static SQLiteDatabase database;

    @Inject
    private MicoachOrmHelperProvider helperProvider;

    @Override
    public SQLiteDatabase get() {
        synchronized(LOCK_OBJECT) {
            if (database == null) {
                database = helperProvider.get().getWritableDatabase();    
            }
        }
        return database;
    }

}
