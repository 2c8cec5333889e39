/*
 * Uploads one segment of a completed workout to the mobile server as a parameter map, with one
 * task per segment. init reads the segment number, segment count and workout index from the
 * bundle, and marks the task as last when segment + 1 equals the count. createRequest resolves the
 * server URL, loads the workout by index, and adds either a raw-data chunk or, on the last
 * segment, the workout summary; both carry the same base fields. Between segments the injected
 * MobileServerUrlHolder is the shared state. A non-last reply stores the host to use next. The
 * last reply clears it and, when the server returns a non-zero completed workout id, marks the
 * workout synchronized and saves it.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.statistics.WorkoutUploadStatisticsService;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UploadWorkoutResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.WorkoutDataChunk;
import com.lorvidex.micoach.client.service.net.communication.task.util.MobileServerUrlHolder;
import com.lorvidex.micoach.client.service.workout.WorkoutSyncService;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.store.util.StoreUtil;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.testutils.RequestUtils;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes upload workout to mobile micoach server
 */
public class UploadWorkoutTask extends AbstractHttpServerCommunicationTask<UploadWorkoutResult> {

    /**
     * logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(UploadWorkoutTask.class);

    /**
     * Message version.
     */
    private static final int MESSAGE_VERSION = 18;

    /**
     * Segment count key.
     */
    public static final String SEGMENT_COUNT_KEY = "SEGMENT_COUNT";

    /**
     * Segment number key.
     */
    public static final String SEGMENT_KEY = "SEGMENT";

    /**
     * Workout index key.
     */
    public static final String WORKOUT_INDEX_KEY = "WORKOUT_INDEX";

    /**
     * Indicates that this segment is last one or not.
     */
    private boolean lastSegment;

    /**
     * Number of segments.
     */
    private int segmentCount;

    /**
     * Current segment number.
     */
    private int segment;
    
    /**
     * Current workout to upload.
     */
    private CompletedWorkout workout;

    /**
     * Current workout statistics.
     */
    private WorkoutStatistics stats;

    /**
     * Current workout index.
     */
    private int workoutIndex;

    /**
     * Common device service.
     */
    @Inject
    private DeviceCommonService deviceCommon;

    /**
     * Completed workout service.
     */
    @Inject
    private CompletedWorkoutService completedWorkoutService;

    /**
     * Provides the per-workout data service that createSegment reads raw data from.
     */
    @Inject
    private WorkoutDataFactory dataFactory;

    /**
     * Local settings service.
     */
    @Inject
    private LocalSettingsService localSettingsService;

    /**
     * User profile service.
     */
    @Inject
    private UserProfileService userProfileService;

    /**
     * Language code provider.
     */
    @Inject
    private LanguageCodeProvider languageCodeProvider;

    /**
     * Condition service.
     */
    @Inject
    private ConditionService conditionService;

    /**
     * Workout sync service.
     */
    @Inject
    private WorkoutSyncService syncService;

    /**
     * Resource id of the upload error message.
     */
    @Inject
    @Named("upload_workout_error")
    private int resIdCantUpload;

    /**
     * Resource id of the sending workout message.
     */
    @Inject
    @Named("upload_workout_sending")
    private int resIdSendingWorkoutToServer;

    /**
     * Mobile server url holder.
     */
    @Inject
    private MobileServerUrlHolder urlHolder;

    /**
     * Workout upload statistics service.
     */
    @Inject(optional = true)
    private WorkoutUploadStatisticsService workoutUploadStatisticsService;

    /**
     * Constructor
     * 
     * @param context current context
     * @param statusHandler handler to process status
     * @param params input data required for completing the task
     */
    public UploadWorkoutTask(Context context, ServerCommStatusHandler statusHandler, Bundle params) {
        // Response bodies are mapped to UploadWorkoutResult.
        super(context, statusHandler, params, UploadWorkoutResult.class);
    }

