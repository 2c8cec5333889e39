/*
 * Runs one server communication task built from the launching intent and shows its progress until
 * it succeeds, fails or is cancelled. onCreate first checks that SD-card media storage is present.
 * setUpUI then reads the retry flag and builds a StatusHandler, and createStartCommunicationTask
 * passes the intent and that handler to the task factory. The task reports back through the
 * handler: progress and status lines reach the two text views on the UI thread, and success runs
 * an optional completion task before finishing with RESULT_OK. Errors either reset the account and
 * restart the app, or open a retry or OK alert through onFail.
 */
package com.lorvidex.micoach.client.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ErrorCodeExtractor;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.widget.WidgetService;
import com.lorvidex.micoach.client.store.service.AccountResetService;
import com.lorvidex.micoach.client.store.util.SDCardUtil;
import com.lorvidex.micoach.client.ui.alert.AlertDialogFactory;
import com.lorvidex.micoach.client.ui.common.BaseActivity;
import com.lorvidex.micoach.client.util.ExitUtil;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.service.net.factory.ServerCommunicationTaskFactory;
import com.lorvidex.micoach.tasks.CompletionTask;
import com.lorvidex.micoach.tasks.CompletionTaskListener;
import com.lorvidex.micoach.tasks.UpdatePhoneCalendar;
import com.lorvidex.micoach.ui.startup.SplashActivity;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import java.io.IOException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * Displays progress of server comunication tasks and displays appropriate alert messages if errors occur. <br>
 * Requires an intent parameter where the communication task factory can extract proper communication task for given communication process name
 */
public class LoadingScreen extends BaseActivity
{
    /**
     * Result code one above RESULT_FIRST_USER, so it cannot collide with the platform's RESULT_OK
     * and RESULT_CANCELED codes.
     */
    public static final int RESULT_FAILED = RESULT_FIRST_USER + 1;

    /** Intent extra telling whether a failed task may be retried */
    public static final String RETRIABLE_KEY = "repeatable";

    /** If we need to disable backpress functionality **/
    public static final String FLAG_BACK_PRESS_DISABLE = "BackPressdisable";

    /**
     * Builds the cancelable retry alert and the single-button OK alerts used by onFail and the SD
     * card check.
     */
    @Inject
    private AlertDialogFactory alertDialogFactory;

    /**
     * Tells onCreate whether media is stored on the SD card, in which case a card must be present
     * before any task starts.
     */
    @Inject
    private ConditionService conditionService;

    /**
     * Supplies the title used for error alerts.
     */
    @Inject
    private Client client;

    /**
     * Called when the server reports INACTIVE_ACTIVATION_CODE, just before the application is
     * restarted.
     */
    @Inject
    @Named("AppAccountResetService")
    private AccountResetService accountResetService;

    /**
     * Decides whether a task is started or the no-Internet alert is shown instead.
     */
    @Inject
    private NetworkStatusService networkStatusService;

    /** Communication task factory */
    @Inject
    private ServerCommunicationTaskFactory communicationTaskFactory;

    /**
     * Handed to the UpdatePhoneCalendar completion task that runs after a sync process.
     */
    @Inject
    private Provider<PlanService> planServiceProvider;

    /** Error code extractor */
    @Inject
    private ErrorCodeExtractor errorCodeExtractor;

    /**
     * Asked to do its post-sync work after success and after cancellation.
     */
    @Inject
    private WidgetService widgetService;

    /**
     * Shows the task title followed by the percent-complete text; it is rewritten on each progress
     * change.
     */
    @InjectView(R.id.loading_screen_txtTitle)
    private TextView screenTitle;

    /**
     * Shows the latest status line reported by the running task.
     */
    @InjectView(R.id.loading_screen_txtState)
    private TextView loadingState;

    /** Logger for this class */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /** Current progress of the communication task */
    private int progress;

    /** Currently running communication task */
    private AbstractServerCommunicationTask<?> communicationTask;

    /** true if task is cancelled and there will be no more UI changes */
    private boolean canceled;

    /** Can failed message be retried **/
    private boolean retriable = true;

    /**
     * Title for error alerts, taken from the client in setUpUI; showNoInternetDialog swaps in the
     * network error title while it builds its alert.
     */
    private String errorStateString;

    /**
     * Receives every callback of the communication task and holds the optional completion task; it
     * stays null when setUpUI never ran.
     */
    private StatusHandler statusHandler;

