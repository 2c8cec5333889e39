/*
 * Turns a workout session downloaded from a Batelli device into a stored CompletedWorkout with
 * statistics, a begin narration event, lap and pause markers and one reading per data point.
 * refresh fills a cache of workout templates keyed by workout id and the list of Batelli device
 * accessories. convert then looks up the session's template, falling back to the free template,
 * and builds and saves the workout. It then writes markers and readings through a
 * WorkoutDataService created for that workout. The calibration factor and the data service live in
 * fields that the helper methods read during convert, so refresh has to run before convert, and
 * conversions must not overlap.
 */
package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import android.content.Context;
import android.util.SparseArray;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.accessory.DeviceAccessoryHelper;
import com.lorvidex.micoach.client.service.workout.reading.ReadingRow;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliUserConfiguration;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.ActivityTypeService;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSession;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSessionDataPoint;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSessionMarker;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSessionMarkerType;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutType;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatelliWorkoutDownloadConverter {

    /** One meter per second equal to 3.6 kilometers per hour */
    private static final float METERS_PER_SECOND_TO_KILOMETERS_PER_HOUR_CONVERSION_NUMBER = 3.6f;

    /** Number of meters in one kilometer */
    private static final float METERS_TO_KILOMETER_CONVERSION_NUMBER = 1000f;

    /** Number of grams in one kilogram */
    private static final int GRAMS_TO_KILOGRAM_CONVERSION_NUMBER = 1000;

    /** Number of milliseconds in one second */
    private static final int SECONDS_TO_MILLIS_CONVERSION_NUMBER = 1000;

    /**
     * Negative order numbers for the built-in templates: -2 for free and -1 for assessment.
     * convert copies the template's order number onto the workout.
     */
    private static final int WORKOUT_ORDER_NUMBER_FOR_FREE_WORKOUTS = -2;
    private static final int WORKOUT_ORDER_NUMBER_FOR_ASSESSMENT_WORKOUTS = -1;

    /**
     * Marker types that convertEventCode maps to an event code; any other type yields -1, and
     * convertMarker then skips the marker.
     */
    private static final Set<BatelliSessionMarkerType> VALID_MARKER_TYPES = new HashSet<BatelliSessionMarkerType>();

    static {
        VALID_MARKER_TYPES.add(BatelliSessionMarkerType.AUTO_SPLIT_BY_DISTANCE);
        VALID_MARKER_TYPES.add(BatelliSessionMarkerType.AUTO_SPLIT_BY_TIME);
        VALID_MARKER_TYPES.add(BatelliSessionMarkerType.MANUAL_SPLIT_BY_DISTANCE);
        VALID_MARKER_TYPES.add(BatelliSessionMarkerType.MANUAL_SPLIT_BY_TIME);
        VALID_MARKER_TYPES.add(BatelliSessionMarkerType.PAUSE_WORKOUT);
        VALID_MARKER_TYPES.add(BatelliSessionMarkerType.RESUME_WORKOUT);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(BatelliWorkoutDownloadConverter.class);

    @Inject
    private BatelliUserConfigurationProvider userConfigurationProvider;

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    @Inject
    private TimeProvider timeProvider;

    @Inject
    private WorkoutDataFactory workoutDataFactory;

    /**
     * Created in convert for the workout just saved and used by convertMarkers and
     * convertReadings, so it only refers to the current workout while convert runs.
     */
    private WorkoutDataService workoutDataService;

    /**
     * Calibration factor of the session being converted, set at the start of convert.
     * createStatistics divides the total distance by it and convertReading multiplies each
     * reading's distance by it.
     */
    private float calibrationFactor;

    /**
     * Batelli accessories found by initDeviceAccessory, heart rate monitor first and wrist device
     * second; convert hands this list to each workout it builds.
     */
    private List<DeviceAccessory> deviceAccessories = new ArrayList<DeviceAccessory>();

    /**
     * Templates keyed by workout id. Later puts replace earlier ones, so a plan workout replaces a
     * custom workout with the same id, and the built-in free and assessment templates replace
     * both.
     */
    private SparseArray<BaseIntervalWorkout> workoutTemplates = new SparseArray<BaseIntervalWorkout>();

    private Context context;

    private DeviceAccessoryHelper deviceAccessoryHelper;

    private CustomWorkoutListService customWorkoutListService;

    private PlanService planService;

    private LocalSettingsService localSettingsService;

    private ActivityTypeService activityTypeService;

    /**
     * Creates new converter from {@link BatelliSensorSession} to {@link CompletedWorkout}.
     * 
     * @param context
     *            Application context
     * @param deviceAccessoryHelper
     *            Provides the Batelli device accessories attached to the {@link CompletedWorkout}s being created.
     * @param customWorkoutListService
     *            Service providing the access to the custom workout templates
     * @param planService
     *            Service providing the access to the cardio plan
     * @param localSettingsService
     *            Service providing the access to the local MiCoach settings
     * @param activityTypeService
     *            Service providing activity types
     * @throws DataAccessException
     *             In case there is some data layer access problem
     */
    @Inject
    public BatelliWorkoutDownloadConverter(Context context, DeviceAccessoryHelper deviceAccessoryHelper,
            CustomWorkoutListService customWorkoutListService, PlanService planService,
            LocalSettingsService localSettingsService, ActivityTypeService activityTypeService)
            throws DataAccessException {
        this.context = context;
        this.deviceAccessoryHelper = deviceAccessoryHelper;
        this.customWorkoutListService = customWorkoutListService;
        this.planService = planService;
        this.localSettingsService = localSettingsService;
        this.activityTypeService = activityTypeService;
    }

    /**
     * Updates the contents of the internal cache of workout templates as well as the list of device accessories.
     */
    public void refresh() {
        // The cache is rebuilt from scratch, so custom or plan workouts that no longer exist drop
        // out.
        workoutTemplates.clear();

        try {
            // A load failure is only logged; the free and assessment templates are still added.
            initWorkoutTemplates();
        } catch (DataAccessException e) {
            LOGGER.error("Error while loading workout templates", e);
        }

        // Cleared before reloading so that repeated refreshes don't add the same accessories
        // twice.
        deviceAccessories.clear();
        initDeviceAccessory();
    }

    private void initDeviceAccessory() {
        // Each accessory that is found gets its last-updated time reset to 0. A missing heart rate
        // monitor is left out, which moves the wrist accessory to index 0.
        DeviceAccessory deviceHrmAccessory = deviceAccessoryHelper.getBatelliHrmDeviceAccessory();
        if (deviceHrmAccessory != null) {
            deviceHrmAccessory.setLastUpdated(0l);
            deviceAccessories.add(deviceHrmAccessory);
        }

        DeviceAccessory deviceWristAccessory = deviceAccessoryHelper.getBatelliWristDeviceAccessory();
        if (deviceWristAccessory != null) {
            deviceWristAccessory.setLastUpdated(0l);
            deviceAccessories.add(deviceWristAccessory);
        }
    }

    private void initWorkoutTemplates() throws DataAccessException {
        // The finally block adds the free and assessment templates even when a service throws, so
        // the free fallback always exists after refresh. The exception still propagates to
        // refresh.
        try {
        for (BaseIntervalWorkout wo : customWorkoutListService.getIntervalWorkouts()) {
            workoutTemplates.put(wo.getWorkoutId(), wo);
        }

        for (BaseIntervalWorkout wo : planService.getCardioPlan().getPlannedWorkouts()) {
            workoutTemplates.put(wo.getWorkoutId(), wo);
        }
        } finally {

        // Built-in templates carry only an id, a name and an order number; convert uses the free
        // one for any session whose workout id is not in the cache.
        BaseIntervalWorkout freeWorkoutTemplate = new BaseIntervalWorkout();
        freeWorkoutTemplate.setWorkoutId(BatelliWorkoutType.FREE.getValue());
        freeWorkoutTemplate.setWorkoutName(getFreeRunningWorkoutName());
        freeWorkoutTemplate.setWorkoutOrderNumber(WORKOUT_ORDER_NUMBER_FOR_FREE_WORKOUTS);
        workoutTemplates.put(freeWorkoutTemplate.getWorkoutId(), freeWorkoutTemplate);

        BaseIntervalWorkout assessmentWorkoutTemplate = new BaseIntervalWorkout();
        assessmentWorkoutTemplate.setWorkoutId(BatelliWorkoutType.ASSESSMENT.getValue());
        assessmentWorkoutTemplate.setWorkoutName(context.getString(R.string.workouts_assessment));
        assessmentWorkoutTemplate.setWorkoutOrderNumber(WORKOUT_ORDER_NUMBER_FOR_ASSESSMENT_WORKOUTS);
        workoutTemplates.put(assessmentWorkoutTemplate.getWorkoutId(), assessmentWorkoutTemplate);
        }
    }

    /**
     * Starts from the default free workout name. When the RUN activity type is found, it instead
     * fills that activity's name into the %1 placeholder of the activity-type name string.
     */
    private String getFreeRunningWorkoutName() {
        String name = context.getString(R.string.kFreeWorkoutDefaultNameStr);
        ActivityType actType = activityTypeService.findActivityTypeById(ActivityTypeId.RUN.getId());
        if (actType != null) {
            name = UtilsString.paramText(context.getResources().getString(R.string.kFreeWorkoutActTypeNameStr), "%1",
                    actType.getName());
        }

        return name;
    }

    /**
     * Converts a Batelli workout session to a micoach completed workout and stores it, unless a workout with the
     * same start timestamp already exists.
     * 
     * @param session
     *            The session to convert
     * @throws DataAccessException
     */
    public void convert(BatelliSensorSession session) throws DataAccessException {

        // Start timestamps identify downloaded workouts: a session whose start time is already
        // stored is skipped without any changes.
        if (completedWorkoutService.findWorkoutByTimestamp(session.getStartWorkoutTimestamp()) != null) {
            return;
        }

        CompletedWorkout completedWorkout = new CompletedWorkout();

        // Kept in a field because createStatistics and convertReading read it later in this same
        // call.
        calibrationFactor = session.getCalibrationFactor();

        // Index 1 holds the wrist accessory only when both accessories were found; with a single
        // accessory, no accessory receives the factor.
        if (deviceAccessories.size() > 1) {
            deviceAccessories.get(1).setCalibrationFactor(calibrationFactor);
        }

        // The session's workout id is cast to int to form the SparseArray key. An unknown id falls
        // back to the free template, which is present only after refresh has run.
        BaseIntervalWorkout workoutTemplate = workoutTemplates.get((int) session.getWorkoutId());
        if (workoutTemplate == null) {
            LOGGER.warn("Template not found for downloaded workout [{}]. Will be synchronized as free running.",
                    session.getWorkoutId());
            workoutTemplate = workoutTemplates.get(BatelliWorkoutType.FREE.getValue());
        }

        IntervalDefinition intervalDefinition = new IntervalDefinition(workoutTemplate.getIntervalDefinition());

        // Free and assessment sessions are always recorded as running; other sessions take the
        // activity type from their template's interval definition.
        completedWorkout.setActivityTypeId(isFree(session) || isAssessment(session) ? ActivityTypeId.RUN.getId()
                : intervalDefinition.getActivityTypeId());
        completedWorkout.setAssessmentWorkout(isAssessment(session));
        completedWorkout.setAvgHeartRate(session.getAvgHeartRate());
        completedWorkout.setAvgStrideRate(session.getAvgStrideRate());
        completedWorkout.setDeviceAccessories(deviceAccessories);
        completedWorkout.setDeviceId(5);
        completedWorkout.setIntervalWorkout(intervalDefinition);
        completedWorkout.setMiCoachWorkoutId(session.getWorkoutId());
        completedWorkout.setPlanType(1);
        completedWorkout.setRunScore(session.getRunScore());
        completedWorkout.setStatistics(createStatistics(session));
        completedWorkout.setWorkoutName(workoutTemplate.getWorkoutName());
        completedWorkout.setWorkoutOrderNumber(workoutTemplate.getWorkoutOrderNumber());
        completedWorkout.setWorkoutStatus(WorkoutStatus.DOWNLOADED_FROM_BATELLI);
        completedWorkout.setWorkoutTs(session.getStartWorkoutTimestamp());
        completedWorkout.setWorkoutType(calcWorkoutType(session.getType(), workoutTemplate));
        completedWorkout.setWorkoutUsedGps(false);
        completedWorkout.setWorkoutUsedHrm(true);
        completedWorkout.setWorkoutUsedSs(true);
        completedWorkout.setZonePreference(localSettingsService.getCoachingMethod().getValue());
        // The workout is saved first, and the data service is then created for that saved workout
        // before any marker or reading is written.
        completedWorkoutService.save(completedWorkout);
        workoutDataService = workoutDataFactory.createDataService(completedWorkout);

        // Markers are written before readings. A failure in either is rethrown to the caller after
        // the cleanup below.
        try {
            convertMarkers(session.getMarkers(), completedWorkout.getWorkoutTs());
            convertReadings(session.getDataPoints(), completedWorkout.getWorkoutTs());
        } catch (DataAccessException | RuntimeException e) {
            // A half-converted workout would make the duplicate check above skip every retry, so it
            // is removed again with the data stored so far.
            completedWorkoutService.removeWorkoutData(completedWorkout);
            completedWorkoutService.clear(completedWorkout);
            throw e;
        }
    }

    private boolean isFree(BatelliSensorSession session) {
        return BatelliWorkoutType.FREE.equals(session.getType());
    }

    private boolean isAssessment(BatelliSensorSession session) {
        return BatelliWorkoutType.ASSESSMENT.equals(session.getType());
    }

    /**
     * Scans the data points for the minimum and maximum heart rate and stride rate, but only for a
     * sensor whose session average is above 0; an unused sensor reports 0 for both. For heart
     * rates 120, 150 and 135 this gives a minimum of 120 and a maximum of 150.
     */
    private WorkoutStatistics createStatistics(BatelliSensorSession session) throws DataAccessException {
        WorkoutStatistics stats = new WorkoutStatistics();
        BatelliUserConfiguration userConfig = userConfigurationProvider.get();

        int maxHeartRate = 0, minHeartRate;
        int maxStrideRate = 0, minStrideRate;

        final boolean workoutUsedHrm = (session.getAvgHeartRate() > 0);
        final boolean workoutUsedSS = (session.getAvgStrideRate() > 0);
        // Starting the minimum at Integer.MAX_VALUE lets the first data point replace it.
        minHeartRate = workoutUsedHrm ? Integer.MAX_VALUE : 0;
        minStrideRate = workoutUsedSS ? Integer.MAX_VALUE : 0;

        // compute min/max values
        List<BatelliSensorSessionDataPoint> dataPoints = session.getDataPoints();
        // With no data points, the minima and maxima keep the starting values set above.
        if (dataPoints != null) {
            for (BatelliSensorSessionDataPoint dataPoint : dataPoints) {
                if (workoutUsedHrm) {
                    if (maxHeartRate < dataPoint.getHeartRate()) {
                        maxHeartRate = dataPoint.getHeartRate();
                    }
                    if (minHeartRate > dataPoint.getHeartRate()) {
                        minHeartRate = dataPoint.getHeartRate();
                    }
                }

                if (workoutUsedSS) {
                    if (maxStrideRate < dataPoint.getStrideRate()) {
                        maxStrideRate = dataPoint.getStrideRate();
                    }
                    if (minStrideRate > dataPoint.getStrideRate()) {
                        minStrideRate = dataPoint.getStrideRate();
                    }
                }
            }
        }

        // fill out object
        stats.setCalibrationFactor(1.0f);
        // The heart rate and stride totals hold the session averages, each paired with a reading
        // count of 1.
        stats.setHeartRateReadingCount(1);
        stats.setHeight(userConfig.getHeight());
        stats.setMale(Gender.MALE.equals(userConfig.getGender()));
        stats.setMaxHeartRate(maxHeartRate);
        stats.setMaxStrideRate(maxStrideRate);
        stats.setMinHeartRate(minHeartRate);
        stats.setMinStrideRate(minStrideRate);
        stats.setNumStrideRateReadings(1);
        stats.setTotalCalories(session.getTotalCalories());
        // Meters become kilometers before kmToMiles (5000 m becomes 5.0 km), and the result in
        // miles is divided by the session calibration factor.
        stats.setTotalDistance(UtilsMath.kmToMiles(session.getTotalDistance() / METERS_TO_KILOMETER_CONVERSION_NUMBER)
                / calibrationFactor);
        stats.setTotalGPSDuration(0l);
        stats.setTotalHeartRate(session.getAvgHeartRate());
        stats.setTotalStrideRate(session.getAvgStrideRate());
        // Duration is end minus start, in the units of the session timestamps.
        stats.setTotalWorkoutDuration(session.getEndWorkoutTimestamp() - session.getStartWorkoutTimestamp());
        // Weight is converted from grams to kilograms, for example 72000 to 72.
        stats.setWeight(userConfig.getWeight() / GRAMS_TO_KILOGRAM_CONVERSION_NUMBER);

        return stats;
    }

    private WorkoutType calcWorkoutType(BatelliWorkoutType batelliWorkoutType, BaseIntervalWorkout workoutTemplate) {
        WorkoutType result;
        if (batelliWorkoutType.equals(BatelliWorkoutType.ASSESSMENT)) {
            result = WorkoutType.ASSESSMENT_WORKOUT;
        } else if (batelliWorkoutType.equals(BatelliWorkoutType.FREE)) {
            result = WorkoutType.FREE;
        } else if (workoutTemplate.getParentPlan() == null) {
            result = WorkoutType.CUSTOM;
        }
        // this check needs to go AFTER the others, otherwise only checking parent plan
        // would lead to "intended" assessment or free workout being regarded as plan-workouts
        else {
            result = WorkoutType.PLAN;
        }
        return result;
    }

    private void convertMarkers(List<BatelliSensorSessionMarker> batelliMarkers, long workoutTs)
            throws DataAccessException {
        // Every converted workout begins with a begin-workout narration event at the
        // offset-adjusted start time, written before any marker.
        workoutDataService.addNarrationEvent(timeProvider.getOffset() + workoutTs,
                SteveIndex.SI_BEGIN_WORKOUT.getValue(), 0, 0, 0);

        // Markers are converted in list order, each on its own.
        for (BatelliSensorSessionMarker marker : batelliMarkers) {
            convertMarker(marker, workoutTs);
        }
    }

    private void convertMarker(BatelliSensorSessionMarker batelliMarker, long workoutTs) throws DataAccessException {
        byte eventCode = convertEventCode(batelliMarker.getType());

        // The -1 that convertEventCode returns for unsupported types fails this check, so those
        // markers write nothing.
        if (eventCode > 0) {
            // Marker times are seconds from the workout start: a marker at 90 s on a workout
            // starting at 1,000,000 ms lands at 1,090,000 ms.
            long timestamp = workoutTs + batelliMarker.getTimestamp() * SECONDS_TO_MILLIS_CONVERSION_NUMBER;

            // Pause and resume are stored as a reading with zero distance and speed that carries a
            // GPS status event, without the time provider offset. Every other accepted code
            // becomes a lap marker.
            if ((eventCode == WorkoutEventConstants.PAUSE_EVENT) || (eventCode == WorkoutEventConstants.RESUMED_EVENT)) { // pause / resume
                ReadingRow reading = new ReadingRow(0);
                reading.setDistance(0);
                reading.setSpeed(0);
                reading.setLastGps(GpsReading.fromStatusEvent(eventCode, timestamp, 0));
                workoutDataService.addReading(reading, 0);
            } else { // lap marker
                // Only lap markers get the time provider offset added to their timestamp.
                timestamp += timeProvider.getOffset();
                LapMarker marker = new LapMarker();
                marker.setEventCode(eventCode);
                marker.setTimestamp(UtilsMath.longToFactor10(timestamp, -1));
                marker.setWorkoutTs(workoutTs);
                workoutDataService.addLapMarker(marker);
            }
        }
    }

    private byte convertEventCode(BatelliSessionMarkerType type) {
        byte result = -1;
        // Types outside the set return -1 without entering the switch.
        if (VALID_MARKER_TYPES.contains(type)) {

            switch (type) {
                case AUTO_SPLIT_BY_DISTANCE:
                    result = WorkoutEventConstants.LAP_MARKER_AUTO_STATUS_CODE;
                    break;
                case AUTO_SPLIT_BY_TIME:
                    result = WorkoutEventConstants.LAP_MARKER_AUTO_STATUS_CODE;
                    break;
                case MANUAL_SPLIT_BY_DISTANCE:
                    result = WorkoutEventConstants.LAP_MARKER_MANUAL_STATUS_CODE;
                    break;
                case MANUAL_SPLIT_BY_TIME:
                    result = WorkoutEventConstants.LAP_MARKER_AUTO_STATUS_CODE;
                    break;
                case PAUSE_WORKOUT:
                    result = WorkoutEventConstants.PAUSE_EVENT;
                    break;
                case RESUME_WORKOUT:
                    result = WorkoutEventConstants.RESUMED_EVENT;
                    break;
                default:
                    throw new IllegalArgumentException("Not supported workout event");
            }
        }

        return result;
    }

    private void convertReadings(List<BatelliSensorSessionDataPoint> batelliDataPoints, long workoutTs)
            throws DataAccessException {
        // without data points a single empty reading is stored
        if (batelliDataPoints == null) {
            convertReading(new BatelliSensorSessionDataPoint(), workoutTs);
        } else {
            for (BatelliSensorSessionDataPoint dataPoint : batelliDataPoints) {
                convertReading(dataPoint, workoutTs);
            }
        }
    }

    /**
     * Builds one reading per data point. The distance, multiplied by the calibration factor and
     * truncated to int, feeds both the reading and the stride data's total distance. The heart
     * rate and stride data keep the data point's own timestamp.
     */
    private void convertReading(BatelliSensorSessionDataPoint batelliDataPoint, long workoutTs)
            throws DataAccessException {
        ReadingRow reading = new ReadingRow(0);
        reading.setDistance((int) (batelliDataPoint.getDistance() * calibrationFactor));

        HeartRateData hrmDate = new HeartRateData(batelliDataPoint.getHeartRate());
        hrmDate.setTimestamp(batelliDataPoint.getTimestamp());
        reading.setLastHrm(hrmDate);

        StrideData strideData = new StrideData();
        // Speed arrives in meters per second and is stored in miles per hour: 2.5 m/s times 3.6
        // gives 9.0 km/h, which kphToMph then converts.
        strideData.setCurrentSpeed(UtilsMath
                .kphToMph(batelliDataPoint.getSpeed() * METERS_PER_SECOND_TO_KILOMETERS_PER_HOUR_CONVERSION_NUMBER));
        strideData.setCurrentStrideRate(batelliDataPoint.getStrideRate());
        strideData.setTimestamp(batelliDataPoint.getTimestamp());
        strideData.setTotalDistance(reading.getDistance());
        reading.setLastSdm(strideData);

        // The reading's own speed is derived back from that mph value as thousandths of a meter
        // per second, cast to int.
        reading.setSpeed((int) UtilsMath.mphToThousandthMetersPerSec(strideData.getCurrentSpeed()));

        workoutDataService.addReading(reading, 0);
    }
}
