/*
 * Rebuilds the LapMarker table in three stages: a pre-creation script, ORMLite table creation for
 * LapMarker, and a post-creation script. Each stage runs only if the one before returned true, so
 * a failure stops the chain and later stages never run. Both scripts are resolved to SQL once, in
 * the constructor.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LapMarkersUpgradeStrategy implements SqlUpgradeStrategy {
	private static final Logger LOGGER = LoggerFactory.getLogger(LapMarkersUpgradeStrategy.class);

	private static final String[] PRECREATION_SCRIPT = { "LapMarkersUpgradeStrategy.updateAutoLapEventCode",
			"LapMarkersUpgradeStrategy.updateManualLapEventCode", "LapMarkersUpgradeStrategy.backupTable",
			"LapMarkersUpgradeStrategy.removeIdIx", "LapMarkersUpgradeStrategy.removeWorkoutTsIx" };
	private static final String[] POSTCREATION_SCRIPT = { "LapMarkersUpgradeStrategy.insertData",
			"LapMarkersUpgradeStrategy.dropBackupTable" };

	private final String[] preCreationScript;
	private final String[] postCreationScript;

	/**
	 * Keys are turned into SQL here, at construction, so the loader's file must already be open;
	 * missing keys come back as empty strings in the same positions.
	 */
	public LapMarkersUpgradeStrategy(final SqlScriptLoader scriptLoader) {
		this.preCreationScript = scriptLoader.getScript(PRECREATION_SCRIPT);
		this.postCreationScript = scriptLoader.getScript(POSTCREATION_SCRIPT);
	}

	@Override
	public void upgrade(final SQLiteDatabase database, final ConnectionSource connectionSource) {
		if (runScript(database, preCreationScript)) {
			if (createLapMarkersTable(connectionSource)) {
				if (runScript(database, postCreationScript)) {
					LOGGER.info("Successfully updated LapMarkers to ver.3");
				}
			}
		}
	}

	/**
	 * This stage runs outside any transaction, after the pre-creation script has been committed,
	 * so a failure here leaves those changes in place and skips the post-creation script.
	 */
	private boolean createLapMarkersTable(final ConnectionSource connectionSource) {
		boolean retval = false;
		try {
			TableUtils.createTable(connectionSource, LapMarker.class);
			retval = true;
		} catch (SQLException e) {
			LOGGER.error("Error while creating table {}", e);
		}
		return retval;
	}

	private boolean runScript(final SQLiteDatabase database, final String[] script) {
		boolean retval = false;
		try {
			// All statements of one script share a transaction: if any statement throws,
			// setTransactionSuccessful is skipped and endTransaction in finally rolls the whole
			// script back, so the method returns false.
			database.beginTransaction();
			for (int i = 0; i < script.length; i++) {
				database.execSQL(script[i]);
			}
			database.setTransactionSuccessful();
			retval = true;
		} catch (Exception e) {
			LOGGER.error("Error while running script {}", e);
		} finally {
			database.endTransaction();
		}
		return retval;
	}
}
