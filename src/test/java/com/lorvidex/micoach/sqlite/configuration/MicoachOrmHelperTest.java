/*
 * Builds old database files by hand and lets the injected MicoachOrmHelper open them, so that its
 * upgrade path runs. The tables are created with OrmLite from today's entities, altered with raw
 * SQL to the older layout, given the old user_version, and closed. The helper must then report
 * version 13, hold a table for each entity that DefaultEntityListFactory lists, and keep the
 * inserted rows. The helper is released before each test, so every test opens its own file with a
 * fresh helper.
 */
package com.lorvidex.micoach.sqlite.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.SongStartEvent;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.sqlite.binding.entitylist.DefaultEntityListFactory;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** The database of a new install, and the upgrade of an older one to version 13. */
@RunWith(RobolectricTestRunner.class)
public class MicoachOrmHelperTest {

    /** The tables a version 2 database held (the later steps create the others). */
    private static final Class<?>[] V2_TABLES = { ReadingEvent.class, NarrationEvent.class, LapMarker.class,
            SongStartEvent.class, SfMediaUrlEntry.class, NarrationDescription.class, WorkoutHistoryStatsData.class };

    /**
     * Without this release, a test would get a helper bound to an earlier test's database and the
     * upgrade under test would never run on the new file.
     */
    @Before
    public void closeHelper() {
        // the helper is kept in static fields, which outlive an earlier test's data folder
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void newDatabaseHoldsEveryEntityTable() throws Exception {
        // No file exists yet, so the helper creates the database at its current version instead of
        // upgrading.
        MicoachOrmHelper helper = AppTestSupport.inject(MicoachOrmHelper.class);
        assertEquals(13, helper.getDatabase().getVersion());
        assertAllTables(helper.getDatabase());
    }

    @Test
    public void version2DatabaseReachesVersion13WithRowsKept() throws Exception {
        // The file is opened at the helper's own path, so the helper later finds this prepared
        // database instead of creating one.
        SQLiteDatabase old = openFile();
        ConnectionSource source = new AndroidConnectionSource(old);
        // The tables come from today's entity definitions, so the statements that follow undo
        // later columns and the index to match the older layout.
        for (Class<?> table : V2_TABLES) {
            TableUtils.createTable(source, table);
        }
        // version 2 kept an auto flag on lap markers, indexed them by id and workout only, and had no stride columns
        old.execSQL("DROP INDEX `WorkoutData_LapMarkers_timestamp_idx`");
        old.execSQL("ALTER TABLE `WorkoutData_LapMarkers` DROP COLUMN `cumulativePause`");
        old.execSQL("ALTER TABLE `WorkoutData_LapMarkers` ADD COLUMN `auto` SMALLINT");
        old.execSQL("ALTER TABLE `WorkoutData_Readings` DROP COLUMN `strideRate`");
        old.execSQL("ALTER TABLE `WorkoutData_Readings` DROP COLUMN `totalSteps`");
        // The marker is inserted with event code 0 and auto flag 1; after the upgrade the same row
        // must read event code 30 and keep timestamp 5000.
        old.execSQL("INSERT INTO `WorkoutData_LapMarkers` (`workoutTs`, `eventCode`, `timestamp`, `auto`) VALUES (1000, 0, 5000, 1)");
        // The column list leaves out the stride columns dropped above, and the heart rate of 140
        // is checked after the upgrade.
        old.execSQL("INSERT INTO `WorkoutData_Readings` (`workoutTs`, `eventCode`, `timestamp`, `latitude`, `longitude`, `altitude`, "
                + "`speed`, `distance`, `latLonAccuracy`, `calories`, `hrm`, `intervalOrderNumber`, `phoneTimestamp`) "
                + "VALUES (1000, 0, 4000, 52.5, 13.4, 30, 3, 120, 5, 7, 140, 0, 4000)");
        // The stored version of 2, below the helper's 13, is what sends opening through the
        // upgrade steps from version 2.
        old.setVersion(2);
        // Closing leaves the file to the helper, which opens it itself.
        old.close();

        MicoachOrmHelper helper = AppTestSupport.inject(MicoachOrmHelper.class);
        assertEquals(13, helper.getDatabase().getVersion());
        assertAllTables(helper.getDatabase());
        List<LapMarker> markers = helper.getDao(LapMarker.class).queryForAll();
        assertEquals(1, markers.size());
        assertEquals(30, markers.get(0).getEventCode());
        assertEquals(5000, markers.get(0).getTimestamp());
        List<ReadingEvent> readings = helper.getDao(ReadingEvent.class).queryForAll();
        assertEquals(1, readings.size());
        assertEquals(140, readings.get(0).getHrm());
    }

    @Test
    public void version12DatabaseReachesVersion13WithRowsKept() throws Exception {
        SQLiteDatabase old = openFile();
        ConnectionSource source = new AndroidConnectionSource(old);
        // Every current table is created, so the one removed column is the only gap from version
        // 13.
        for (Class<?> table : new DefaultEntityListFactory().getEntityClasses()) {
            TableUtils.createTable(source, table);
        }
        // The upgrade must add this column back, as the columns() check below asserts.
        old.execSQL("ALTER TABLE `UserProfile` DROP COLUMN `country`");
        // The third argument is the cumulative pause of 200, which must still be read back after
        // the upgrade.
        LapMarker marker = new LapMarker(5000, true, 200);
        marker.setWorkoutTs(1000);
        DaoManager.createDao(source, LapMarker.class).create(marker);
        old.setVersion(12);
        old.close();

        MicoachOrmHelper helper = AppTestSupport.inject(MicoachOrmHelper.class);
        assertEquals(13, helper.getDatabase().getVersion());
        assertTrue(columns(helper.getDatabase(), "UserProfile").contains("country"));
        List<LapMarker> markers = helper.getDao(LapMarker.class).queryForAll();
        assertEquals(1, markers.size());
        assertEquals(200, markers.get(0).getCumulativePause());
    }

    @Test
    public void version6DatabaseThatHoldsSomeLaterTablesGetsTheRest() throws Exception {
        SQLiteDatabase old = openFile();
        ConnectionSource source = new AndroidConnectionSource(old);
        for (Class<?> table : new DefaultEntityListFactory().getEntityClasses()) {
            // The two tables are left out while the version is set to 6, so the upgrade must
            // create the missing tables without failing on the ones already present.
            if (table != SfEquipmentEntry.class && table != SfMovementInfoEntry.class) {
                TableUtils.createTable(source, table);
            }
        }
        old.setVersion(6);
        old.close();

        MicoachOrmHelper helper = AppTestSupport.inject(MicoachOrmHelper.class);
        assertEquals(13, helper.getDatabase().getVersion());
        assertAllTables(helper.getDatabase());
    }

    /**
     * mkdirs is needed because a fresh test app may lack the databases folder, and SQLite cannot
     * create a file in a missing directory.
     */
    private static SQLiteDatabase openFile() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath(MicoachOrmHelper.DATABASE_NAME);
        file.getParentFile().mkdirs();
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    private static void assertAllTables(SQLiteDatabase db) throws Exception {
        // Column 0 of the sqlite_master query is the table name; each entity's expected name comes
        // from extractTableName, and the failure message is the class's simple name.
        Set<String> tables = names(db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[] { "table" }), 0);
        for (Class<?> entity : new DefaultEntityListFactory().getEntityClasses()) {
            assertTrue(entity.getSimpleName(), tables.contains(DatabaseTableConfig.extractTableName(entity)));
        }
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        return names(db.rawQuery("PRAGMA table_info(`" + table + "`)", null), 1);
    }

    /**
     * Reads one column from every row into a set, so duplicate names collapse, and closes the
     * cursor after the last row.
     */
    private static Set<String> names(Cursor cursor, int column) {
        Set<String> names = new HashSet<String>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(column));
        }
        cursor.close();
        return names;
    }
}
