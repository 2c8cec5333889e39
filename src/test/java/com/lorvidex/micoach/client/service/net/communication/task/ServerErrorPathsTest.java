/*
 * Drives full syncs and a public-workout lookup through LoadingScreen against the server started
 * by the SignedInUser rule. Each test makes the server's Store fail chosen calls or expire tokens,
 * then checks what the user sees and what is left locally and on the server. Each test begins
 * signed in, because JUnit runs the rule's before() ahead of setUp. Dialog text is read by walking
 * the dialog's view tree with texts.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.ui.LoadingScreen;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.ui.startup.SplashActivity;
import com.lorvidex.stubserver.Store;

/** The server errors the sync handles: an error code in a legacy answer, an inactive code, an expired token, a failed upload segment. */
@RunWith(RobolectricTestRunner.class)
public class ServerErrorPathsTest {

    /**
     * Timestamp of the local run and of the server-side workout; SignedInUser.saveLocalRun derives
     * its reading times from it.
     */
    private static final long TS = 1700000000000L;

    @Rule
    public final SignedInUser user = new SignedInUser();

    private LoadingScreenIntentFactory intents;
    private Context context;

    @Before
    public void setUp() throws Exception {
        intents = AppTestSupport.inject(LoadingScreenIntentFactory.class);
        context = AppTestSupport.inject(Context.class);
    }

    @Test
    public void legacyErrorCodeIsShownAndRetrySucceeds() throws Exception {
        // Primes the Store so a coming call fails; the middle argument, 42, is the code the error
        // dialog must show.
        user.server.getStore().failNext(9, 42, 4);
        final LoadingScreen sync = Robolectric.buildActivity(LoadingScreen.class, intents.createCompleteSyncIntent(context))
                .setup().get();
        // The sync does not end within the setup call, so the test polls until the error dialog is
        // showing instead of asserting at once.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        // texts joins every TextView's text with newlines, so (?s) lets .* cross them. The code
        // must appear as "(42)" or ",42)", so a longer number such as 142 does not match.
        assertTrue(texts(alert.getWindow().getDecorView()).matches("(?s).*[(,]42\\).*"));
        // While the dialog waits for the user, the screen stays open.
        assertFalse(sync.isFinishing());

        // Confirming the dialog lets the sync carry on, and it then ends with RESULT_OK.
        alert.findViewById(R.id.okButton).performClick();
        AppTestSupport.waitUntil(() -> sync.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(sync).getResultCode());
    }

    @Test
    public void inactiveActivationCodeResetsAccountAndRestarts() throws Exception {
        // Same set-up as the legacy test, but the code 103 takes the inactive path: the account is
        // reset and the app goes back to SplashActivity.
        user.server.getStore().failNext(9, 103, 4);
        LoadingScreen sync = SignedInUser.run(intents.createCompleteSyncIntent(context));
        assertEquals(SplashActivity.class.getName(), Shadows.shadowOf(sync).getNextStartedActivity().getComponent().getClassName());
        // After the reset, no activation code is stored locally.
        assertTrue(TextUtils.isEmpty(AppTestSupport.inject(LocalSettingsService.class).getActivationCode()));
    }

    @Test
    public void expiredTokenIsRenewedOnceAndCallRepeated() throws Exception {
        // The account's workout list is changed while the Store's monitor is held.
        synchronized (user.server.getStore()) {
            Store.Workout held = new Store.Workout();
            held.id = 321;
            held.ts = TS;
            held.publicPageUrl = "http://127.0.0.1/public/workouts/321";
            user.account.workouts.add(held);
        }
        // Every access token issued so far stops being accepted, so the lookup's first authorised
        // request meets an expired token.
        user.server.getStore().expireAccessTokens();
        LoadingScreen loading = SignedInUser.run(intents.getPublicWorkoutIntent(321));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(loading).getResultCode());
        assertEquals("http://127.0.0.1/public/workouts/321", Shadows.shadowOf(loading).getResultIntent().getStringExtra("StringArg1"));
        List<String> requests = user.server.getStore().requests;
        // The last three requests show one token upgrade between two identical GETs: the expired
        // call, one renewal, then the repeat. A second renewal or a missing repeat breaks the
        // match.
        assertEquals(Arrays.asList("GET /v3/Users/" + user.account.userId + "/workouts/321", "POST /v3/OAuth2/UpgradeMobileToken",
                "GET /v3/Users/" + user.account.userId + "/workouts/321"), requests.subList(requests.size() - 3, requests.size()));
    }

    @Test
    public void failedSegmentLeavesWorkoutForNextSync() throws Exception {
        // A SAVED local run with two readings, which the sync must upload.
        SignedInUser.saveLocalRun(TS);
        // Makes an upload call fail with code 7, which the dialog must then show.
        user.server.getStore().failNext(3, 7, 4);
        LoadingScreen failed = Robolectric.buildActivity(LoadingScreen.class, intents.createCompleteSyncIntent(context))
                .setup().get();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).matches("(?s).*[(,]7\\).*"));
        CompletedWorkoutService workouts = AppTestSupport.inject(CompletedWorkoutService.class);
        // The failed upload leaves the workout SAVED, so the next sync picks it up again.
        assertEquals(WorkoutStatus.SAVED, workouts.findWorkoutByTimestamp(TS).getWorkoutStatus());
        // No workout reached the server account.
        assertTrue(user.account.workouts.isEmpty());
        // The first screen is ended before the second sync starts.
        failed.finish();

        SignedInUser.run(intents.createCompleteSyncIntent(context));
        // The two records are the two readings that saveLocalRun stored.
        assertEquals(2, user.account.workouts.get(0).records().size());
        // The status turns SYNCRONIZED only after the upload has gone through.
        assertEquals(WorkoutStatus.SYNCRONIZED, workouts.findWorkoutByTimestamp(TS).getWorkoutStatus());
    }

    /**
     * Collects, depth first, the text of every TextView under view, each followed by a newline;
     * other views add only what their children hold.
     */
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
