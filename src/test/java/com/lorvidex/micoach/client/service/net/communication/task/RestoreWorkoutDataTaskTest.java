/*
 * Follows one workout through the server-backed tasks of the loading screen. setUp saves a local
 * run and runs a complete sync, so the stub server holds the run and the local row carries the
 * server id. The test then downloads the workout's data, restores its GPS track, downloads two
 * chart images and deletes it on the server. Each step must finish with RESULT_OK, and all of them
 * share the workout and id fields set in setUp.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.app.Activity;
import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadImageTaskConfiguration;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.util.DataFileUtil;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.persistency.data.ImageCacheService;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** A workout from the server: its GPS track, its charts, its zone data, and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class RestoreWorkoutDataTaskTest {

    private static final long TS = 1700000000000L;

    @Rule
    public final SignedInUser user = new SignedInUser();

    private LoadingScreenIntentFactory intents;
    private Context context;
    private CompletedWorkout workout;
    private int id;

    @Before
    public void setUp() throws Exception {
        intents = AppTestSupport.inject(LoadingScreenIntentFactory.class);
        context = AppTestSupport.inject(Context.class);
        // A run of the app, which the sync uploads and brings back from the server.
        SignedInUser.saveLocalRun(TS);
        SignedInUser.run(intents.createCompleteSyncIntent(context));
        // The sync uploaded only this run, so the first server workout is this run.
        id = user.account.workouts.get(0).id;
        // The local row found by that server id, passed on to the data, map and chart tasks.
        workout = AppTestSupport.inject(CompletedWorkoutService.class).findUploadedWorkoutByCompletedId(id);
    }

    @Test
    public void workoutDataChartsTrackAndDelete() throws Exception {
        assertOk(SignedInUser.run(intents.createDownloadWorkoutData(context, workout)));
        assertTrue(AppTestSupport.inject(WorkoutDataFactory.class).isDataExistsForWorkout(workout));
        // The downloaded data must hold the run's two readings.
        assertEquals(2, AppTestSupport.inject(WorkoutDataFactory.class).loadDataService(workout).getData().size());

        assertOk(SignedInUser.run(intents.createRestoreWorkoutFromServer(context, id)));
        // The map file must exist and be non-empty; File.length returns 0 for a missing file.
        assertTrue(new File(DataFileUtil.getMapDataFolder(context) + DataFileUtil.getMapDataFileName(workout)).length() > 0);

        // Asks for charts at 480 by 800 with the current global settings.
        assertOk(SignedInUser.run(intents.createDownloadChartsIntent(new DownloadImageTaskConfiguration(workout, 480, 800,
                true, AppTestSupport.inject(GlobalSettingsService.class).getGlobalSettings()))));
        ImageCacheService cache = AppTestSupport.inject(ImageCacheService.class);
        // Both charts must be cached for this workout id, under keys 5 and 7 at index 0.
        assertTrue(cache.isExists(5, id, 0) && cache.isExists(7, id, 0));

        assertOk(SignedInUser.run(intents.createDeleteWorkoutIntent(id)));
        // After the delete, the server store no longer finds the id.
        assertNull(user.account.findWorkout(id));
    }

    /**
     * Takes Activity so it works for any finished loading screen.
     */
    private static void assertOk(Activity loading) {
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(loading).getResultCode());
    }
}
