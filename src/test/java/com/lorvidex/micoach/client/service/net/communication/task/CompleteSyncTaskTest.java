/*
 * Runs the complete sync end to end against the stub server held by the SignedInUser rule. The
 * first test saves a local run and an already-synced fit test, and seeds the server store with a
 * marketing message, a media file and a shoe. It starts the sync from the settings menu, checks
 * what reached the server and what came down, then deletes the local workouts and syncs again to
 * see the run return as synchronized. The second test checks that a run restored this way counts
 * toward the active goal's yellow-zone time. Server data is changed only while holding the store's
 * monitor.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import android.app.Activity;
import android.content.Intent;

import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfoAsyncTask;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UserProfileImage;
import com.lorvidex.micoach.client.service.util.FilePathUtils;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.LoadingScreen;
import com.lorvidex.micoach.client.store.domain.marketing.MarketingMessage;
import com.lorvidex.micoach.persistency.marketing.MarketingMessageService;
import com.lorvidex.micoach.persistency.marketing.ShoeDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.fitness.FitnessTestResultService;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.ui.Settings.SettingsFragment;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.Store;

/** The complete sync from the settings screen: uploads, user data sync, avatar, and the workout back in the next sync's history. */
@RunWith(RobolectricTestRunner.class)
public class CompleteSyncTaskTest {

    /**
     * Fixed workout timestamp in milliseconds; the run is saved under it and later looked up by
     * it.
     */
    private static final long TS = 1700000000000L;

    @Rule
    public final SignedInUser user = new SignedInUser();

