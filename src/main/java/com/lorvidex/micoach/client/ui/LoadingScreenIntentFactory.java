/*
 * Builds the intents that start LoadingScreen for the different server processes. Each method
 * forwards to the injected SyncIntentFactory with LoadingScreen.class as the activity to start;
 * only the restore-workout intent is changed here. LoadingScreen later passes that same intent to
 * its task factory.
 */
package com.lorvidex.micoach.client.ui;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadImageTaskConfiguration;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.service.net.factory.SyncIntentFactory;
import com.google.inject.Inject;

public class LoadingScreenIntentFactory
{

    /**
     * Must be injected before any create method is called, since every one of them forwards to it.
     */
    @Inject
    private SyncIntentFactory syncIntentFactory;

    /**
     * Target activity for every intent, fixed in the constructor.
     */
    private Class<?> clazz;

    public LoadingScreenIntentFactory()
    {
        clazz = LoadingScreen.class;
    }

    public Intent createCompleteSyncIntent(Context context)
    {
        return syncIntentFactory.createCompleteSyncIntent(context, clazz);
    }

    public Intent createLoginIntent(Context context, String email, String passwd)
    {
        return syncIntentFactory.createLoginIntent(context, clazz, email, passwd);
    }

    public Intent createGetActivationCodeIntent(Context context)
    {
        return syncIntentFactory.createGetActivationCodeIntent(context, clazz);
    }

    public Intent createDeleteWorkoutIntent(int workoutID)
    {
        return syncIntentFactory.createDeleteWorkoutIntent(clazz, workoutID);
    }

    public Intent createDownloadImageIntent(DownloadImageTaskConfiguration configuration)
    {
        return syncIntentFactory.createDownloadImageIntent(clazz, configuration);
    }

    public Intent createRestoreWorkoutFromServer(Context ctx, int completedWorkoutID)
    {
        Intent intent = syncIntentFactory.createRestoreWorkoutFromServer(ctx, clazz, completedWorkoutID);
        // Only this method adds a Title extra, filled with the localised downloading-image string.
        intent.putExtra("Title", ctx.getResources().getString(R.string.kDownloadingImageStr));
        return intent;
    }

    public Intent createDownloadWorkoutData(Context ctx, CompletedWorkout workout)
    {
        return syncIntentFactory.createDownloadWorkoutData(ctx, clazz, workout);
    }

    public Intent createDownloadNarrationFile(Integer narrationFileId, boolean isUpdate)
    {
        return syncIntentFactory.createDownloadNarrationFile(clazz, narrationFileId, isUpdate);
    }

    public Intent createDownloadChartsIntent(DownloadImageTaskConfiguration configuration)
    {
        return syncIntentFactory.createDownloadChartsIntent(clazz, configuration);
    }

    /**
     * Uses createPublicWorkoutFromServer, while getPublicWorkoutIntent below uses the separate
     * getPublicWorkoutFromServer.
     */
    public Intent createPublicWorkoutIntent(int completedWorkoutId)
    {
        return syncIntentFactory.createPublicWorkoutFromServer(clazz, completedWorkoutId);
    }
    
    public Intent getPublicWorkoutIntent(int completedWorkoutId)
    {
        return syncIntentFactory.getPublicWorkoutFromServer(clazz, completedWorkoutId);
    }
    
}
