/*
 * Maps the process name carried in an intent's extras to a new server communication task.
 * createCommunicationTask reads the name and the whole extras bundle from the intent and compares
 * the name against a fixed chain of CommunicationConstants. It then builds the one matching task
 * with the injected Context, the caller's status handler and that bundle, and returns it unstarted
 * for the caller to run. The context field is filled by Guice injection, so instances must come
 * from the injector; one made with new would hand every task a null context.
 */
package com.lorvidex.micoach.service.net.factory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.client.CommunicationConstants;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.CompleteSyncTask;
import com.lorvidex.micoach.client.service.net.communication.task.CreatePublicWorkoutPageURLV3Task;
import com.lorvidex.micoach.client.service.net.communication.task.DeleteWorkoutOnServerTask;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadImageTask;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadNarrationFileTask;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadWorkoutChartsTask;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadWorkoutDataTask;
import com.lorvidex.micoach.client.service.net.communication.task.GetActivationCodeTask;
import com.lorvidex.micoach.client.service.net.communication.task.GetPublicWorkoutPageURLV3Task;
import com.lorvidex.micoach.client.service.net.communication.task.PasswordResetTask;
import com.lorvidex.micoach.client.service.net.communication.task.RestoreWorkoutDataTask;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates the server communication task that an intent of SyncIntentFactory names in its
 * "CommProcessName" extra; the intent's extras become the task's data. Tasks are created with the
 * injected context, the activity that runs them, since some tasks hand their result back through
 * that activity's intent.
 */
public class ServerCommunicationTaskFactory
{
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Inject
    private Context context;

    /**
     * Creates the task for the process named in the intent.
     *
     * @param intent the intent with the process name and the task's extras
     * @param handler the handler told of the task's progress and result
     * @return the task, not yet started, or null if the process name is unknown
     */
    public AbstractServerCommunicationTask<?> createCommunicationTask(Intent intent, ServerCommStatusHandler handler)
    {
        // getStringExtra returns null when the extra is missing. Each equals call is made on a
        // constant, so a null name falls through every branch to the warning instead of throwing.
        String processName = intent.getStringExtra(CommunicationConstants.COMM_PROCESS_NAME);
        // If the intent has no extras, getExtras gives null, but the process name is then null
        // too, so no task is ever built with a null bundle.
        Bundle data = intent.getExtras();
        AbstractServerCommunicationTask<?> task = null;
        // The branches are tested in order and the first match wins. If two constants ever held
        // the same value, the later branch could never be reached.
        if (CommunicationConstants.SYNC_PROCESS_MANAGER_PROC_NAME.equals(processName))
        {
            // Example: an intent whose process-name extra equals SYNC_PROCESS_MANAGER_PROC_NAME
            // yields a CompleteSyncTask whose data is that intent's full extras bundle.
            task = new CompleteSyncTask(context, handler, data);
        }
        else if (CommunicationConstants.GET_ACTIVATION_CODE_FROM_SERVER_PROC_NAME.equals(processName))
        {
            task = new GetActivationCodeTask(context, handler, data);
        }
        else if (CommunicationConstants.RESET_PASSWORD.equals(processName))
        {
            task = new PasswordResetTask(context, handler, data);
        }
        else if (CommunicationConstants.DELETE_WORKOUT_ON_SERVER_PROC_NAME.equals(processName))
        {
            task = new DeleteWorkoutOnServerTask(context, handler, data);
        }
        else if (CommunicationConstants.DOWNLOAD_IMAGE_FROM_SERVER_PROC_NAME.equals(processName))
        {
            task = new DownloadImageTask(context, handler, data);
        }
        else if (CommunicationConstants.DOWNLOAD_CHART_IMAGES_FROM_SERVER_PROC_NAME.equals(processName))
        {
            task = new DownloadWorkoutChartsTask(context, handler, data);
        }
        else if (CommunicationConstants.DOWNLOAD_NARRATION_FILE_PROC_NAME.equals(processName))
        {
            task = new DownloadNarrationFileTask(context, handler, data);
        }
        else if (CommunicationConstants.RESTORE_WORKOUT_DATA_FROM_SERVER.equals(processName))
        {
            task = new RestoreWorkoutDataTask(context, handler, data);
        }
        else if (CommunicationConstants.DOWNLOAD_WORKOUT_DATA_TASK.equals(processName))
        {
            task = new DownloadWorkoutDataTask(context, handler, data);
        }
        else if (CommunicationConstants.MAKE_PUBLIC_WORKOUT_PROC_NAME.equals(processName))
        {
            task = new CreatePublicWorkoutPageURLV3Task(context, handler, data);
        }
        else if (CommunicationConstants.GET_PUBLIC_WORKOUT_PROC_NAME.equals(processName))
        {
            task = new GetPublicWorkoutPageURLV3Task(context, handler, data);
        }
        else
        {
            // An unknown name is only logged. The method then returns null, so callers must check
            // the result before starting it.
            logger.warn("No communication task for process {}", processName);
        }
        return task;
    }
}