    @Override
    protected void processResponse(UploadWorkoutResult responseObject) throws IOException {

        LOGGER.debug("Response received.");
        // Only the last segment's reply is checked for completion. Earlier replies only supply the
        // host for the next segment.
        if (lastSegment) {
            // The held host is dropped before the result is checked. It is therefore cleared
            // whether or not the upload succeeded, and the next upload starts from the configured
            // URL.
            urlHolder.clear();
            if (isCompletedSuccessfully(responseObject)) {
                updateWorkoutSyncedState(responseObject);
            } else {
                // A null or zero completed workout id is not taken as completion. The workout
                // keeps its current status and this exception ends processing.
                throw new IllegalArgumentException(
                        "Invalid completed workout id received for uploaded workout.");
            }
        } else {
            // Stores the host named in the reply, so the next segment's createRequest sends to it
            // instead of the configured host.
            urlHolder.setServerHost(responseObject.getHostIpAddress());
        }
    }

    /**
     * returns true when workout upload was completed successfully. It uses completed workout id received as response
     * as workout upload completion indicator.
     * 
     * @param result upload workout result
     * @return true if workout was successfully uploaded to server
     */
    private boolean isCompletedSuccessfully(final UploadWorkoutResult result) {
        Integer completedWorkoutId = result.getCompletedWorkoutId();
        // Both null and 0 count as not completed. For example, 0 gives false and 57 gives true.
        return completedWorkoutId != null && !completedWorkoutId.equals(0);
    }

    /**
     * Updates workout synchronization status.
     * 
     * @param responseObject object received from server
     */
    private void updateWorkoutSyncedState(final UploadWorkoutResult responseObject)
            throws ServerCommunicationException {
        // Status, server id and coach feedback are set on the in-memory workout and are persisted
        // only by the save below.
        workout.setWorkoutStatus(WorkoutStatus.SYNCRONIZED);
        workout.setCompletedWorkoutId(responseObject.getCompletedWorkoutId());
        workout.setCoachFeedback(responseObject.getCoachingFeedback());

        try {
            completedWorkoutService.save(workout);
        } catch (DataAccessException e) {
            // The save failure is wrapped with its cause because the method declares only
            // ServerCommunicationException.
            LOGGER.error("Can not save synchronized workout data.", e);
            ServerCommunicationException sce = new ServerCommunicationException();
            sce.initCause(e);
            throw sce;
        }

        // The statistics service is an optional injection and may be null. It is notified only
        // after the save has succeeded.
        if (workoutUploadStatisticsService != null) {
            workoutUploadStatisticsService.onSuccessfulUploadWorkout();
        }
    }

    @Override
    protected Map<String, Object> createRequest() throws ServerCommunicationException {
        // The URL is chosen and set before the body is built, so a host stored from the previous
        // segment's reply applies to this request.
        String mobileServerURL = retrieveMobileServerUrl();
        setServerURL(mobileServerURL);
        statusChanged(resIdSendingWorkoutToServer);

        // LinkedHashMap keeps the parameters in insertion order: base fields first, then the
        // segment-specific fields.
        Map<String, Object> result = new LinkedHashMap<String, Object>();

        try {
            // The workout is reloaded by index for every segment and kept in the field, so
            // processResponse can update it after the last segment.
            workout = completedWorkoutService.findWorkoutByIndex(workoutIndex);
        } catch (DataAccessException e) {
            ServerCommunicationException se = new ServerCommunicationException();
            se.initCause(e);
            throw se;
        }
        // Statistics are read for every segment, but only createLastSegment uses them.
        stats = workout.getStatistics();

        if (lastSegment) {
            createLastSegment(result);
        } else {
            createSegment(result);
        }

        if (LOGGER.isDebugEnabled()) {
            // Mask the activation code, it carries the auth token
            Map<String, Object> debugRequest = new LinkedHashMap<String, Object>(result);
            debugRequest.put("actcode", "***");
            LOGGER.debug(RequestUtils.debugRequest(debugRequest));
        }
        return result;
    }

