package com.lorvidex.micoach.client.service.net.communication.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.ui.LoadingScreen;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.stubserver.Store;

/** The server errors the sync handles: an error code in a legacy answer, an expired token, a failed upload segment. */
@RunWith(RobolectricTestRunner.class)
public class ServerErrorPathsTest {

    private static final long TS = 1700000000000L;

    private SignedInUser user;
    private LoadingScreenIntentFactory intents;
    private Context context;

    @Before
    public void setUp() throws Exception {
        user = new SignedInUser();
        intents = AppTestSupport.inject(LoadingScreenIntentFactory.class);
        context = AppTestSupport.inject(Context.class);
    }

    @After
    public void tearDown() {
        user.server.stop();
    }

    @Test
    public void legacyErrorCodeIsShownAndRetrySucceeds() throws Exception {
        user.server.getStore().failNext(9, 42, 4);
        final LoadingScreen sync = Robolectric.buildActivity(LoadingScreen.class, intents.createCompleteSyncIntent(context))
                .setup().get();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(texts(alert.getWindow().getDecorView()).contains("(42)"));
        assertFalse(sync.isFinishing());

        alert.findViewById(R.id.okButton).performClick();
        AppTestSupport.waitUntil(() -> sync.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(sync).getResultCode());
    }

    @Test
    public void expiredTokenIsRenewedOnceAndCallRepeated() throws Exception {
        synchronized (user.server.getStore()) {
            Store.Workout held = new Store.Workout();
            held.id = 321;
            held.ts = TS;
            held.publicPageUrl = "http://127.0.0.1/public/workouts/321";
            user.account.workouts.add(held);
        }
        user.server.getStore().expireAccessTokens();
        LoadingScreen loading = SignedInUser.run(intents.getPublicWorkoutIntent(321));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(loading).getResultCode());
        assertEquals("http://127.0.0.1/public/workouts/321", Shadows.shadowOf(loading).getResultIntent().getStringExtra("StringArg1"));
    }

    @Test
    public void failedSegmentLeavesWorkoutForNextSync() throws Exception {
        SignedInUser.saveLocalRun(TS);
        user.server.getStore().failNext(3, 7, 4);
        LoadingScreen failed = Robolectric.buildActivity(LoadingScreen.class, intents.createCompleteSyncIntent(context))
                .setup().get();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("(7)"));
        CompletedWorkoutService workouts = AppTestSupport.inject(CompletedWorkoutService.class);
        assertEquals(WorkoutStatus.SAVED, workouts.findWorkoutByTimestamp(TS).getWorkoutStatus());
        assertTrue(user.account.workouts.isEmpty());
        failed.finish();

        SignedInUser.run(intents.createCompleteSyncIntent(context));
        assertEquals(2, user.account.workouts.get(0).records().size());
        assertEquals(WorkoutStatus.SYNCRONIZED, workouts.findWorkoutByTimestamp(TS).getWorkoutStatus());
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
