/*
 * Builds a legacy file-based install by hand: a saved profile, plus one workout record and its
 * event file in the workouts folder. The test then starts the splash activity and waits for what
 * it launches next. By then migration must be done. The helper must report none required, and
 * SQLite must hold one workout with the same time stamp, name and status, whose data service
 * returns the single lap event. The profile's first name must be carried over and the workouts
 * folder must be empty.
 */
package com.lorvidex.micoach.migration.general.migrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.client.store.legacy.UserProfileStore;
import com.lorvidex.micoach.client.store.legacy.WorkoutDataStore;
import com.lorvidex.micoach.client.store.legacy.WorkoutStore;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.migration.general.MigrationHelper;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.ui.startup.SplashActivity;

/** The launcher moves a legacy install's file stores into SQLite before it opens the first screen. */
@RunWith(RobolectricTestRunner.class)
public class MigratorTaskTest {

    /**
     * The time stamp ties the legacy record to its migrated row and is checked on the result.
     */
    private static final long WORKOUT_TS = 1000000;

    @Before
    public void freshDatabase() {
        // the helper is kept in static fields, which outlive an earlier test's data folder
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void legacyInstallFilesBecomeSQLiteRows() throws Exception {
        File workouts = new File(RuntimeEnvironment.getApplication().getDataDir(), "workouts");
        // The folder is created before the stores write their files into it.
        workouts.mkdirs();
        UserProfileStore profileStore = AppTestSupport.inject(UserProfileStore.class);
        profileStore.getEntity().setFirstName("Ada");
        profileStore.saveData();
        WorkoutStore store = new WorkoutStore(AppTestSupport.inject(FilePathProvider.class), profileStore,
                WorkoutStore.getStorePrefix() + "1", true);
        store.getEntity().setWorkoutTs(WORKOUT_TS);
        store.getEntity().setWorkoutStatus(WorkoutStatus.SAVED);
        store.getEntity().setWorkoutName("Morning run");
        store.saveWorkoutInfoData();
        // The data file path comes from the workout store, so the file lies where that record
        // points.
        WorkoutDataStore legacyData = new WorkoutDataStore(store.formulateDataStoreFilePath());
        // A single lap marker at 100200 is the only event, and the test checks both that count and
        // that time stamp after migration.
        legacyData.append(new LapMarker(100200, false, 0));
        legacyData.close();

        // Waiting for the next started activity means the splash screen has moved past migration
        // before the assertions run.
        AppTestSupport.waitForStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());

        assertFalse(AppTestSupport.inject(MigrationHelper.class).isMigrationRequired());
        List<CompletedWorkout> migrated = AppTestSupport.inject(CompletedWorkoutService.class).listEntities();
        assertEquals(1, migrated.size());
        assertEquals(WORKOUT_TS, migrated.get(0).getWorkoutTs());
        assertEquals("Morning run", migrated.get(0).getWorkoutName());
        assertEquals(WorkoutStatus.SAVED, migrated.get(0).getWorkoutStatus());
        List<WorkoutEvent> events = AppTestSupport.inject(WorkoutDataFactory.class).createDataService(migrated.get(0)).getData();
        assertEquals(1, events.size());
        assertEquals(100200, events.get(0).getTimestamp());
        assertEquals("Ada", AppTestSupport.inject(UserProfileService.class).getUserProfile().getFirstName());
        // An empty folder shows the legacy files were removed once their contents were in SQLite.
        assertEquals(0, workouts.list().length);
    }
}
