/*
 * Downloads the detailed points of one completed workout and replaces its locally stored events
 * with them. init takes the workout id and timestamp from the bundle, and createRequest reports
 * progress and builds the V4 request for that id. The inherited flow then passes the decoded
 * response to processResponse. There the data points and markers get their timestamps updated
 * against the workout timestamp, are merged into one list and are written under the shared
 * LOCK_OBJECT. Failures while saving are rethrown as ServerCommunicationException, and download
 * failures that wrap one get an extra error code.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.WorkoutSummary;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.WorkoutSummaryExtended;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.GetCompletedWorkoutRequestV4;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.GetCompletedWorkoutResponseV4;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.MobileWsRequest;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.WorkoutTimestampConverter;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.ResourceAccessException;

/**
 * Downloads all data points for a single workout and stores them in the database.
 */
public class DownloadWorkoutDataTask extends AbstractOpenApiV2ServerCommunicationTask<GetCompletedWorkoutResponseV4> {

    private static final String SERVICE_PATH = "GetCompletedWorkoutDetails_v4";

    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadWorkoutDataTask.class);

    @Inject
    private WorkoutDataFactory workoutDataFactory;
    /**
     * Named resource ids injected by Guice; statusMessageId is shown when the request is built,
     * and resIdError is used for every error.
     */
    @Inject
    @Named("downloadWorkoutDataStatusId")
    private int statusMessageId;
    @Inject
    @Named("downloadWorkoutDataErrorId")
    private int resIdError;

    /**
     * Built in init and read later by createRequest and doSaveResponse, so init must run first.
     */
    private CompletedWorkout completedWorkout;

    /**
     * Constructor.
     *
     * @param context
     *            {@link Context}
     * @param statusHandler
     *            {@link ServerCommStatusHandler}
     * @param data
     *            {@link Bundle}
     */
    public DownloadWorkoutDataTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
        super(context, statusHandler, data, GetCompletedWorkoutResponseV4.class);
    }

    @Override
    protected int getMessageIdForError(Throwable t) {
        // Returns the same message id for any throwable.
        return resIdError;
    }

    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }

    @Override
    protected void init(Bundle data) {
        completedWorkout = new CompletedWorkout();
        // IntArg1 is the workout id and LongArg1 its timestamp; a missing key yields 0.
        completedWorkout.setCompletedWorkoutId(data.getInt("IntArg1"));
        completedWorkout.setWorkoutTs(data.getLong("LongArg1"));
    }

    @Override
    protected void processResponse(GetCompletedWorkoutResponseV4 result) throws ServerCommunicationException {
        LOGGER.debug("{} - " + "Processing Response started.", Thread.currentThread().getName());
        // Get the workout data points from the response

        WorkoutSummary workoutSummary = result.getWorkoutSummary();
        WorkoutSummaryExtended workoutSummaryExtended = result.getWorkoutSummaryExtended();

        // When either summary is missing, nothing is saved and no error is raised.
        if (workoutSummary != null && workoutSummaryExtended != null) {
            List<WorkoutEvent> data = workoutSummary.getWorkoutDataPoints().getAll();
            List<WorkoutEvent> markers = workoutSummaryExtended.getWorkoutMarkers().getAll();

            // Both lists are updated before merging, using the workout timestamp as the base.
            new WorkoutTimestampConverter().updateTimestamps(completedWorkout.getWorkoutTs(), data, markers);

            // Markers are appended after the data points in the list returned by getAll, so the
            // saved events are the points first, then the markers.
            data.addAll(markers);
            doSaveResponse(data);
        }
        LOGGER.debug("{} - " + "Processing response finished.", Thread.currentThread().getName());
    }

    @Override
    protected void onThrowable(Throwable excAsType) {
        // Only a ResourceAccessException whose cause is a ServerCommunicationException gets
        // DOWNLOAD_WORKOUT_DATA_ERROR pushed onto its code stack; every throwable still goes to
        // the superclass.
        if ((excAsType != null) && (excAsType instanceof ResourceAccessException)) {
            Throwable cause = excAsType.getCause();

            if ((cause != null) && (cause instanceof ServerCommunicationException)) {
                ((ServerCommunicationException) cause)
                        .putErrorCodeInToStack(ServerCommunicationErrorCodes.DOWNLOAD_WORKOUT_DATA_ERROR);
            }
        }
        super.onThrowable(excAsType);
    }

    @Override
    protected MobileWsRequest createRequest() {
        statusChanged(statusMessageId);

        return new GetCompletedWorkoutRequestV4(completedWorkout.getCompletedWorkoutId());
    }

    private void doSaveResponse(List<WorkoutEvent> data) throws ServerCommunicationException {
        try {
            // Holding the lock keeps the reset and the insert together, so no other code
            // synchronized on LOCK_OBJECT runs between clearing this workout's data and adding the
            // new events.
            synchronized (LOCK_OBJECT) {
                WorkoutDataService workoutData = workoutDataFactory.createDataService(completedWorkout);
                workoutData.resetDatabase();
                workoutData.addEvents(data);
            }
        } catch (Exception e) {
            LOGGER.error("Error while saving response", e);

            // The original exception is kept as the cause, so callers can see why saving failed.
            ServerCommunicationException exc = new ServerCommunicationException();
            exc.initCause(e);

            LOGGER.debug("{} - Throwing exception.", Thread.currentThread().getName());

            throw exc;
        }
    }
}
