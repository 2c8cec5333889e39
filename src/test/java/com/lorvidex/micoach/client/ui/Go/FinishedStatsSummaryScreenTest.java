/*
 * Drives the post-workout screens on a workout recorded by RecordingScreenTest.recordFreeWorkout.
 * Its intent carries the workout_ts timestamp, which is later used to look up the stored workout.
 * Robolectric does not start the next activity by itself, so each test takes the intent the
 * current screen started and builds that activity from it. Where the summary must see a result,
 * the test hands it over with receiveResult. The cases cover saving, the notes entry, the stats
 * entry dialog's range errors, the run score details and a heart rate left empty.
 */
package com.lorvidex.micoach.client.ui.Go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.ui.Track.RunScoreDetailsActivity;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** After the workout: the summary saves the recorded workout and opens the save screen. */
@RunWith(RobolectricTestRunner.class)
public class FinishedStatsSummaryScreenTest {

    @Test
    public void summarySavesWorkoutAndOpensSaveScreen() throws Exception {
        Intent summaryIntent = RecordingScreenTest.recordFreeWorkout();
        FinishedStatsSummaryScreen summary = Robolectric.buildActivity(FinishedStatsSummaryScreen.class, summaryIntent)
                .setup().get();
        // On the summary the footer button leads to SaveWorkout; on SaveWorkout the same id
        // performs the save.
        summary.findViewById(R.id.ButtonFooter).performClick();
        Intent next = Shadows.shadowOf(summary).getNextStartedActivity();
        assertEquals(SaveWorkout.class.getName(), next.getComponent().getClassName());
        SaveWorkout save = Robolectric.buildActivity(SaveWorkout.class, next).setup().get();
        save.findViewById(R.id.ButtonFooter).performClick();
        // 0 is only the default for a missing extra; the recorded timestamp is the key the service
        // finds the workout by.
        long ts = summaryIntent.getLongExtra("workout_ts", 0);
        assertEquals(WorkoutStatus.SAVED,
                AppTestSupport.inject(CompletedWorkoutService.class).findWorkoutByTimestamp(ts).getWorkoutStatus());
        // After saving, SaveWorkout moves on to another screen; the test checks only that it
        // starts one.
        assertNotNull(Shadows.shadowOf(save).getNextStartedActivity());
    }

    @Test
    public void summaryOpensNotesStatsEntryAndRunScore() throws Exception {
        FinishedStatsSummaryScreen summary = Robolectric.buildActivity(FinishedStatsSummaryScreen.class,
                RecordingScreenTest.recordFreeWorkout()).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(summary);
        summary.findViewById(R.id.EditTextNotes).performClick();
        NotesAfterWorkoutEntryScreen notes = Robolectric.buildActivity(NotesAfterWorkoutEntryScreen.class,
                shadow.getNextStartedActivity()).setup().get();
        // The header text confirms that the intent opened the notes screen.
        assertEquals(summary.getString(R.string.kNotesTitleStr), text(notes.findViewById(R.id.TextViewHeaderText)));
        ((TextView) notes.findViewById(R.id.EditTextNotes)).setText("Indoors");
        notes.findViewById(R.id.ButtonDone).performClick();
        // The notes go back to the caller as the result intent's NOTES extra.
        assertEquals("Indoors", Shadows.shadowOf(notes).getResultIntent().getStringExtra(NotesAfterWorkoutEntryScreen.NOTES));

        // A distance of 1000 is rejected, and the error shows 999 as the limit.
        assertEquals(rangeError(summary, "999"), enterStat(summary, R.id.TextViewCrDistance, "1000"));
        // Text that is not a number gets the same range error, here with the stride limit of 9999.
        assertEquals(rangeError(summary, "9999"), enterStat(summary, R.id.TextViewCrStride, "abc"));
        assertEquals(rangeError(summary, "9999"), enterStat(summary, R.id.TextViewCrCalories, "abc"));

        summary.findViewById(R.id.runscore_layout).performClick();
        RunScoreDetailsActivity score = Robolectric.buildActivity(RunScoreDetailsActivity.class,
                shadow.getNextStartedActivity()).setup().get();
        assertEquals(summary.getString(R.string.runScore), text(score.findViewById(R.id.TextViewHeaderText)));
    }

    @Test
    public void heartRateLeftEmptyIsStoredAsZero() throws Exception {
        Intent summaryIntent = RecordingScreenTest.recordFreeWorkout();
        FinishedStatsSummaryScreen summary = Robolectric.buildActivity(FinishedStatsSummaryScreen.class, summaryIntent)
                .setup().get();
        AppTestSupport.tapAtCentre(summary, summary.findViewById(R.id.TextViewCrHeartrate));
        Intent entryIntent = Shadows.shadowOf(summary).getNextStartedActivity();
        StatsEntryDialog entry = Robolectric.buildActivity(StatsEntryDialog.class, entryIntent).setup().get();
        AppTestSupport.tapAtCentre(entry, entry.findViewById(R.id.ButtonSet));
        // Activities built separately get no result delivered between them, so the dialog's result
        // code and intent are passed to the summary by hand. Only after that can the summary store
        // the entered value.
        Shadows.shadowOf(summary).receiveResult(entryIntent, Shadows.shadowOf(entry).getResultCode(),
                Shadows.shadowOf(entry).getResultIntent());
        CompletedWorkout saved = AppTestSupport.inject(CompletedWorkoutService.class)
                .findWorkoutByTimestamp(summaryIntent.getLongExtra("workout_ts", 0));
        // An empty entry ends up as 0, both as the average and as the statistics' total.
        assertEquals(0, saved.getAvgHeartRate());
        assertEquals(0, saved.getStatistics().getTotalHeartRate());
    }

    /** Taps a stat at its centre, types the value, taps Set and returns the error that the entry screen shows. */
    private static String enterStat(FinishedStatsSummaryScreen summary, int statId, String typed) {
        AppTestSupport.tapAtCentre(summary, summary.findViewById(statId));
        StatsEntryDialog entry = Robolectric.buildActivity(StatsEntryDialog.class,
                Shadows.shadowOf(summary).getNextStartedActivity()).setup().get();
        ((TextView) entry.findViewById(R.id.EditText01)).setText(typed);
        AppTestSupport.tapAtCentre(entry, entry.findViewById(R.id.ButtonSet));
        // A rejected value leaves the entry dialog open, so a finishing dialog would mean the
        // input was accepted.
        assertFalse(entry.isFinishing());
        // The error is read from the most recently shown dialog, which must be the one the Set tap
        // just raised.
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.text));
    }

    private static String rangeError(FinishedStatsSummaryScreen summary, String limit) {
        // The error resource holds a literal %1 placeholder. Replacing it with the limit gives the
        // exact message the dialog should show.
        return summary.getString(R.string.kEnterStatsEntryOutOfRangeErrStr).replace("%1", limit);
    }

    private static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }
}