    @Test
    public void syncUploadsWorkoutAndFitTestAndBringsWorkoutBack() throws Exception {
        SignedInUser.saveLocalRun(TS);
        // The fit test is placed one day (86400000 ms) before the run.
        saveFitTest(TS - 86400000L);
        // The same bytes serve as the marketing thumbnail and as the media file content, and both
        // are compared byte for byte after the sync.
        byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
        synchronized (user.server.getStore()) {
            Store.Marketing news = new Store.Marketing();
            news.title = "New shoes";
            news.url = "http://127.0.0.1/shop";
            news.thumbnail = png;
            user.server.getStore().marketing.add(news);
            user.server.getStore().media.put("squat.png", png);
            user.account.shoes.put(4, "Trail shoe");
        }
        // Opens home on the settings fragment and picks the sync menu item; the fragment then
        // starts the loading screen, which SignedInUser.run drives until it finishes.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                AppTestSupport.inject(IntentFactory.class).createHomeScreen(SettingsFragment.TAG)).setup().get();
        ((SettingsFragment) home.getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG))
                .onOptionsItemSelected(new RoboMenuItem(R.id.settings_sync));
        LoadingScreen sync = SignedInUser.run(Shadows.shadowOf(home).getNextStartedActivity());

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(sync).getResultCode());
        // Finds the uploaded run on the server through the completed id that the sync wrote back
        // to the local row.
        Store.Workout held = user.account.findWorkout(AppTestSupport.inject(CompletedWorkoutService.class)
                .findWorkoutByTimestamp(TS).getCompletedWorkoutId());
        // The run's readings must arrive on the server as two records.
        assertEquals(2, held.records().size());
        assertEquals(1, user.account.fitnessTests.size());
        // Index 3 of the first uploaded zone row must be 160, the upper bpm bound set in
        // saveFitTest, which shows that the active fit test's zones went up.
        assertEquals(160, user.account.zones.get(0)[3]);
        MarketingMessage message = AppTestSupport.inject(MarketingMessageService.class).listEntities().get(0);
        assertEquals("New shoes", message.getTitle());
        assertArrayEquals(png, message.getThumbnail());
        assertEquals("Trail shoe", AppTestSupport.inject(ShoeDescriptionService.class).findShoeDescriptionById(4).getName());
        SfMediaUrlEntryService media = AppTestSupport.inject(SfMediaUrlEntryService.class);
        // Media ids are the 1-based position of the name in the store's key order; with one entry,
        // squat.png gets id 1.
        int squat = new java.util.ArrayList<String>(user.server.getStore().media.keySet()).indexOf("squat.png") + 1;
        assertArrayEquals(png, Files.readAllBytes(media.getMediaFile(media.findSfMediaUrlEntryById(squat)).toPath()));
        assertTrue(new File(FilePathUtils.convertToRealPath(UserProfileImage.getProfileImagePath(AppTestSupport.inject(FilePathProvider.class)))).exists());

        // Removing every local workout makes the next sync rebuild the run from the server history
        // only.
        AppTestSupport.inject(CompletedWorkoutService.class).removeAll();
        // Runs the same intent again that started the first sync.
        SignedInUser.run(sync.getIntent());
        CompletedWorkout back = AppTestSupport.inject(CompletedWorkoutService.class).findUploadedWorkoutByCompletedId(held.id);
        assertNotNull(back);
        assertEquals(TS, back.getWorkoutTs());
        assertEquals(WorkoutStatus.SYNCRONIZED, back.getWorkoutStatus());
    }

    /** A run that a sync brings back from the server without its data counts toward the week's goal (its data is downloaded). */
    @Test
    public void syncedWorkoutCountsTowardTheGoal() throws Exception {
        // One minute in the past, so the run is set after the goal's start timestamp set on the
        // next line.
        long ts = System.currentTimeMillis() - 60000L;
        AppTestSupport.inject(MicroGoalsService.class).setActiveGoal("Start Moving", "Start Moving 1", ts);
        SignedInUser.saveLocalRun(ts);
        Intent sync = AppTestSupport.inject(LoadingScreenIntentFactory.class)
                .createCompleteSyncIntent(RuntimeEnvironment.getApplication());
        // The first sync uploads the run, removeAll drops it locally, and the second sync brings
        // it back from the server.
        SignedInUser.run(sync);
        AppTestSupport.inject(CompletedWorkoutService.class).removeAll();
        SignedInUser.run(sync);
        // A one-element array lets the anonymous task's callback hand back its result, since the
        // inner class can only capture effectively final locals.
        final GoalProgressInfo[] progress = new GoalProgressInfo[1];
        new GoalProgressInfoAsyncTask(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onSuccess(GoalProgressInfo info) {
                progress[0] = info;
            }
        }.execute();
        // The task completes asynchronously, so the test polls until onSuccess has stored the
        // info.
        AppTestSupport.waitUntil(() -> progress[0] != null);
        // The downloaded readings' time at the run's speed, in the yellow zone of the synced profile, as the phone counts
        // it: a second for the first reading and the five minutes to the second one.
        assertEquals(301, progress[0].getCurrentStats().getTimeInZoneYellow());
    }

    /**
     * Saves an assessment workout as already synchronized with completed id 1, adds a result with
     * one zone, and makes it the active fit test whose zones the sync uploads.
     */
    private void saveFitTest(long ts) throws Exception {
        CompletedWorkout test = SignedInUser.saveLocalWorkout(ts, WorkoutType.ASSESSMENT_WORKOUT, 15);
        test.setWorkoutStatus(WorkoutStatus.SYNCRONIZED);
        test.setCompletedWorkoutId(1);
        AppTestSupport.inject(CompletedWorkoutService.class).save(test);
        FitTestResult result = new FitTestResult(1, 2, 3, 4);
        result.setWorkoutTs(ts);
        MiCoachZone zone = new MiCoachZone();
        zone.setColorID(1);
        // Zone 1 spans speeds 2000 to 3000 and 140 to 160 bpm; the 160 is the value the first test
        // expects back on the server.
        zone.setFastSpeedBoundary(3000);
        zone.setSlowSpeedBoundary(2000);
        zone.setUpperBpmBoundary(160);
        zone.setLowerBpmBoundary(140);
        result.setZones(Arrays.asList(zone));
        AppTestSupport.inject(FitnessTestResultService.class).update(result);
        AppTestSupport.inject(LocalSettingsService.class).setActiveFitTestWorkout(test);
    }
}