    /**
     * retrieves the URL of the Mobile Server that should be used for uploading the current workout
     * 
     * @return the given mobile server IP replaced in the configured url
     */
    private String retrieveMobileServerUrl() {

        // Starts from the server URL configured in DeviceCommonService. It is used unchanged when
        // no host is held.
        String mobileServerURL = deviceCommon.getServerUrl();

        String tmpServerHost = urlHolder.getServerHost();
        if (tmpServerHost != null) {
            Uri serverUri = Uri.parse(mobileServerURL);
            // Only the authority, meaning host and optional port, is replaced with the held value,
            // which is applied as already encoded. Scheme, path and query stay as configured.
            mobileServerURL = serverUri.buildUpon().encodedAuthority(tmpServerHost).build().toString();
        }

        return mobileServerURL;
    }

    /**
     * Creates segment
     * 
     * @param result request
     * @throws ServerCommunicationException if the segment data can not be read
     */
    private void createSegment(Map<String, Object> result) throws ServerCommunicationException {
        // Non-last segments send only the base fields plus the data chunk and its size.
        addBaseRequestProperties(result);

        try {
            WorkoutDataService dataService = dataFactory.loadDataService(workout);
            InputStream inputStream = dataService.getPagedRawData(
                    segment * Integer.MAX_VALUE, Integer.MAX_VALUE);
            // The whole stream is read into one string, and each '&' is replaced with '_' before
            // sending.
            String chunkStr = IOUtils.toString(inputStream).replace("&", "_");

            // size is the character count after that replacement, sent as a string.
            int length = chunkStr.length();
            result.put("size", String.valueOf(length));
            result.put("chunk", new WorkoutDataChunk(chunkStr));
            LOGGER.debug("Created chunk length: {}", length);

        } catch (DataAccessException e) {
            // Storage errors are wrapped with their cause, so the caller sees a single exception
            // type.
            LOGGER.error("Error creating segment data.", e);
            ServerCommunicationException sce = new ServerCommunicationException();
            sce.initCause(e);
            throw sce;
        } catch (IOException e) {
            LOGGER.error("Can not read segment data.", e);
            throw new ServerCommunicationException();
        }
    }

