/*
 * Builds explicit intents that start one server communication process in a caller-chosen activity.
 * Every public method first calls create, which sets the target activity and the process name, and
 * then fills numbered, typed argument slots such as STRING_ARG1, INT_ARG1, LONG_ARG1, BOOL_ARG1
 * and INT_ARRAY_ARG1. A slot means something different for each process, so the task that reads an
 * intent must use the same slot for each value. Methods that take a Context use it; the others use
 * the injected context field, so those need an instance built by the injector. The image and chart
 * intents share their extras through putImageExtras.
 */
package com.lorvidex.micoach.service.net.factory;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.CommunicationConstants;
import com.lorvidex.micoach.client.service.net.communication.task.AuthenticationTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadImageTaskConfiguration;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.google.inject.Inject;

/**
 * Builds the intents that start a server communication process in the given activity class
 * (usually LoadingScreen). Each intent names its process under "CommProcessName" and carries the
 * "StringArg", "IntArg", "LongArg" and "BoolArg" extras that the task of that process reads;
 * ServerCommunicationTaskFactory turns the intent back into the task.
 */
public class SyncIntentFactory
{
    /**
     * Context used for the intents of the methods that take no context.
     */
    @Inject
    private Context context;

    /**
     * Creates the complete sync intent: workout uploads, user data sync and the downloads that
     * follow it.
     *
     * @param ctx the context
     * @param clazz the activity that runs the process
     * @return the intent
     */
    public Intent createCompleteSyncIntent(Context ctx, Class<?> clazz)
    {
        // Only the process name is set, because this process reads no argument slots.
        return create(ctx, clazz, CommunicationConstants.SYNC_PROCESS_MANAGER_PROC_NAME);
    }

    /**
     * Creates the log-in intent: the activation code chain for the given credentials.
     *
     * @param ctx the context
     * @param clazz the activity that runs the process
     * @param email the user's e-mail address
     * @param passwd the user's password
     * @return the intent
     */
    public Intent createLoginIntent(Context ctx, Class<?> clazz, String email, String passwd)
    {
        // The e-mail goes in STRING_ARG1 and the password in STRING_ARG2, and the task reads them
        // from those slots, so swapping the two lines swaps the credentials.
        Intent intent = create(ctx, clazz, CommunicationConstants.GET_ACTIVATION_CODE_FROM_SERVER_PROC_NAME);
        intent.putExtra(CommunicationConstants.STRING_ARG1, email);
        intent.putExtra(CommunicationConstants.STRING_ARG2, passwd);
        return intent;
    }

    /**
     * Creates the activation code intent for a user not linked to a web account.
     *
     * @param ctx the context
     * @param clazz the activity that runs the process
     * @return the intent
     */
    public Intent createGetActivationCodeIntent(Context ctx, Class<?> clazz)
    {
        // Reuses the log-in path, so the same two slots are filled, here with AuthenticationTask's
        // NOT_LINKED_USER and NO_PASSWORD in place of real credentials.
        return createLoginIntent(ctx, clazz, AuthenticationTask.NOT_LINKED_USER, AuthenticationTask.NO_PASSWORD);
    }

    /**
     * Creates the intent that deletes a workout on the server.
     *
     * @param clazz the activity that runs the process
     * @param workoutID the completed workout id on the server
     * @return the intent
     */
    public Intent createDeleteWorkoutIntent(Class<?> clazz, int workoutID)
    {
        // Uses the injected context rather than one from the caller, and puts the server workout
        // id in INT_ARG1.
        Intent intent = create(context, clazz, CommunicationConstants.DELETE_WORKOUT_ON_SERVER_PROC_NAME);
        intent.putExtra(CommunicationConstants.INT_ARG1, workoutID);
        return intent;
    }

    /**
     * Creates the intent that downloads one image.
     *
     * @param clazz the activity that runs the process
     * @param configuration the image to download
     * @return the intent
     */
    public Intent createDownloadImageIntent(Class<?> clazz, DownloadImageTaskConfiguration configuration)
    {
        // Gets the same extras as createDownloadChartsIntent, so only the process name tells the
        // two requests apart.
        return putImageExtras(create(context, clazz, CommunicationConstants.DOWNLOAD_IMAGE_FROM_SERVER_PROC_NAME),
                configuration);
    }

    /**
     * Creates the intent that restores the GPS track of a workout from the server.
     *
     * @param ctx the context
     * @param clazz the activity that runs the process
     * @param completedWorkoutID the completed workout id on the server
     * @return the intent
     */
    public Intent createRestoreWorkoutFromServer(Context ctx, Class<?> clazz, int completedWorkoutID)
    {
        // The id goes in INT_ARG1, the same slot the delete and public-page intents use for their
        // workout ids.
        Intent intent = create(ctx, clazz, CommunicationConstants.RESTORE_WORKOUT_DATA_FROM_SERVER);
        intent.putExtra(CommunicationConstants.INT_ARG1, completedWorkoutID);
        return intent;
    }

