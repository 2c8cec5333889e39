package com.lorvidex.micoach.client.ui.microgoals;

import android.app.AlertDialog;
import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

/**
 * Shows the dialogs that tell the user how a goal week went; at most one is open at a time. Showing
 * one records the moment, so the same week is not reported again.
 */
public class GoalProgressDialogHelper {

    private final Context context;

    private final LocalSettingsService localSettingsService;

    private AlertDialog dialog;

    /**
     * @param context the activity the dialogs are shown on
     * @param localSettingsService keeps when a goal week was last reported
     */
    @Inject
    public GoalProgressDialogHelper(Context context, LocalSettingsService localSettingsService) {
        this.context = context;
        this.localSettingsService = localSettingsService;
    }

    /**
     * The endurance goal's week was completed.
     * 
     * @param progress the week's progress, percent
     */
    public void showGoalPerfectDialog(int progress) {
        show(R.string.goal_dialog_perfect_title, R.string.goal_dialog_perfect_message, progress);
    }

    /**
     * This week's goal was reached.
     * 
     * @param progress the week's progress, percent
     */
    public void showAchievedDialog(int progress) {
        show(R.string.goal_dialog_achieved_title, R.string.goal_dialog_achieved_message, progress);
    }

    /**
     * Last week's goal was nearly reached.
     * 
     * @param progress last week's progress, percent
     */
    public void showAlmostThereDialog(int progress) {
        show(R.string.goal_dialog_almost_there_title, R.string.goal_dialog_almost_there_message, progress);
    }

    /**
     * Last week's goal was missed.
     * 
     * @param progress last week's progress, percent
     */
    public void showGoalEndedDialog(int progress) {
        show(R.string.goal_dialog_ended_title, R.string.goal_dialog_ended_message, progress);
    }

    /**
     * Closes the dialog shown, if any.
     */
    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    private void show(int titleId, int messageId, int progress) {
        cancel();
        localSettingsService.setLastWeekMicrogoalProgressNotificationTS(System.currentTimeMillis());
        dialog = new AlertDialog.Builder(context).setTitle(titleId)
                .setMessage(context.getString(messageId, progress)).setPositiveButton(android.R.string.ok, null).show();
    }
}
