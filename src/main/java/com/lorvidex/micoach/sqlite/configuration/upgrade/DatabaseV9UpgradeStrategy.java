/*
 * Brings the schema up to version 9 by running the single SQL instruction stored under a fixed key
 * in the upgrade script file.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * Updates existing interval definitions with index that points its' parent.
 */
public class DatabaseV9UpgradeStrategy implements SqlUpgradeStrategy {

	private static final String MICOACH_ZONE_PARENT_PROFILE_UPDATE_KEY = "DatabaseV9UpgradeStrategy.addParentIntervalDefinitionIx";

	private SqlScriptLoader scriptLoader;

	public DatabaseV9UpgradeStrategy(final SqlScriptLoader scriptLoader) {
		this.scriptLoader = scriptLoader;
	}

	@Override
	public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) {
		// There is no catch here, so an exception from execSQL goes straight to the caller of
		// upgrade.
		database.execSQL(scriptLoader.getSqlInstruction(MICOACH_ZONE_PARENT_PROFILE_UPDATE_KEY));
	}

}