    /**
     * Creates the intent that downloads the zone data of a workout.
     *
     * @param ctx the context
     * @param clazz the activity that runs the process
     * @param workout the workout
     * @return the intent
     */
    public Intent createDownloadWorkoutData(Context ctx, Class<?> clazz, CompletedWorkout workout)
    {
        Intent intent = create(ctx, clazz, CommunicationConstants.DOWNLOAD_WORKOUT_DATA_TASK);
        // The int id and the long timestamp go in slots of different types, INT_ARG1 and
        // LONG_ARG1. A null workout throws here before any intent is returned.
        intent.putExtra(CommunicationConstants.INT_ARG1, workout.getCompletedWorkoutId());
        intent.putExtra(CommunicationConstants.LONG_ARG1, workout.getWorkoutTs());
        return intent;
    }

    /**
     * Creates the intent that installs a narration file.
     *
     * @param clazz the activity that runs the process
     * @param narrationFileId the narration id
     * @param isUpdate true if an installed narration is updated
     * @return the intent
     */
    public Intent createDownloadNarrationFile(Class<?> clazz, Integer narrationFileId, boolean isUpdate)
    {
        Intent intent = create(context, clazz, CommunicationConstants.DOWNLOAD_NARRATION_FILE_PROC_NAME);
        // The Integer is unboxed here, so a null id throws NullPointerException.
        intent.putExtra(CommunicationConstants.INT_ARG1, narrationFileId.intValue());
        // Here BOOL_ARG1 marks an update, while in the image intents the same slot carries the
        // metric flag.
        intent.putExtra(CommunicationConstants.BOOL_ARG1, isUpdate);
        return intent;
    }

    /**
     * Creates the intent that downloads the workout charts in both orientations.
     *
     * @param clazz the activity that runs the process
     * @param configuration the chart to download
     * @return the intent
     */
    public Intent createDownloadChartsIntent(Class<?> clazz, DownloadImageTaskConfiguration configuration)
    {
        return putImageExtras(
                create(context, clazz, CommunicationConstants.DOWNLOAD_CHART_IMAGES_FROM_SERVER_PROC_NAME),
                configuration);
    }

    /**
     * Creates the intent that makes the public page of a workout.
     *
     * @param clazz the activity that runs the process
     * @param completedWorkoutId the completed workout id on the server
     * @return the intent
     */
    public Intent createPublicWorkoutFromServer(Class<?> clazz, int completedWorkoutId)
    {
        // Built the same way as getPublicWorkoutFromServer; only the process name differs between
        // them.
        Intent intent = create(context, clazz, CommunicationConstants.MAKE_PUBLIC_WORKOUT_PROC_NAME);
        intent.putExtra(CommunicationConstants.INT_ARG1, completedWorkoutId);
        return intent;
    }

    /**
     * Creates the intent that reads the public page of a workout.
     *
     * @param clazz the activity that runs the process
     * @param completedWorkoutId the completed workout id on the server
     * @return the intent
     */
    public Intent getPublicWorkoutFromServer(Class<?> clazz, int completedWorkoutId)
    {
        Intent intent = create(context, clazz, CommunicationConstants.GET_PUBLIC_WORKOUT_PROC_NAME);
        intent.putExtra(CommunicationConstants.INT_ARG1, completedWorkoutId);
        return intent;
    }

    /**
     * Every intent passes through here, so each one is explicit, aimed at clazz from ctx, and
     * names its process under COMM_PROCESS_NAME before any argument slot is added.
     */
    private Intent create(Context ctx, Class<?> clazz, String processName)
    {
        Intent intent = new Intent(ctx, clazz);
        intent.putExtra(CommunicationConstants.COMM_PROCESS_NAME, processName);
        return intent;
    }

    /**
     * Puts the extras that DownloadImageTask reads.
     */
    private Intent putImageExtras(Intent intent, DownloadImageTaskConfiguration configuration)
    {
        // Each scalar goes in its own numbered slot: type, id, workout order number, speed display
        // preference and zoom level in INT_ARG1 to INT_ARG5.
        intent.putExtra(CommunicationConstants.INT_ARG1, configuration.getImageType());
        intent.putExtra(CommunicationConstants.INT_ARG2, configuration.getId());
        intent.putExtra(CommunicationConstants.INT_ARG3, configuration.getWorkoutOrderNumber());
        intent.putExtra(CommunicationConstants.INT_ARG4, configuration.getSpeedDisplayPref());
        intent.putExtra(CommunicationConstants.INT_ARG5, configuration.getZoomLevel());
        intent.putExtra(CommunicationConstants.BOOL_ARG1, configuration.isMetric());
        // The geometry travels as one array in a fixed order: width, height, left, right, top,
        // bottom. For example, a 480x320 image with 10-pixel margins gives {480, 320, 10, 10, 10,
        // 10}, and index 2 is always the left margin.
        intent.putExtra(CommunicationConstants.INT_ARRAY_ARG1, new int[] {configuration.getImageWidth(),
                configuration.getImageHeight(), configuration.getImageMarginLeft(),
                configuration.getImageMarginRight(), configuration.getImageMarginTop(),
                configuration.getImageMarginBottom()});
        // Returns the same intent it was given, so callers can wrap the result of create directly.
        return intent;
    }
}