    /**
     * When true, set from the FLAG_BACK_PRESS_DISABLE extra, back presses are ignored entirely.
     */
    private boolean backpressDisable;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read before the SD card branch, so onBackPressed honours it on both paths.
        this.backpressDisable = this.getIntent().getBooleanExtra(FLAG_BACK_PRESS_DISABLE, false);
        // When media lives on the SD card and none is mounted, no task is started: the alert's
        // button cancels the result and closes every activity.
        if (conditionService.mediaStorageLocationIsSDCard() && !SDCardUtil.hasSDCard())
        {
            Dialog dialog = alertDialogFactory.createOkAlertDialog(errorStateString, getString(R.string.InsertSdCardMessage),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            setResult(RESULT_CANCELED, getIntent());
                            LoadingScreen.this.finish();
                            ExitUtil.closeAllActivity(LoadingScreen.this);
                        }
                    });
            dialog.show();
        }
        else
        {
            // The handler must exist before the task is created, because the factory receives
            // statusHandler.
            setUpUI();
            createStartCommunicationTask();
        }
    }

    /**
     * The layout is inflated before any view is touched. RETRIABLE_KEY is read with the current
     * value (true) as its default, so an intent without the extra allows retries.
     */
    private void setUpUI()
    {
        setContentView(R.layout.old_server_communication_screen);
        errorStateString = client.getCommErrorStateString();
        createStatusHandler();
        retriable = getIntent().getBooleanExtra(RETRIABLE_KEY, retriable);
    }

    /**
     * If device is online create and start new communication task otherwise show no Internet error alert
     */
    private void createStartCommunicationTask()
    {
        if (networkStatusService.isOnline(getApplicationContext()))
        {
            // A new task is created on every call, so a retry from the failure alert runs a fresh
            // task built from the same intent.
            communicationTask = communicationTaskFactory.createCommunicationTask(getIntent(), statusHandler);
            // Drawn before execution, so the title appears at once with the current progress
            // value, which is 0 on first start.
            updateTitle();
            startCommunicationTask();
        }
        else
        {
            showNoInternetDialog();
        }
    }

    /**
     * Sets up status handler and completion task.
     */
    private void createStatusHandler()
    {
        statusHandler = new StatusHandler();
        // Only the process named SyncProcessManager gets a calendar-update completion task; other
        // processes finish directly on success.
        boolean updatePhoneCalendar = getIntent().getStringExtra("CommProcessName").equals("SyncProcessManager");
        if (updatePhoneCalendar)
        {
            statusHandler.setCompletionTask(new UpdatePhoneCalendar(this, planServiceProvider));
        }
    }

    /**
     * Updates progress message in title view
     */
    private void updateTitle()
    {
        // Joins the task's title and the percent-complete template, then replaces %1 with
        // progress; for example, a progress of 40 puts "40" in place of %1. The result is posted
        // with runOnUiThread, so the view is only touched on the UI thread whichever thread calls
        // this.
        final String messageText =
                UtilsString.paramText(
                        getString(communicationTask.getTitleResourceId()) + " "
                                + getString(R.string.kPercentCompleteStatusStr),
                        "%1",
                        String.valueOf(progress));
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                screenTitle.setText(messageText);
            }
        });
    }

    /**
     * Updates detailed status line on screen
     * 
     * @param message
     *            new status message
     */
    private void updateStateMessage(final String message)
    {
        // Posted like updateTitle, so the status callback can arrive on any thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                loadingState.setText(message);
            }
        });
    }

    private void startCommunicationTask()
    {
        // With no task from the factory, the screen closes at once with RESULT_CANCELED.
        if (communicationTask != null)
        {
            communicationTask.execute();
        }
        else
        {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }

    /**
     * True only when the cause is a ServerCommunicationException carrying the
     * INACTIVE_ACTIVATION_CODE error code; null or any other throwable gives false.
     */
    private boolean accountResetNeeded(Throwable cause)
    {
        boolean retval = false;

        if (cause != null && cause instanceof ServerCommunicationException)
        {
            int resetedAccError = ServerCommunicationErrorCodes.INACTIVE_ACTIVATION_CODE.getErrorCode();
            retval = ((ServerCommunicationException) cause).hasErrorCode(resetedAccError);
        }
        return retval;
    }

    /**
     * Stores the default locale in OurApplication.s_Locale and applies it to the base context's
     * resources before launching the splash screen; this activity then finishes.
     */
    private void restartApplication()
    {
        OurApplication.s_Locale = Locale.getDefault();

        Configuration config = new Configuration();
        config.locale = OurApplication.s_Locale;

        getBaseContext().getResources()
                .updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        startActivity(SplashActivity.createSplashIntent(getApplicationContext(), true));
        finish();
    }

    /**
     * The alert text is the string for alertId followed by the extracted error codes in
     * parentheses. A retriable failure gets a cancelable alert whose button restarts the task;
     * otherwise an OK alert ends the screen with RESULT_CANCELED once it is dismissed.
     */
    private void onFail(int alertId, Throwable cause)
    {
        String message = getString(alertId) + " (" + errorCodeExtractor.getErrorCodes(cause) + ")";

        if (retriable)
        {
            Dialog dialog =
                    alertDialogFactory.createCancelableAlertDialog(errorStateString, message,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // The online check runs again here, so a device that is still
                                    // offline just gets the no-Internet alert again.
                                    createStartCommunicationTask();
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnCancelListener()
                            {
                                @Override
                                public void onCancel(DialogInterface dialog)
                                {
                                    setResult(RESULT_CANCELED, getIntent());
                                    LoadingScreen.this.finish();
                                }
                            });
            // No dialog is shown for an activity that is already finishing.
            if (isFinishing() == false)
            {
                dialog.show();
            }
        }
        else
        {
            Dialog dialog = alertDialogFactory.createOkAlertDialog(errorStateString, message, null);
            // The dismiss listener, not a button listener, ends the screen, so every way of
            // closing the alert has the same effect.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    setResult(RESULT_CANCELED, getIntent());
                    LoadingScreen.this.finish();
                }
            });
            if (isFinishing() == false)
            {
                dialog.show();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        if (!backpressDisable)
        {
            // statusHandler is null when the SD card alert was shown instead of running setUpUI.
            CompletionTask complTask = statusHandler != null ? statusHandler.getCompletionTask() : null;
            if (complTask != null)
            {
                complTask.cancel();
            }

            // communicationTask is null when the device was offline at start or the SD card was
            // missing, so it is cancelled only when present.
            if (communicationTask != null)
            {
                communicationTask.cancel(true);
            }

            // Unlike the other cancel paths, this result carries no intent data.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Forces retriable so the alert offers a retry, and passes a bare IOException so the error
     * code extractor has a cause. The network title is in effect only while onFail builds the
     * alert; afterwards errorStateString is set to an empty string.
     */
    private void showNoInternetDialog()
    {
        retriable = true;
        errorStateString = getResources().getString(R.string.network_error_alert_title) + "\n";
        onFail(R.string.network_error_alert_message, new IOException());
        errorStateString = "";
    }

    /**
     * Passes task callbacks to the activity. A success with a completion task takes two steps: the
     * task runs with this handler as its listener, and onCompletionTaskFinished then ends the
     * screen.
     */
    private class StatusHandler implements ServerCommStatusHandler, CompletionTaskListener
    {
        private CompletionTask completionTask;

        public void setCompletionTask(CompletionTask completionTask)
        {
            this.completionTask = completionTask;
        }

        public CompletionTask getCompletionTask()
        {
            return completionTask;
        }

        @Override
        public void processStatusChanged(String statusLineForProgressStep)
        {
            updateStateMessage(statusLineForProgressStep);
        }

        private void onCompletedAllTasks()
        {
            // RESULT_OK with the original intent; the widget work is triggered after finish() is
            // requested.
            setResult(RESULT_OK, getIntent());
            finish();
            widgetService.doPostSyncWork();
        }

        @Override
        public <T extends ServerCommunicationTaskResult> void onSucess(T dataToTransfer)
        {
            logger.debug("Communication successful");

            // With a completion task, finishing waits until that task reports back through
            // onCompletionTaskFinished.
            if (completionTask != null)
            {
                completionTask.run(this);
            }
            else
            {
                onCompletedAllTasks();
            }
        }

        @Override
        public void onProgressChanged(int percent)
        {
            // Stored on the activity, so updateTitle and any retried task read the same value.
            progress = percent;
            updateTitle();
        }

        @Override
        public void onError(int alertId, Throwable t)
        {
            // After onCancelled, errors are ignored, so no alert appears over a closing screen.
            if (!canceled)
            {
                logger.error("Error running process, error {}", getString(alertId));
                logger.error("Error during process:", t);

                // When there is a wrapped cause, it decides both the account-reset check and the
                // retry flag; for example, a wrapper around a ServerCommunicationException is
                // judged by the inner exception.
                Throwable cause = t;
                if (t != null && t.getCause() != null)
                {
                    cause = t.getCause();
                }

                boolean accountResetNeeded = accountResetNeeded(cause);

                if (!accountResetNeeded)
                {
                    setUpRetryable(cause);
                    onFail(alertId, cause);
                }
                else
                {
                    // This order makes the reset run before the splash screen is launched.
                    accountResetService.reset();
                    restartApplication();
                }

            }
        }

        /**
         * Only a ServerCommunicationException changes retriable; any other cause leaves the
         * previous value, which is the intent's value or true.
         */
        private void setUpRetryable(Throwable cause)
        {
            if (cause != null && cause instanceof ServerCommunicationException)
            {
                retriable = ((ServerCommunicationException) cause).isRetriable();
            }
        }

        @Override
        public void onCancelled()
        {
            // The screen is marked canceled first, so a later onError does nothing.
            canceled = true;
            setResult(RESULT_CANCELED, getIntent());
            widgetService.doPostSyncWork();
            finish();
        }

        /**
         * Intermediate completion-task updates are not shown on this screen.
         */
        @Override
        public void onCompletionTaskUpdate(String title, String text)
        {}

        /**
         * The error text is ignored; the screen still finishes with RESULT_OK.
         */
        @Override
        public void onCompletionTaskFinished(String error)
        {
            onCompletedAllTasks();
        }
    }
}
