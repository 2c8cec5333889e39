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
import com.lorvidex.stubserver.Store;

/** A workout from the server: its GPS track, its charts, its zone data, and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class RestoreWorkoutDataTaskTest {

    private static final long TS = 1700000000000L;

    @Rule
    public final SignedInUser user = new SignedInUser();

    private LoadingScreenIntentFactory intents;
    private Context context;
    private CompletedWorkout workout;

    @Before
    public void setUp() throws Exception {
        intents = AppTestSupport.inject(LoadingScreenIntentFactory.class);
        context = AppTestSupport.inject(Context.class);
        synchronized (user.server.getStore()) {
            Store.Workout held = new Store.Workout();
            held.id = 777;
            held.ts = TS;
            held.fields.put("wktype", "1");
            held.fields.put("acttype", "1");
            held.fields.put("hasgps", "1");
            held.fields.put("dist", "12");
            held.fields.put("duration", "20");
            held.chunk = (TS + 1000) + ",0,52.501,13.401,34,5,2,1,3000,3," + (TS + 1000) + ",,,120;"
                    + (TS + 2000) + ",0,52.502,13.402,35,5,4,1,3000,6," + (TS + 2000) + ",,,130;" + (TS + 2500) + ",30;";
            user.account.workouts.add(held);
        }
        SignedInUser.run(intents.createCompleteSyncIntent(context));
        workout = AppTestSupport.inject(CompletedWorkoutService.class).findUploadedWorkoutByCompletedId(777);
    }

    @Test
    public void workoutDataChartsTrackAndDelete() throws Exception {
        assertOk(SignedInUser.run(intents.createDownloadWorkoutData(context, workout)));
        assertTrue(AppTestSupport.inject(WorkoutDataFactory.class).isDataExistsForWorkout(workout));
        assertEquals(3, AppTestSupport.inject(WorkoutDataFactory.class).loadDataService(workout).getData().size());

        assertOk(SignedInUser.run(intents.createRestoreWorkoutFromServer(context, 777)));
        assertTrue(new File(DataFileUtil.getMapDataFolder(context) + DataFileUtil.getMapDataFileName(workout)).length() > 0);

        assertOk(SignedInUser.run(intents.createDownloadChartsIntent(new DownloadImageTaskConfiguration(workout, 480, 800,
                true, AppTestSupport.inject(GlobalSettingsService.class).getGlobalSettings()))));
        ImageCacheService cache = AppTestSupport.inject(ImageCacheService.class);
        assertTrue(cache.isExists(5, 777, 0) && cache.isExists(7, 777, 0));

        assertOk(SignedInUser.run(intents.createDeleteWorkoutIntent(777)));
        assertNull(user.account.findWorkout(777));
    }

    private static void assertOk(Activity loading) {
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(loading).getResultCode());
    }
}
