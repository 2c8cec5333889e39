/*
 * Presents the end-of-workout choice between saving and syncing, saving only, or discarding a
 * completed workout. The workout comes from the "workout_ts" extra or, when that extra is absent,
 * from the first workout waiting for upload. The footer button reads the checked list row and
 * branches. Save-and-sync stores the workout as SAVED and opens a sync screen for a result; an OK
 * result reloads the workout, marks it SYNCRONIZED, starts the goal-progress task and routes on.
 * Save-only and discard go through confirmation dialogs first. The isBatelliWorkout flag, set once
 * in onCreate, picks every exit: the history list for those workouts, otherwise the home screen or
 * the post-workout feedback prompt.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.Logging;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfoAsyncTask;
import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.service.util.CompletedWorkoutUtils;
import com.lorvidex.micoach.client.service.util.CrittercismApi;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.Track.view.WorkoutSummaryBarHelper;
import com.lorvidex.micoach.client.ui.alert.AlertDialogFactory;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseListActivity;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.client.ui.microgoals.GoalProgressNotification;
import com.lorvidex.micoach.client.util.SecTruncateUtil;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SaveWorkout extends BaseListActivity
{
    private static final Logger LOGGER = LoggerFactory
            .getLogger(SaveWorkout.class);

    /**
     * Row positions in the options list, in the same order as LIST_ITEM_STRING_RES_IDS; the click
     * handler compares getCheckedItemPosition against these, so reordering the array means
     * renumbering these constants.
     */
    private static final int ITEM_SAVE_AND_SYNC = 0;
    private static final int ITEM_SAVE_ONLY = 1;
    private static final int ITEM_DISCARD = 2;

    /**
     * Matched in onActivityResult; results arriving under any other request code are ignored.
     */
    private static final int START_SYNC_REQUEST_CODE = 100;

    private static final int[] LIST_ITEM_STRING_RES_IDS =
            { R.string.kFinishWorkoutScreenSendStr,
                    R.string.kFinishWorkoutScreenSaveStr,
                    R.string.kFinishWorkoutScreenDiscardStr };

    private WorkoutSummaryBarHelper workoutSummaryBarView;

    private CompletedWorkout completedWorkout;

    /**
     * Captured from the status as loaded, before markAsSaved or refreshCompletedWorkout overwrite
     * it, so later branches still see where the workout came from.
     */
    private boolean isBatelliWorkout;

    /**
     * Replaced by a new task on each checkGoalProgress call.
     */
    private GoalProgressInfoAsyncTask goalProgressInfoAsyncTask;

    @Inject
    private AlertDialogFactory alertDialogFactory;

    @Inject
    private CrittercismApi crittercismApi;

    @Inject
    private LoadingScreenIntentFactory syncIntentFactory;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private CompletedWorkoutService workoutService;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private GoalProgressNotification goalProgressNotification;

    @Inject
    private ConditionService conditionService;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features have to be requested before any content is set, hence before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_save_workout);

        workoutSummaryBarView = new WorkoutSummaryBarHelper(this.getWindow());
        
        AdidasHeaderBar.Init((RelativeLayout) findViewById(R.id.includeAdidasHeader), R.string.kFinishWorkoutTitleStr);
        
        // -1 is the sentinel for "no timestamp passed", which switches to the upload-queue lookup
        // below.
        long workoutTimestamp = getIntent().getLongExtra("workout_ts", -1);

        if (workoutTimestamp == -1) {
            // May return null when nothing is waiting for upload; that case is handled by the null
            // check after the lookup.
            completedWorkout = CompletedWorkoutUtils.getFirstWorkoutToUpload(workoutService);
        } else {
            try {
                completedWorkout = workoutService.findWorkoutByTimestamp(workoutTimestamp);

                // On a miss, the timestamp is logged as a handled exception through crittercismApi
                // and the lookup is retried once with the value passed through
                // SecTruncateUtil.truncateToSeconds.
                if (completedWorkout == null) {
                    crittercismApi.logHandledException(new IllegalStateException("Can't find completed wo for "
                                    + workoutTimestamp));
                    completedWorkout = workoutService.findWorkoutByTimestamp(SecTruncateUtil.truncateToSeconds(workoutTimestamp));
                }

            } catch (DataAccessException e) {
                LOGGER.warn("Error accessing data", e);
                // A storage failure aborts onCreate with an exception, whereas a workout that is
                // simply not found closes the screen quietly below.
                throw new IllegalStateException();
            }
        }

        // Without a workout, after a failed lookup on both tries or with no workout to upload,
        // the screen closes here.
        if (completedWorkout == null) {
            LOGGER.warn("No completed workout found");
            finish();
            return;
        }
        isBatelliWorkout = (completedWorkout.getWorkoutStatus() == WorkoutStatus.DOWNLOADED_FROM_BATELLI);
        workoutSummaryBarView.displayWorkout(completedWorkout, false);
        
        // Rows come from the adapter in array order, so row 0 is save-and-sync, row 1 save-only
        // and row 2 discard.
        setListAdapter(new OptionsAdapter());

        ListView lv = getListView();
        Utilities.preventExcessScrollHack(lv);
        // Pre-selects save-and-sync as the default choice, so pressing the footer without touching
        // the list takes that path.
        lv.setItemChecked(ITEM_SAVE_AND_SYNC, true);

        // Computed once and made final so the click listener can capture it; it only selects which
        // analytics event name is logged.
        final boolean isSfWorkout = conditionService.isWorkoutSf(completedWorkout);

        findViewById(R.id.ButtonFooter).setOnClickListener(
                new View.OnClickListener()
                {

                    @Override
                    public void onClick(View view)
                    {
                        String eventId;
                        if (isSfWorkout) {
                            eventId = "go_save_workout_sf";
                        } else {
                            eventId = "go_save_workout";
                        }

                        // The switch has no default branch, so a position that matches none of the
                        // three constants makes the button do nothing.
                        int checked = getListView().getCheckedItemPosition();

                        switch (checked)
                        {
                        case ITEM_SAVE_AND_SYNC:
                            Logging.FlurryLogSingleParam(eventId, "choice",
                                    "save_sync");
                            // The SAVED status is persisted before the sync screen is started, so
                            // the workout is already stored even if the sync is cancelled.
                            markAsSaved();
                            startSaveAndSync();
                            break;

                        case ITEM_SAVE_ONLY:
                            Logging.FlurryLogSingleParam(eventId, "choice",
                                    "save_only");
                            showConfirmSave();
                            break;

                        case ITEM_DISCARD:
                            Logging.FlurryLogSingleParam(eventId, "choice",
                                    "discard");
                            showConfirmDiscard();
                            break;

                        }
                    }
                });
    }

    @Override
    public void onConfigurationChanged(@SuppressWarnings("unused") Configuration newConfig)
    {
        super.onConfigurationChanged(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only an OK result from the sync request is handled; on cancel or failure the screen
        // stays as it is, with the workout already saved as SAVED.
        if (requestCode == START_SYNC_REQUEST_CODE
                && resultCode == RESULT_OK) {
            // Refresh runs first so the goal check and the routing below work with the synced copy
            // and its coach feedback.
            refreshCompletedWorkout();
            checkGoalProgress();
            LOGGER.info("Sync cardio workout finished with ok.");
            if (isBatelliWorkout) {
                // Only this branch persists the SYNCRONIZED status that refreshCompletedWorkout
                // set in memory.
                saveWorkout();
                showHistory();
            } else {
                showPostWorkoutFeedbackScreen(completedWorkout == null ? null : completedWorkout.getCoachFeedback());
            }
        }
    }

    /**
     * Reloads the workout by its timestamp. If the lookup throws or returns null, the in-memory
     * instance is kept. Either way the status is set to SYNCRONIZED on the object only; nothing is
     * written to storage here.
     */
    private void refreshCompletedWorkout()
    {
        CompletedWorkout syncedCompletedWorkout = null;

        try {
            syncedCompletedWorkout = workoutService
                    .findWorkoutByTimestamp(completedWorkout.getWorkoutTs());
        }
        catch (Exception e) {
            LOGGER.warn("Unable to refresh CompletedWorkout", e);
        }

        if (syncedCompletedWorkout != null) {
            completedWorkout = syncedCompletedWorkout;
        }

        completedWorkout.setWorkoutStatus(WorkoutStatus.SYNCRONIZED);
    }

    /**
     * Sets the status, then persists it through saveWorkout, which only logs a storage failure, so
     * callers continue as if the save succeeded.
     */
    private void markAsSaved()
    {
        completedWorkout.setWorkoutStatus(WorkoutStatus.SAVED);
        saveWorkout();
    }

    /**
     * The outcome of the sync comes back to onActivityResult under START_SYNC_REQUEST_CODE.
     */
    private void startSaveAndSync()
    {
        Intent syncIntent = syncIntentFactory.createCompleteSyncIntent(this
                .getApplicationContext());
        startActivityForResult(syncIntent, START_SYNC_REQUEST_CODE);
    }

    /**
     * On OK, the goal check is started first. Workouts flagged by isBatelliWorkout are then marked
     * SAVED and the history list opens. Other workouts go to the home screen without any status
     * change here. The dialog is dismissed after navigation has started.
     */
    private void showConfirmSave()
    {
        alertDialogFactory.createOkAlertDialog("",
                getString(R.string.kSaveOnlyConfirmationMsgStr),
                new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int which)
                    {
                        checkGoalProgress();
                        if (isBatelliWorkout) {
                            markAsSaved();
                            showHistory();
                        } else {
                            showHomeScreen();
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * A DataAccessException is logged and swallowed, so every caller goes on to navigate
     * regardless of the outcome.
     */
    private void saveWorkout()
    {
        try {
            workoutService.save(completedWorkout);
        }
        catch (DataAccessException e) {
            LOGGER.warn("Can not save workout data.", e);
        }
    }

    /**
     * Runs asynchronously; the override calls the base onSuccess first, then ignores a null info.
     * The notification check runs before setMicrogoalProgress, so the settings service it is given
     * still holds the previously stored progress.
     */
    private void checkGoalProgress()
    {
        goalProgressInfoAsyncTask = new GoalProgressInfoAsyncTask(this)
        {
            @Override
            protected void onSuccess(GoalProgressInfo info)
                    throws Exception
            {
                super.onSuccess(info);
                if (info != null) {
                    showGoalProgressNotification(info);
                    localSettingsService.setMicrogoalProgress(info
                            .getCurrentProgress());
                }
            }
        };
        goalProgressInfoAsyncTask.execute();

    }

    private void showGoalProgressNotification(GoalProgressInfo info)
    {
        goalProgressNotification.checkAndShowProgressStatus(info, localSettingsService);
    }

    private void cancelGoalProgressNotification()
    {
        goalProgressNotification.cancel();
    }

    /**
     * The goal-progress notification is cancelled whenever this activity leaves the foreground,
     * which includes opening the home screen or history from this screen.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        cancelGoalProgressNotification();
    }

    /**
     * On confirm, the workout is removed from storage, and a removal failure is only logged.
     * Navigation then follows the same isBatelliWorkout split as the other exits. No negative
     * listener is passed, so declining just closes the dialog.
     */
    private void showConfirmDiscard()
    {
        alertDialogFactory.createConfirmationDialog("",
                getString(R.string.kDiscardWorkoutAlertMsgStr),
                new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which)
                    {
                        if (completedWorkout != null) {
                            try {
                                workoutService.clear(completedWorkout);
                            }
                            catch (DataAccessException e) {
                                LOGGER.warn("Can not remove workout", e);
                            }
                        }
                        if (isBatelliWorkout) {
                            showHistory();
                        } else {
                            showHomeScreen();
                        }

                    }
                }, null).show();
    }

    /**
     * Each item is a string resource id from LIST_ITEM_STRING_RES_IDS, and its position doubles as
     * its id, so the checked position maps directly onto the ITEM_ constants.
     */
    private class OptionsAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return LIST_ITEM_STRING_RES_IDS.length;
        }

        @Override
        public Object getItem(int position)
        {
            return LIST_ITEM_STRING_RES_IDS[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            CheckedTextView ctv = (CheckedTextView) getLayoutInflater()
                    .inflate(
                            R.layout.old_shrinkable_checked_text_view_list_item,
                            parent, false);
            ctv.setText(LIST_ITEM_STRING_RES_IDS[position]);
            return ctv;
        }

    }

    /**
     * Asks the user whether to review the completed workout in track view;
     * cancelling returns to the home screen.
     */
    public void showPostWorkoutFeedbackScreen(String coachFeedback)
    {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setIcon(0);

        // Without feedback, only the prompt is shown. With feedback, the text is joined with a
        // space and ends in a newline; for example, "Good pace" gives "Good pace " followed by the
        // prompt and "\n".
        if (coachFeedback == null) {
            builder.setMessage(R.string.kJumpToWODetailsNow);
        } else {
            String msg = String.format("%s %s\n",
                    coachFeedback, getResources().getString(R.string.kJumpToWODetailsNow));
            builder.setMessage(msg);
        }

        builder.setPositiveButton(R.string.kYesStr, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int whichButton)
            {
                // Dismiss rather than cancel, so the cancel listener below does not fire and the
                // home screen is not opened on top of the summary.
                dialog.dismiss();
                Logging.FlurryLogSingleParam("go_end_workout_shortcut",
                        "choice", "went_to_track");
                showWorkoutSummary();
            }
        });

        builder.setNegativeButton(R.string.kNoStr, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int whichButton)
            {
                Logging.FlurryLogSingleParam("go_end_workout_shortcut",
                        "choice", "didnt_go_to_track");
                // Cancelling routes through the OnCancelListener, which opens the home screen; the
                // back key takes the same path.
                dialog.cancel();
            }
        });
        Dialog promptUser = builder.create();

        promptUser.setOnCancelListener(new DialogInterface.OnCancelListener()
        {

            @Override
            public void onCancel(@SuppressWarnings("unused") DialogInterface dialog)
            {
                showHomeScreen();
            }
        });

        promptUser.show();
    }

    /**
     * Stores the timestamp in the user settings, then opens the summary with the "afterSave" flag.
     * Only this exit finishes the activity; the home and history exits leave it on the back stack.
     */
    private void showWorkoutSummary()
    {
        long ts = completedWorkout.getWorkoutTs();
        // raw user info key under which the timestamp of the workout summary to show is stored
        localSettingsService.setRawUserInfoLong(6369347107918412502L,
                ts);

        Intent intent = intentFactory.createWorkoutSummaryIntent(this
                .getApplicationContext(), ts);
        intent.putExtra("afterSave", true);
        startActivity(intent);
        finish();
    }

    private void showHomeScreen()
    {
        startActivity(intentFactory.createHomeScreen());
    }

    private void showHistory()
    {
        startActivity(intentFactory.createHistoryListWithClearTop());
    }

}
