/*
 * Picks which weekly goal dialog to show, if any, after goal progress has been loaded. It compares
 * a timestamp from local settings with the goal's previous and current week start dates. It then
 * takes either this week's progress or the previous week's final progress and passes it to the
 * injected dialog helper. The helper's cancel runs first on every call.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.content.Context;

import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

import java.util.Calendar;

public class GoalProgressNotification
{

    private static final int ONE_WEEK_IN_MS = 1000 * 60 * 60 * 24 * 7;

    private Context context;
    private GoalProgressDialogHelper goalProgressDialogHelper;

    @Inject
    public GoalProgressNotification(Context context, GoalProgressDialogHelper goalProgressDialogHelper)
    {
        super();
        this.context = context;
        this.goalProgressDialogHelper = goalProgressDialogHelper;
    }

    /**
     * checks and shows GoalProgress status
     * 
     * @param progressInfo - progress info
     * @param localSettingsService - local
     *            {@link com.lorvidex.micoach.persistency.user.LocalSettingsService}
     */
    public void checkAndShowProgressStatus(GoalProgressInfo progressInfo, LocalSettingsService localSettingsService)
    {
        this.cancel();

        // No goal -> exit
        if (progressInfo == null || this.context == null)
        {
            return;
        }

        // The value -1 is handled specially below; other values are compared as milliseconds
        // against the week start dates.
        long lastShownStartDate = localSettingsService.getLastWeekMicrogoalProgressNotificationTS();

        Calendar startDate = progressInfo.getGoal().getPrevStartDate();
        Calendar currentStartDate = progressInfo.getGoal().getCurrentStartDate();
        boolean checkThisWeek = startDate == null; // We do not have prev week
        int progress;

        // The current week is used when there is no previous week, when the stored time already
        // reaches the previous start, or when nothing is stored (-1) and this week is at 100.
        if (startDate == null
                || (lastShownStartDate >= startDate.getTimeInMillis() || (lastShownStartDate == -1 && progressInfo
                        .getCurrentProgress() == 100)))
        {
            // OK we show current week - no prev week or previous week turn off or already runs
            startDate = currentStartDate;
            checkThisWeek = true;
            progress = progressInfo.getCurrentProgress();
        }
        else
        {
            // running current -> get info for previous week
            Calendar tmpCal = (Calendar) currentStartDate.clone();
            // One millisecond before the current start is the previous week's last instant; the
            // clone leaves the goal's own calendar untouched.
            tmpCal.add(Calendar.MILLISECOND, -1);
            progress = progressInfo.getProgressDoneOn(tmpCal);
        }

        // check new
        if (lastShownStartDate < startDate.getTimeInMillis())
        {
            // A dialog appears only for a week start newer than the stored time. This week: 100
            // gives a dialog and anything less gives none. Previous week: 92 gives the
            // almost-there dialog and 60 gives the goal-ended dialog.
            int progressOnFail = progress;

            if (checkThisWeek && progress == 100 && progressInfo.getGoal().getId().equals("Build Endurance"))
            {
                goalProgressDialogHelper.showGoalPerfectDialog(progress);
            }
            else if (checkThisWeek && progress == 100)
            {
                // This week
                goalProgressDialogHelper.showAchievedDialog(progress);
            }
            else if (!checkThisWeek && progressOnFail >= 90)
            {
                // Prev week
                goalProgressDialogHelper.showAlmostThereDialog(progressOnFail);
            }
            else if (!checkThisWeek && progressOnFail < 90)
            {
                // Prev week
                goalProgressDialogHelper.showGoalEndedDialog(progressOnFail);
            }
        }
    }

    public void cancel()
    {
        goalProgressDialogHelper.cancel();
    }

}
