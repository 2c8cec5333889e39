/*
 * Synchronises the user's data with the server. createRequest builds an ordered parameter map from
 * the stored profile, plan, narration, device and display values. processResponse writes each part
 * of the server reply back into the local stores, in the fixed order set in doSaveResponse. Any
 * RecordStoreException or DataAccessException raised there is logged and rethrown as
 * ServerCommunicationException; a failure before the last steps leaves the statistics store
 * uncleared and the initial-link flag unset. Completed workouts are rebuilt from the response's
 * reader rows through createTarget, with local workout data preserved around the deletion and
 * re-save. Dependencies arrive by field injection, several of them named resource ids and limits.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.service.configuration.NetConfig;
import com.lorvidex.micoach.client.service.net.SyncStoreProvider;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.statistics.WorkoutUploadStatisticsService;
import com.lorvidex.micoach.client.service.net.communication.task.dto.SyncUserDataResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.VideoFormat;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.WorkoutReaderDao;
import com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider;
import com.lorvidex.micoach.client.service.workout.WorkoutComparator;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.user.AssessmentQuestionData;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.store.util.StoreUtil;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.AboutTipsService;
import com.lorvidex.micoach.persistency.marketing.MarketingMessageService;
import com.lorvidex.micoach.persistency.marketing.NewsMessageService;
import com.lorvidex.micoach.persistency.marketing.ShoeDescriptionService;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.SettingsCopyHelper;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.persistency.workout.sf.SfEquipmentEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;
import com.lorvidex.micoach.util.CompletedWorkoutLocalDataHelper;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.rms.RecordStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncUserDataTask extends AbstractHttpServerCommunicationTask<SyncUserDataResponse> {

    /**
     * Binding name under which the history limit is injected into maxHistoryWorkouts and then sent
     * as "maxhistory".
     */
    public static final String MAX_HISTORY_WORKOUTS_KEY = "com.lorvidex.micoach.client.service.net."
        + "communication.task.SyncUserDataTask.MAX_HISTORY_WORKOUTS";

    /**
     * A default for the history limit; the value actually sent is whatever is bound under
     * MAX_HISTORY_WORKOUTS_KEY.
     */
    public static final int DEFAULT_MAX_HISTORY_WORKOUTS = 30;

    /**
     * Protocol version, sent as the "vers" parameter by addBaseParameters.
     */
    private static final int SYNC_USER_DATA_MESSAGE_VERSION = 18;

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Supplies the narration, narration description and statistic metric stores, used both when
     * building the request and when saving the reply.
     */
    private SyncStoreProvider storeProvider;

    @Inject
    private DisplayMetricsProvider displayMetricsProvider;

    @Named("defaultVideoFormat")
    @Inject
    private VideoFormat videoFormat;

    /**
     * String resource id returned as this task's title.
     */
    @Named("sync_user_data_status")
    @Inject
    private int resIdCommStatusSyncStr;

    /**
     * Resource id of the message shown when syncing fails.
     */
    @Named("sync_user_data_error")
    @Inject
    private int resIdCantSyncUserData;

    /**
     * Resource id announced through statusChanged as soon as the request starts to be built.
     */
    @Named("sync_user_data_sync_with_server")
    @Inject
    private int resIdSyncWithServer;

    /**
     * Decides in deleteInvalidatedWorkoutData whether a server workout outranks the local one with
     * the same timestamp.
     */
    @Inject
    private WorkoutComparator workoutComparator;

    @Inject
    private DeviceCommonService deviceCommon;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private CustomWorkoutListService customWorkoutListService;

    @Inject
    private PlanService planService;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private GlobalSettingsService globalSettingsService;

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    @Inject
    private WorkoutDataFactory workoutDataFactory;

    /**
     * Holds local workout data between preserve and reset in updateCompletedWorkouts; restore
     * copies it onto each workout rebuilt from the server.
     */
    @Inject
    private CompletedWorkoutLocalDataHelper workoutLocalDataHelper;

    @Inject
    private ShoeDescriptionService shoeDescriptionService;

    @Inject
    private MarketingMessageService marketingMessageService;

    @Inject
    private NewsMessageService newsMessageService;

    @Inject
    private AboutTipsService aboutTipsService;

    /**
     * Optional binding, so this can be null; doSaveResponse checks it before notifying.
     */
    @Inject(optional = true)
    private WorkoutUploadStatisticsService workoutUploadStatisticsService;

    @Inject
    private SfMediaUrlEntryService urlEntryService;

    @Inject
    private SfMovementInfoService movementInfoService;

    @Inject
    private SfEquipmentEntryService equipmentEntryService;

    @Inject
    private ConditionService conditionService;

    /**
     * Number of history workouts requested from the server.
     */
    @Inject
    @Named(MAX_HISTORY_WORKOUTS_KEY)
    private int maxHistoryWorkouts;

    protected SyncUserDataTask(Context context, SyncStoreProvider storeProvider, ServerCommStatusHandler commStatusHandler, Bundle params) {
        super(context, commStatusHandler, params, SyncUserDataResponse.class);
        this.storeProvider = storeProvider;
        setServerURL(deviceCommon.getServerUrl());
    }

    @Override
    protected Map<String, Object> createRequest() {
        // Reports progress before any store is read.
        statusChanged(resIdSyncWithServer);

        // A LinkedHashMap keeps the parameters in insertion order, so the stats entry added last
        // is sized against everything already present.
        Map<String, Object> data = new LinkedHashMap<String, Object>();

        NarrationService narrationService = storeProvider.getNarrationService();

        UserProfile profile;
        // A profile that cannot be read aborts the request with an IllegalStateException instead
        // of sending defaults.
        try {
            profile = userProfileService.getEntity();
        } catch (DataAccessException e) {
            throw new IllegalStateException("Error accessing user profile.");
        }
        boolean useKmUnitDist = profile.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        boolean useKgUnit = profile.getWeightAndHeightUnitPreference() == UnitsOfMeasurement.METRIC;
        boolean isMale = profile.getGender() == Gender.MALE;

        addBaseParameters(data);

        // Any gender other than MALE, including null, is sent as "2".
        data.put("gender", isMale ? "1" : "2"); //$NON-NLS-1$ //$NON-NLS-2$
        data.put("weight", Integer.toString(profile.getWeight())); //$NON-NLS-1$
        data.put("height", Integer.toString(profile.getHeight())); //$NON-NLS-1$
        data.put("dob_day", Integer.toString(profile.getBirthDateComponent(Calendar.DAY_OF_MONTH))); //$NON-NLS-1$
        // Calendar.MONTH is zero-based, so January (0) is sent as "1".
        data.put("dob_month", Integer.toString(profile.getBirthDateComponent(Calendar.MONTH) + 1)); //$NON-NLS-1$
        data.put("dob_year", Integer.toString(profile.getBirthDateComponent(Calendar.YEAR))); //$NON-NLS-1$
        // Metric distance is sent as "1" here, while the "units" key below encodes metric as "2";
        // both come from the same preference.
        data.put("dist_unit_pref", useKmUnitDist ? "1" : "2"); //$NON-NLS-1$ //$NON-NLS-2$
        data.put("weight_unit_pref", useKgUnit ? "1" : "2"); //$NON-NLS-1$ //$NON-NLS-2$
        data.put("prof_last_mod", Long.toString(profile.getLastModified())); //$NON-NLS-1$
        data.put("appvers", NetConfig.APP_VERSION); //$NON-NLS-1$
        data.put("osvers", "100"); //$NON-NLS-1$

        data.put("tips_last_updated", Long.toString(profile.getGenericCoachTipsLastUpdated())); //$NON-NLS-1$
        // getPlanLastUpdated falls back to 0 when the stored cardio plan cannot be read.
        data.put("cardio_plan_last_updated", Long.toString(getPlanLastUpdated())); //$NON-NLS-1$

        // Sends 0 when no narration data is stored.
        data.put("narr_id", String.valueOf(narrationService.getNarrationData() != null ? narrationService.getNarrationData().getNarrationId()
            : 0)); //$NON-NLS-1$

        // The news limit, marketing limit and thumbnail size are fixed values; only the history
        // limit comes from configuration.
        data.put("maxnews", Integer.toString(10)); //$NON-NLS-1$

        data.put("maxhistory", Integer.toString(maxHistoryWorkouts)); //$NON-NLS-1$

        data.put("maxmrktng", Integer.toString(10)); //$NON-NLS-1$

        data.put("thumbwd", Integer.toString(50)); //$NON-NLS-1$
        data.put("thumbht", Integer.toString(50)); //$NON-NLS-1$

        data.put("units", useKmUnitDist ? "2" : "1"); // "1" for English, "2" for Metric //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

        data.put("accdevices", StoreUtil.deviceAccessoriesToString(profile.getDeviceAccessories())); //$NON-NLS-1$

        data.put("screenwd", Integer.toString(displayMetricsProvider.getScreenWidth())); //$NON-NLS-1$
        data.put("screenht", Integer.toString(displayMetricsProvider.getScreenHeight())); //$NON-NLS-1$

        data.put("videoFormat", videoFormat.getFormatString()); //$NON-NLS-1$

        // Guest parameters go in before the stats entry. The stats length argument is 32768 minus
        // the length of the map's string form so far; a map printing as 1,200 characters leaves
        // 31,568.
        addGuestParameters(data);

        // stats fill the space left in the post data
        data.put("stats", storeProvider.getStatMetricStore().toString( //$NON-NLS-1$
            32768 - data.toString().length()));

        return data;
    }

    private void addBaseParameters(Map<String, Object> data) {
        // Header fields shared by the request: message type "9", the protocol version, an empty
        // target, activation code, language and device id.
        data.put("msg", "9");
        data.put("vers", String.valueOf(SYNC_USER_DATA_MESSAGE_VERSION));
        data.put("tgt", "");
        data.put("actcode", localSettingsService.getActivationCode());
        data.put("lang", languageCodeProvider.getLanguageCode());
        data.put("devid", NetConfig.getClientDeviceId());
    }

    private void addGuestParameters(Map<String, Object> data) {
        // Only guests who have not completed the initial link sync send their assessment question
        // type and answer.
        if (conditionService.isUserGuest() && !localSettingsService.isUserCompletedInitialLinkSync()) {
            AssessmentQuestionData assessmentData = this.localSettingsService.getAssessmentQuestionData();
            data.put("aqtype", assessmentData.getQuestionType().getValue());
            data.put("aqvalue", assessmentData.getAnswerValue());
        }
    }

    /**
     * Every failure maps to the same "can't sync" message, whatever the throwable.
     */
    @Override
    protected int getMessageIdForError(Throwable error) {
        return resIdCantSyncUserData;
    }

    /**
     * The parameters are not used by this task.
     */
    @Override
    protected void init(Bundle params) {
    }

    @Override
    protected void processResponse(SyncUserDataResponse response) throws IOException {
        // Both store failure types are logged with their cause and then converted; the cause is
        // not passed to the new exception, so the log entry is the only record of it.
        try {
            doSaveResponse(response);
        } catch (RecordStoreException e) {
            logger.error("Can not save sync response", e);
            throw new ServerCommunicationException();
        } catch (DataAccessException e) {
            logger.error("Can not save sync response", e);
            throw new ServerCommunicationException();
        }
    }

    private void doSaveResponse(SyncUserDataResponse response) throws ServerCommunicationException, RecordStoreException, DataAccessException {
        // The profile is saved first, and saveUserProfile throws ServerCommunicationException
        // itself, so a profile failure stops the save before anything else is written.
        saveUserProfile(response);

        savePlan(response);

        // Custom workout errors are only logged, so the sync carries on past them.
        saveCustomWorkouts(response);

        GlobalSettings settings = response.getGlobalSettings();
        globalSettingsService.update(settings);
        // Runs after the server settings are stored, so the helper works on the freshly updated
        // global settings.
        SettingsCopyHelper.localSpeedPrefToGlobal(localSettingsService, globalSettingsService);

        updateCompletedWorkouts(response);

        updateNarrationDescriptions(response);

        // Shoe descriptions, news, marketing messages and tips are each handed over as received in
        // the response.
        shoeDescriptionService.update(response.getShoeDescriptions());

        newsMessageService.updateList(response.getNewsMessages());
        marketingMessageService.updateList(response.getMarketingMessages());
        aboutTipsService.updateList(response.getAboutTipsContents());
        // sf response
        createSFMediaUrlIndexTableStore(response);
        // sf response
        createSFMovementInfoTable(response);

        List<SfEquipmentEntry> equipList = equipmentEntryService.listEntities();
        // The equipment list read from the store is emptied and refilled with the server's table
        // before being written back, so updateList gets only the response's entries.
        equipList.clear();
        equipList.addAll(response.getEquipmentInfoTable());
        equipmentEntryService.updateList(equipList);

        // clear stats
        storeProvider.getStatMetricStore().clearStatsData();

        // Statistics are cleared above only after every earlier save succeeded. A newly linked
        // account copies the profile's units into local settings once; setting the flag stops
        // later syncs from repeating the copy.
        if (conditionService.isUserLinkedToAccount() && !localSettingsService.isUserCompletedInitialLinkSync()) {
            SettingsCopyHelper.profileUnitsToLocal(userProfileService.getUserProfile(), localSettingsService);
            localSettingsService.setUserCompletedInitialLinkSync(true);
        }

        if (workoutUploadStatisticsService != null) {
            workoutUploadStatisticsService.onSuccessfulSyncUserData();
        }
    }

    private void savePlan(SyncUserDataResponse response) throws DataAccessException {
        // When the server flags a plan as unchanged, the stored plan is left untouched; otherwise
        // a missing plan becomes an empty one, so the stored plan is cleared.
        if (!response.isPlanDidntChange()) {
            CardioPlan plan;

            // if no new plan was sent then clear current plan in database
            if (response.getNewPlan() == null) {
                plan = new CardioPlan();
            } else {
                plan = response.getNewPlan();
            }

            planService.updateCardioPlan(plan);
        }
        // The Sf plan follows the same rule with its own flag.
        if (!response.isSfPlanDidntChange()) {
            SfPlan plan;

            // if no new plan was sent then clear current plan in database
            if (response.getNewSFPlan() == null) {
                plan = new SfPlan();
            } else {
                plan = response.getNewSFPlan();
            }

            planService.updateSfPlan(plan);
        }
    }

    private void saveCustomWorkouts(SyncUserDataResponse response) {
        try {
            // Clearing and saving fail independently: if clearAll fails, the new list is still
            // written over whatever remained.
            customWorkoutListService.clearAll();
        } catch (DataAccessException e) {
            logger.error("Unable to clear custom workout list.", e);
        }
        try {
            customWorkoutListService.updateList(response.getCustomWorkouts());
        } catch (DataAccessException e) {
            logger.error("Unable to save custom workout list.", e);
        }
    }

    private void updateNarrationDescriptions(SyncUserDataResponse response) throws DataAccessException {
        // Calculating displayOrder.
        for (int i = 0; i < response.getNarrationDescriptions().size(); ++i) {
            // Positions are 1-based and follow the server's order, so three descriptions get 1, 2
            // and 3.
            response.getNarrationDescriptions().get(i).setDisplayOrder(i + 1);
        }

        NarrationDescriptionService narrationDescrtiptionService = storeProvider.getNarrationDescriptionService();

        // save new narration descriptions
        narrationDescrtiptionService.updateList(response.getNarrationDescriptions());
    }

    private void updateCompletedWorkouts(SyncUserDataResponse response) {
        // Local data is preserved before any workout is deleted, so it can be restored onto the
        // rebuilt copies.
        workoutLocalDataHelper.preserve(completedWorkoutService);

        // Runs before deleteOldWorkouts because it looks up local workouts by timestamp, and any
        // removed there would no longer be found.
        deleteInvalidatedWorkoutData(response);

        deleteOldWorkouts();

        List<CompletedWorkout> localBatelliWorkouts = completedWorkoutService
            .listByWorkoutStatus(WorkoutStatus.DOWNLOADED_FROM_BATELLI);

        // Timestamps collected here, from workouts with status DOWNLOADED_FROM_BATELLI and from
        // each server workout saved below, are passed to cleanUpData.
        Set<Long> preservedWorkoutTsList = new HashSet<Long>();

        for (CompletedWorkout localBatelliWorkout : localBatelliWorkouts) {
            preservedWorkoutTsList.add(localBatelliWorkout.getWorkoutTs());
        }

        // A row that fails to convert or save is logged and skipped, and its timestamp is not
        // added to the set.
        for (WorkoutReaderDao daoCompletedWorkout : response.getWorkoutReaderDaos()) {
            try {
                CompletedWorkout cardioWorkout = createTarget(daoCompletedWorkout);
                workoutLocalDataHelper.restore(cardioWorkout);
                completedWorkoutService.save(cardioWorkout);
                preservedWorkoutTsList.add(cardioWorkout.getWorkoutTs());
            } catch (DataAccessException e) {
                logger.error("Error creating workout store target.", e);
            }
        }

        workoutDataFactory.cleanUpData(preservedWorkoutTsList);
        // Clears the preserved data once every rebuilt workout has had its chance to be restored.
        workoutLocalDataHelper.reset();
    }

    private void deleteInvalidatedWorkoutData(SyncUserDataResponse response) {
        for (WorkoutReaderDao daoCompletedWorkout : response.getWorkoutReaderDaos()) {
            try {
                // Each row is converted here and again in updateCompletedWorkouts; a null lookup
                // means no local workout shares the timestamp.
                CompletedWorkout completedWorkoutFromNet = createTarget(daoCompletedWorkout);
                CompletedWorkout completedWorkoutLocal = completedWorkoutService.findWorkoutByTimestamp(completedWorkoutFromNet.getWorkoutTs());
                // Reset the local workout data if the comparator ranks the server workout above it.
                if (completedWorkoutLocal != null
                    && workoutComparator.compare(completedWorkoutFromNet, completedWorkoutLocal) > 0) {
                    WorkoutDataService workoutDataService = workoutDataFactory.createDataService(completedWorkoutLocal);
                    workoutDataService.resetDatabase();
                }
            } catch (DataAccessException e) {
                logger.error("Error comparing workouts.", e);
            }
        }
    }

    private void saveUserProfile(SyncUserDataResponse response) throws ServerCommunicationException {
        UserProfile newUserProfileData = response.getUserProfile();
        try {
            // update the stored user profile only if needed
            if (userProfileService.isUpdateNeeded(newUserProfileData)) {
                userProfileService.update(newUserProfileData);
            }
        } catch (DataAccessException e) {
            // Unlike in processResponse, the DataAccessException is not logged before being
            // converted.
            throw new ServerCommunicationException();
        }
    }

    private void createSFMovementInfoTable(SyncUserDataResponse response) throws DataAccessException {
        List<SfMovementInfoEntry> list = response.getSfMovementInfoEntries();

        movementInfoService.updateList(list);
    }

    private void createSFMediaUrlIndexTableStore(SyncUserDataResponse response) throws DataAccessException {
        List<SfMediaUrlEntry> list = response.getSfMediaUrlEntries();

        // The table is reset before the new entries are written, unlike the movement info table,
        // which is updated directly.
        urlEntryService.resetDatabase();
        urlEntryService.updateList(list);
    }

    @Override
    public int getTitleResourceId() {
        return resIdCommStatusSyncStr;
    }

    /**
     * Gets the plan last updated.
     *
     * @return the plan last updated
     */
    private long getPlanLastUpdated() {
        // Stays 0 if the plan cannot be read, and that 0 is what the request sends.
        long lastModified = 0;

        try {
            lastModified = planService.getCardioPlan().getLastUpdated();
        } catch (DataAccessException e) {
            logger.error("Can not get plan last updated field.", e);
        }
        return lastModified;
    }

    /**
     * This method creates a completed workout and fills it with data from the provided row.
     *
     * @param row row containing all workout data
     *
     * @return completedWorkout
     */
    private CompletedWorkout createTarget(WorkoutReaderDao row) throws DataAccessException {

        // The interval definition and statistics are built first and attached to the workout
        // below.
        IntervalDefinition intervalDefinition = new IntervalDefinition();
        intervalDefinition.setIntervals(row.getColorBarIntervals());
        WorkoutStatistics metaData = new WorkoutStatistics();
        // The row duration is scaled by 1000 for both totals, so 1800 becomes 1,800,000.
        metaData.setTotalGPSDuration(1000 * row.getWorkoutDuration());
        metaData.setTotalWorkoutDuration(1000 * row.getWorkoutDuration());
        // Meters go through feet to miles: 1609.344 m is 5280 ft, which is 1 mile.
        metaData.setTotalDistance(UtilsMath.feetToMiles(UtilsMath.metersToFeet(row.getTotalDistance())));
        metaData.setTotalCalories(row.getTotalCalories());
        metaData.setMinStrideRate(row.getMinStrideRate());
        metaData.setMaxStrideRate(row.getMaxStrideRate());
        metaData.setMinHeartRate(row.getMinHeartRate());
        metaData.setMaxHeartRate(row.getMaxHeartRate());
        CompletedWorkout workout = new CompletedWorkout();
        workout.setWorkoutType(WorkoutType.valueOf(row.getWorkoutTypeID()));
        // Rebuilt workouts are marked SYNCRONIZED, with miCoach id 0 and an empty LT session id.
        workout.setWorkoutStatus(WorkoutStatus.SYNCRONIZED);
        workout.setCompletedWorkoutId(row.getCompletedWorkoutID());
        workout.setMiCoachWorkoutId(0);
        workout.setActivityTypeId(row.getActTypeID());
        // Integer flags from the row count as true only when they are exactly 1.
        workout.setAssessmentWorkout(row.getIsAssessment() == 1);
        workout.setWorkoutUsedGps(row.getGpsActive() == 1);
        workout.setWorkoutName(row.getWorkoutName());
        workout.setWorkoutTsInSec(row.getLocalStartTime());

        workout.setStatistics(metaData);
        workout.setUserRating(row.getUserRating());
        workout.setUserNote(row.getUserNote());
        workout.setShoeId(row.getShoeID());
        workout.setCoachFeedback(row.getCoachFeedback());
        workout.setWorkoutOrderNumber(row.getWorkoutOrderNumber());
        workout.setIntervalWorkout(intervalDefinition);
        workout.setWorkoutLTSessionId("");
        workout.setWorkoutUsedHrm(row.getHasHRMData() == 1);
        workout.setWorkoutUsedSs(row.getHasSSData() == 1);
        workout.setAvgStrideRate(row.getAvgStrideRate());
        workout.setAvgHeartRate(row.getAvgHeartRate());
        workout.setHasAssociatedRoute(row.getHasAssociatedRoute() == 1);
        workout.setDeviceId(row.getDeviceID());
        workout.setDeviceAccessories(row.getDeviceAccessories());
        // Workout type 1 maps to plan type 1; any other value maps to 2.
        workout.setPlanType(row.getWorkoutType() == 1 ? 1 : 2);
        workout.setSfTrainingComponents(row.getTrainingComponents());
        workout.setRunScore(row.getRunScore());
        return workout;
    }

    private void deleteOldWorkouts() {
        // Removes completed workouts that were already uploaded; called after invalidated workout
        // data has been reset.
        completedWorkoutService.removeAllCompletedUploadedWorkouts();
    }
}