    /**
     * Creates last segment
     * 
     * @param result request
     */
    private void createLastSegment(Map<String, Object> result) {
        // The last segment carries no data chunk, only the summary of the workout, its statistics
        // and the user's zone groups.
        addBaseRequestProperties(result);
        result.put("wid", String.valueOf(workout.getMiCoachWorkoutId()));
        result.put("wktype", String.valueOf(workout.getWorkoutType().getValue()));
        result.put("acttype", String.valueOf(workout.getActivityTypeId()));
        result.put("name", workout.getWorkoutName());
        // hasspeed is 1 when either isWorkoutUsedGps or isWorkoutUsedSs is true. hasgps and hassdm
        // each reflect only one of those flags.
        boolean workoutUsedLocationOrSpeed = (workout.isWorkoutUsedGps() || workout.isWorkoutUsedSs());
        result.put("hasspeed", workoutUsedLocationOrSpeed ? "1" : "0");
        result.put("hasgps", workout.isWorkoutUsedGps() ? "1" : "0");
        result.put("weight", String.valueOf(stats.getUserWeight()));
        result.put("height", String.valueOf(stats.getUserHeight()));
        result.put("duration", String.valueOf(stats.getTotalWorkoutDurationSecs()));
        // Total distance goes through UtilsMath.milesToKm, is multiplied by 1000, rounded to 0
        // places and cast to int. For example, a converted 3.21869 becomes 3218.69 and then 3219.
        result.put(
                "dist",
                String.valueOf((int) UtilsMath.round(UtilsMath.milesToKm(stats.getTotalDistance()) * 1000.0F, 0)));
        // The average speed from getTotalAvgSpeed(true) is converted by
        // UtilsMath.kphToThousandthMetersPerSec and then truncated to int by the cast.
        result.put("speed", String.valueOf((int) UtilsMath.kphToThousandthMetersPerSec(stats.getTotalAvgSpeed(true))));
        result.put("cals", String.valueOf(stats.getTotalCaloriesInt()));
        result.put("rating", String.valueOf(workout.getUserRating()));
        result.put("note", workout.getUserNote());
        result.put("shoe", String.valueOf(workout.getShoeId()));
        result.put("zonepref", String.valueOf(workout.getZonePreference()));

        // The zone group ids come from the current user profile, not from the workout.
        UserProfile userProfile = userProfileService.getUserProfile();
        result.put("hrzoneid", String.valueOf(userProfile.getUserHRZoneGroupId()));
        result.put("pacezoneid", String.valueOf(userProfile.getUserPaceZoneGroupId()));

        result.put("ltsess", String.valueOf(workout.getWorkoutLTSessionId()));
        result.put("hassdm", String.valueOf(workout.isWorkoutUsedSs() ? "1" : "0"));
        result.put("avghr", String.valueOf(workout.getAvgHeartRate()));
        result.put("minhr", String.valueOf(stats.getMinHeartRate()));
        result.put("maxhr", String.valueOf(stats.getMaxHeartRate()));
        result.put("avgsr", String.valueOf(stats.getTotalAvgStrideRate()));
        result.put("minsr", String.valueOf(stats.getMinStrideRate()));
        result.put("maxsr", String.valueOf(stats.getMaxStrideRate()));
        result.put("accdevices", StoreUtil.deviceAccessoriesToString(workout.getDeviceAccessories()));
        result.put("plantype", String.valueOf(workout.getPlanType()));
        result.put("intervals", syncService.createIntervalsParameter(workout));
        result.put("hashrm", workout.isWorkoutUsedHrm() ? "1" : "0");

        // sfdata is always sent. It holds the movement-set string when conditionService reports
        // the workout as Sf, and an empty string otherwise.
        if (conditionService.isWorkoutSf(workout)) {
            String completedMovementSetsStr = syncService.makeCompletedMovementSetsStr(workout);
            result.put("sfdata", completedMovementSetsStr);
        } else {
            result.put("sfdata", "");
        }

        // runscore is put in both branches, as a null value when not applicable, so the key is
        // always present in the map.
        if (workout.isRunScoreApplicable()) {
            int runScore = workout.getRunScore();
            LOGGER.debug("Uploading runscore for completed workout {} : {}", workout.getWorkoutTs(), runScore);
            result.put("runscore", String.valueOf(runScore));
        } else {
            LOGGER.debug("Uploading null runscore for completed workout {}", workout.getWorkoutTs());
            result.put("runscore", null);
        }
    }

    /**
     * Adds all necessary base properties to request.
     * 
     * @param result request
     */
    private void addBaseRequestProperties(Map<String, Object> result) {
        // Every segment, last or not, starts with these fields. numsegs and segnum carry the
        // values read in init, and date is the workout timestamp.
        result.put("msg", "3");
        addRequestVersionParameter(result);
        result.put("tgt", "");
        result.put("actcode", localSettingsService.getActivationCode());
        result.put("lang", languageCodeProvider.getLanguageCode());
        result.put("date", String.valueOf(workout.getWorkoutTs()));
        result.put("numsegs", String.valueOf(segmentCount));
        result.put("segnum", String.valueOf(segment));
    }

    /**
     * Adds msg version parameter.
     * 
     * @param result request
     */
    private void addRequestVersionParameter(Map<String, Object> result) {
        result.put("vers", String.valueOf(MESSAGE_VERSION));
    }

    @Override
    protected int getMessageIdForError(final Throwable error) {
        // Every error maps to the same upload-error message, whatever the throwable.
        return resIdCantUpload;
    }

    @Override
    protected void init(Bundle params) {
        // Bundle.getInt returns 0 for absent keys, so a bundle without them describes segment 0 of
        // 0, which is not a last segment.
        segment = params.getInt(SEGMENT_KEY);
        segmentCount = params.getInt(SEGMENT_COUNT_KEY);
        workoutIndex = params.getInt(WORKOUT_INDEX_KEY);
        // Segments are zero-based. With segmentCount 3, segment 2 is the last and segments 0 and 1
        // are data chunks.
        lastSegment = (segment + 1) == segmentCount;
    }

}
