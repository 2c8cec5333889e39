/*
 * Shares a synchronized workout from its history summary screen and checks the send chooser that
 * results. The server holds workout 321, and the local database holds a synced row with the same
 * id and timestamp. A fake plain-text handler is registered so that a send has a target. Clicking
 * share starts the loading screen for a result; the test runs it, hands its result back to the
 * summary screen, and expects a chooser wrapping ACTION_SEND whose text ends with a space and the
 * server's public page link.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.ui.LoadingScreen;
import com.lorvidex.micoach.client.ui.Track.HistoryWorkoutSummaryScreen;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.stubserver.Store;

/** Sharing a synced workout from its summary: the public page link goes out in a send chooser. */
@RunWith(RobolectricTestRunner.class)
public class HistoryWorkoutShareTest {

    @Rule
    public final SignedInUser user = new SignedInUser();

    @Test
    public void shareIconSendsPublicPageLink() throws Exception {
        long ts = 1700000000000L;
        synchronized (user.server.getStore()) {
            Store.Workout held = new Store.Workout();
            held.id = 321;
            held.ts = ts;
            user.account.workouts.add(held);
        }
        CompletedWorkout workout = new CompletedWorkout();
        // The local row must share the server's id 321, since the share asks the server for a page
        // by that id.
        workout.setCompletedWorkoutId(321);
        workout.setWorkoutTs(ts);
        workout.setWorkoutName("Morning run");
        workout.setWorkoutStatus(WorkoutStatus.SYNCRONIZED);
        workout.setStatistics(new WorkoutStatistics());
        AppTestSupport.inject(CompletedWorkoutService.class).save(workout);
        // A mail app on the device that takes plain text.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        // Registers the handler for text/plain sends with the shadow package manager.
        Shadows.shadowOf(AppTestSupport.inject(android.content.Context.class).getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);

        // The summary screen finds the workout by the timestamp extra.
        HistoryWorkoutSummaryScreen screen = Robolectric.buildActivity(HistoryWorkoutSummaryScreen.class,
                new Intent().putExtra(HistoryWorkoutSummaryScreen.WORKOUT_TS_KEY, ts)).setup().get();
        screen.findViewById(R.id.workout_share).performClick();
        ShadowActivity shadow = Shadows.shadowOf(screen);
        // The share click started the publish task for a result; the test takes that intent and
        // runs it to completion.
        ShadowActivity.IntentForResult publish = shadow.getNextStartedActivityForResult();
        LoadingScreen loading = SignedInUser.run(publish.intent);
        // The loading screen's result code and intent are passed back by hand, as onActivityResult
        // would receive them; only then does the summary screen start the chooser.
        shadow.receiveResult(publish.intent, Shadows.shadowOf(loading).getResultCode(),
                Shadows.shadowOf(loading).getResultIntent());

        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String link = user.account.findWorkout(321).publicPageUrl;
        // The text may begin with other wording, but it must end with a space followed by the
        // link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + link));
    }
}
