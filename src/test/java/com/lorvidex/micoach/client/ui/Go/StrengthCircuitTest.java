package com.lorvidex.micoach.client.ui.Go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowChoreographer;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import roboguice.activity.RoboFragmentActivity;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.AndroidCoachingService;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.ui.HomeScreenFragmentFactory;
import com.lorvidex.micoach.client.ui.LoadingScreen;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.testsupport.PlansTestSupport;
import com.lorvidex.micoach.ui.go.GoFragment;
import com.lorvidex.stubserver.StubServer;

/** A strength and flexibility circuit chosen on the Go screen, recorded card by card and saved. */
@RunWith(RobolectricTestRunner.class)
public class StrengthCircuitTest {

    private final StubServer server = new StubServer();

    @Rule
    public final TestRule running = AppTestSupport.running(server);

    /** Opens the Go screen and taps the strength workout; returns the intent of the screen it opens. */
    static Intent chooseOnGoScreen() {
        FragmentActivity home = Robolectric.buildActivity(RoboFragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeScreenFragmentFactory.createHomeScreenFragment(GoFragment.TAG)).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) home.findViewById(R.id.fragment_go_lstWorkouts);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof GoFragment.CustomWorkoutBubbleListItem) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                break;
            }
        }
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    /** Goes from the Go screen through the preview to the recording screen and starts the workout. */
    static RecordingScreenSF startFromGoScreen(StubServer server) throws Exception {
        // The sync brings the account's strength workout for today, its movements, media and equipment.
        PlansTestSupport.logIn(server);
        PlansTestSupport.sync();
        Intent preflightIntent = chooseOnGoScreen();
        assertEquals(PreflightSFActivity.class.getName(), preflightIntent.getComponent().getClassName());
        assertEquals(true, preflightIntent.getBooleanExtra(RecordingScreenSF.EXTRA_IS_TODAYS_WORKOUT, false));

        PreflightSFActivity preflight = Robolectric.buildActivity(PreflightSFActivity.class, preflightIntent).setup().get();
        // The equipment line of the preview opens the equipment list.
        View components = preflight.findViewById(android.R.id.list);
        // The workout's bubble spans the preview, not just its background's few pixels.
        assertTrue(preflight.findViewById(R.id.thebubble).getWidth() > components.getWidth() / 2);
        components.measure(0, 0);
        components.layout(0, 0, 480, 4000);
        TextView equipment = (TextView) components.findViewById(R.id.TextViewLightGymEquipment);
        assertEquals("Dumbbells", equipment.getText().toString());
        equipment.performClick();
        SFEquipmentListViewController equipmentList = Robolectric.buildActivity(SFEquipmentListViewController.class,
                Shadows.shadowOf(preflight).getNextStartedActivity()).setup().get();
        assertEquals(1, equipmentList.getListView().getAdapter().getCount());
        preflight.findViewById(R.id.ButtonFooter).performClick();
        Intent recordingIntent = Shadows.shadowOf(preflight).getNextStartedActivity();
        assertEquals(RecordingScreenSF.class.getName(), recordingIntent.getComponent().getClassName());

        // The start button pulses for ever: frames run only when the clock moves.
        ShadowChoreographer.setPaused(true);
        RecordingScreenSF screen = Robolectric.buildActivity(RecordingScreenSF.class, recordingIntent).setup().get();
        ComponentName name = new ComponentName(screen, AndroidCoachingService.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(name);
        screen.findViewById(R.id.ButtonStartWorkout).performClick();
        AndroidCoachingService service = Robolectric.buildService(AndroidCoachingService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0)
                .onServiceConnected(name, service.onBind(new Intent(screen, AndroidCoachingService.class)));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The test clock stands still while the looper runs, and a gallery scroll posts itself until
        // its time is up: the cards move without the slide.
        ((SFCardsGallery) screen.findViewById(R.id.sf_cards_gallery)).setAnimationDuration(0);
        return screen;
    }

    @Test
    public void circuitIsRecordedCardByCardAndSaved() throws Exception {
        RecordingScreenSF screen = startFromGoScreen(server);

        // Title, circuit preview, push-up and plank of set 1, of set 2, end of workout.
        SFCardsGallery gallery = (SFCardsGallery) screen.findViewById(R.id.sf_cards_gallery);
        assertEquals(7, gallery.getAdapter().getCount());
        List<Class<?>> shown = new ArrayList<Class<?>>();
        Intent video = null;
        for (int card = 0; card < 7; card++) {
            showFor(gallery, 1);
            assertEquals(card, gallery.getSelectedItemPosition());
            View view = gallery.getSelectedView();
            shown.add(view.getClass());
            if (view instanceof SFExerciseCard) {
                if (video == null) {
                    // The info button turns the card to its back (sets and tips), which closes again.
                    view.findViewById(R.id.ButtonInfo).performClick();
                    screen.findViewById(android.R.id.closeButton).performClick();
                    assertEquals(null, screen.findViewById(android.R.id.closeButton));
                    view.findViewById(R.id.ButtonPlayPause).performClick();
                    video = Shadows.shadowOf(screen).getNextStartedActivity();
                }
                View timer = view.findViewById(R.id.timerButton);
                if (timer != null) {
                    // A timed set: the check is enabled once the timer has run down.
                    timer.performClick();
                    showFor(gallery, 40);
                }
                // Marking the set done moves on to the next card by itself.
                View check = view.findViewById(android.R.id.toggle);
                assertEquals(true, check.isEnabled());
                check.performClick();
            } else if (card < 6) {
                gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            }
        }
        assertEquals(Arrays.<Class<?>>asList(SFComponentTitleCard.class, SFCircuitPreviewCard.class, SFExerciseCard.class,
                SFExerciseCard.class, SFExerciseCard.class, SFExerciseCard.class, SFCaboose.class), shown);

        screen.findViewById(R.id.ButtonFinish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        Intent summary = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(FinishedStatsSummaryScreen.class.getName(), summary.getComponent().getClassName());
        CompletedWorkout saved = AppTestSupport.inject(CompletedWorkoutService.class)
                .findWorkoutByTimestamp(summary.getLongExtra("workout_ts", 0));
        // Every set is stored as done with what was prescribed: 12 reps at 20 kg, or 30 seconds.
        assertSetsDone(saved, 0);

        // Saving from the summary marks the workout saved.
        FinishedStatsSummaryScreen summaryScreen = Robolectric.buildActivity(FinishedStatsSummaryScreen.class, summary)
                .setup().get();
        summaryScreen.findViewById(R.id.ButtonFooter).performClick();
        SaveWorkout save = Robolectric.buildActivity(SaveWorkout.class,
                Shadows.shadowOf(summaryScreen).getNextStartedActivity()).setup().get();
        save.findViewById(R.id.ButtonFooter).performClick();
        assertEquals(WorkoutStatus.SAVED, AppTestSupport.inject(CompletedWorkoutService.class)
                .findWorkoutByTimestamp(saved.getWorkoutTs()).getWorkoutStatus());
        // Saving goes on to the sync, which uploads the workout and replaces it by the server's copy: the same sets, as
        // the app uploaded them (-1 where a set has no reps, time or load). The sync's screen waits for the clock to move.
        Intent sync = Shadows.shadowOf(save).getNextStartedActivity();
        assertEquals(LoadingScreen.class.getName(), sync.getComponent().getClassName());
        LoadingScreen syncing = Robolectric.buildActivity(LoadingScreen.class, sync).setup().get();
        AppTestSupport.waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return syncing.isFinishing();
        });
        CompletedWorkout back = AppTestSupport.inject(CompletedWorkoutService.class)
                .findWorkoutByTimestamp(saved.getWorkoutTs());
        assertEquals(WorkoutStatus.SYNCRONIZED, back.getWorkoutStatus());
        assertSetsDone(back, -1);

        // The video the first card's play button asked for names the push-up (its screen is landscape).
        RuntimeEnvironment.setQualifiers("+land");
        SFPreflightVideoViewActivity videoScreen = Robolectric.buildActivity(SFPreflightVideoViewActivity.class, video)
                .setup().get();
        assertEquals("Push-up", ((TextView) videoScreen.findViewById(R.id.TextViewTitle)).getText().toString());
    }

    @Test
    public void timedSetCanBeCheckedOnlyOnceItsTimerHasRunDown() throws Exception {
        SFCardsGallery gallery = (SFCardsGallery) startFromGoScreen(server).findViewById(R.id.sf_cards_gallery);
        for (int card = 0; card < 3; card++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View plank = gallery.getSelectedView();
        View check = plank.findViewById(android.R.id.toggle);
        assertEquals(true, check.isEnabled());
        plank.findViewById(R.id.timerButton).performClick();
        // Five seconds to get ready, then the 30 seconds of the set.
        showFor(gallery, 20);
        assertEquals(false, check.isEnabled());
        showFor(gallery, 20);
        assertEquals(true, check.isEnabled());
    }

    /** Asserts the 4 sets done: 12 push-ups at 20 kg or a 30 s plank, none where a set has no reps, time or load. */
    private static void assertSetsDone(CompletedWorkout workout, int none) {
        int done = 0;
        for (TrainingComponent tc : workout.getSfTrainingComponents()) {
            for (Circuit c : tc.getCircuits()) {
                for (Movement m : c.getMovements()) {
                    boolean reps = m.getMovementId() == 31;
                    for (MovementSet set : m.getMovementSets()) {
                        assertEquals(reps ? 12 : none, set.getCompletedReps());
                        assertEquals(reps ? 20000 : none, set.getCompletedLoad());
                        assertEquals(reps ? none : 30, set.getCompletedTime());
                        done++;
                    }
                }
            }
        }
        assertEquals(4, done);
    }

    /** Lets the seconds pass while the screen shows the view (the test's window never draws by itself). */
    private static void showFor(View view, int seconds) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < seconds * 4; i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            view.draw(canvas);
        }
    }
}
