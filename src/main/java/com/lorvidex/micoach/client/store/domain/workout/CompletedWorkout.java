package com.lorvidex.micoach.client.store.domain.workout;

import com.lorvidex.micoach.client.model.accessory.DeviceAccessoryType;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreCalculation;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.ghost.GhostRunStatistics;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * POJO representing completed workouts.
 * 
 */
@DatabaseTable(tableName = CompletedWorkout.TABLE_NAME)
public class CompletedWorkout implements IdentifiableEntity<Long>
{
    public static final String FLUSH_TIMEOUT_NAME = "workoutFlushTimeout"; //$NON-NLS-1$

    /**
     * Captures the first run of digits that comes directly before a percent sign, e.g. "Reached
     * 85% of target" gives 85.
     */
    private static final Pattern pattern = Pattern.compile("[^0-9]*([0-9]+)%.*");
    
    private static final Logger LOGGER = LoggerFactory.getLogger(CompletedWorkout.class);

    public static final String INTENT_EXTRA_WORKOUT_ID = "workout_id"; //$NON-NLS-1$
    
    public static final String INTENT_EXTRA_WORKOUT_TS = "workout_ts"; //$NON-NLS-1$

    /**
     * Null workout id.
     */
    public static final int NULL_WORKOUT_ID = 0;

    /**
     * One second in milliseconds.
     */
    public static final long SECOND = 1000;

    /**
     * Name of database table.
     */
    public static final String TABLE_NAME = "CompletedWorkout"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts workout type column.
     */
    public static final String COLUMN_WORKOUT_TYPE = "workoutType"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts workout state column.
     */
    public static final String COLUMN_WORKOUT_STATE = "workoutState"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts miCoach workout id column.
     */
    public static final String COLUMN_MICOACH_WORKOUT_ID = "micoachWorkoutId"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts activity type id column.
     */
    public static final String COLUMN_ACTIVITY_TYPE_ID = "activityTypeId"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts assessment workout Type column.
     */
    public static final String COLUMN_IS_ASSESSMENT = "isAssessment"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts workout used GPS column.
     */
    public static final String COLUMN_WORKOUT_USED_GPS = "workoutUsedGps"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts workout name column.
     */
    public static final String COLUMN_WORKOUT_NAME = "workoutName"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts workout order number column.
     */
    public static final String COLUMN_WOROUT_ORDER_NUMBER = "orderNumber"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts zone preference column.
     */
    public static final String COLUMN_ZONE_PREFERENCE = "zonePreference"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts statistics column.
     */
    public static final String COLUMN_WORKOUT_STATISTICS = "workoutStatistics"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts user rating column.
     */
    public static final String COLUMN_USER_RATING = "userRating"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts user note column.
     */
    public static final String COLUMN_USER_NOTE = "userNote"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts shoe id column.
     */
    public static final String COLUMN_SHOE_ID = "shoeId"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts coach feedback column.
     */
    public static final String COLUMN_COACH_FEEDBACK = "coachFeedback"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts workout timestamp column.
     */
    public static final String COLUMN_WORKOUT_TIMESTAMP = "workoutTs"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts workout status column.
     */
    public static final String COLUMN_WORKOUT_STATUS = "workoutStatus"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts workout used HRM column.
     */
    public static final String COLUMN_WORKOUT_USED_HRM = "usedHrm"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts workout used speed/stride column.
     */
    public static final String COLUMN_WORKOUT_USED_STRIDE = "usedStride"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts average heart rate column.
     */
    public static final String COLUMN_AVG_HR = "avgHr"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts average stride rate column.
     */
    public static final String COLUMN_AVG_STRIDE = "avgStride"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts long term identifier column.
     */
    public static final String COLUMN_WORKOUT_LT_SESSION_ID = "workoutLtSessionId"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts association with the device column.
     */
    public static final String COLUMN_DEVICE_ID = "deviceId"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts plan type column.
     */
    public static final String COLUMN_PLAN_TYPE = "planType"; //$NON-NLS-1$
    
    /**
     * Database name of CompletedWorkouts completed workout id column.
     */
    public static final String COLUMN_COMPLETED_WORKOUT_ID = "completedWorkoutId"; //$NON-NLS-1$

    /**
     * Database name of CompletedWorkouts planned sf workout weight unit column.
     */
    public static final String COLUMN_SF_WEIGHT_UNITS = "weightUnits"; //$NON-NLS-1$
    
    /**
     * Database name of CompletedWorkouts associated interval column.
     */
    public static final String COLUMN_SOURCE_INTERVAL_WORKOUT = "intervalWorkout"; //$NON-NLS-1$
    
    /**
     * Database name of CompletedWorkouts has associated route column.
     */
    public static final String COLUMN_HAS_ROUTE = "hasRoute";
    
    /**
     * Database name of completed workouts run score field.
     */
    public static final String COLUMN_RUN_SCORE = "runScore";
    
    /**
     * Database ID. WorkoutTS used instead.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_WORKOUT_TIMESTAMP, id = true, dataType = DataType.LONG)
    private long workoutTs;

    /**
     * Workout type.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_WORKOUT_TYPE, dataType = DataType.ENUM_STRING)
    private WorkoutType workoutType = WorkoutType.UNKNOWN;

    /**
     * Workout state.
     * 
     * @deprecated
     */
    @Deprecated
    @DatabaseField(canBeNull = true, columnName = COLUMN_WORKOUT_STATE)
    private int workoutState;

    /**
     * Workout status.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_WORKOUT_STATUS)
    private WorkoutStatus workoutStatus = WorkoutStatus.IN_PROGRESS;

    /**
     * Unique workout id for completed workout.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_COMPLETED_WORKOUT_ID)
    private int completedWorkoutId;
    
    /**
     * MiCoach server Database ID.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_MICOACH_WORKOUT_ID)
    private long miCoachWorkoutId;

    /**
     * Activity type id.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_ACTIVITY_TYPE_ID)
    private int activityTypeId = ActivityTypeId.NONE.getId();

    /**
     * Is workout an assessment workout.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_IS_ASSESSMENT)
    private boolean isAssessmentWorkout;

    /**
     * Does workout use GPS.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_WORKOUT_USED_GPS)
    private boolean workoutUsedGps = true;

    /**
     * Workout name.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_WORKOUT_NAME)
    private String workoutName = ""; //$NON-NLS-1$

    /**
     * Zone/pace/coaching method preference.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_ZONE_PREFERENCE)
    private int zonePreference = CoachingMethod.PACE.getValue();

    /**
     * Workout statistics.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_WORKOUT_STATISTICS, foreign = true, foreignAutoCreate = true,
            foreignAutoRefresh = true, foreignColumnName = "id")
    private WorkoutStatistics statistics;

    /**
     * User rating.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_USER_RATING)
    private int userRating;

    /**
     * User note.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_USER_NOTE)
    private String userNote = ""; //$NON-NLS-1$

    /**
     * Shoe id.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_SHOE_ID)
    private int shoeId;

    /**
     * Coach Feedback note.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_COACH_FEEDBACK)
    private String coachFeedback = ""; //$NON-NLS-1$

    /**
     * Workout order number in overall workout list.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_WOROUT_ORDER_NUMBER)
    private int workoutOrderNumber;
    
    /**
     * Associated interval definition, if applicable.
     */
    @DatabaseField(columnName = COLUMN_SOURCE_INTERVAL_WORKOUT, foreign = true, foreignAutoCreate = true,
            foreignAutoRefresh = true, foreignColumnName = "id")
    private IntervalDefinition intervalWorkout;

    /**
     * Workout ltsession id or empty string if there is none.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_WORKOUT_LT_SESSION_ID)
    private String workoutLTSessionId = ""; //$NON-NLS-1$

    /**
     * Workout used HRM info.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_WORKOUT_USED_HRM)
    private boolean workoutUsedHrm;

    /**
     * Workout used speed/stride info.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_WORKOUT_USED_STRIDE)
    private boolean workoutUsedSs;

    /**
     * Average stride rate.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_AVG_STRIDE)
    private int avgStrideRate;

    /**
     * Average heart rate.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_AVG_HR)
    private int avgHeartRate;

    /**
     * Does have a route associated.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_HAS_ROUTE)
    private boolean hasAssociatedRoute;

    /**
     * Device used.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_DEVICE_ID)
    private int deviceId;

    /**
     * Connected device accessories.
     */
    @ForeignCollectionField(eager = false, foreignFieldName = "parentWorkout")
    private Collection<DeviceAccessory> deviceAccessories;

    /**
     * Plan type.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_PLAN_TYPE)
    private int planType = 1;

    /**
     * SF training components.
     */
    @ForeignCollectionField(eager = false, foreignFieldName = "parentCompletedWorkout")
    private Collection<TrainingComponent> sfTrainingComponents;

    /**
     * Planned SF workout weight unit.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_SF_WEIGHT_UNITS, dataType = DataType.ENUM_STRING)
    private UnitsOfMeasurement sfWorkoutWeightUnits = UnitsOfMeasurement.METRIC;
    
    /**
     * Whether the distance calibration factor has been applied to the statistics.
     */
    private boolean initalizedCalibrationFactor;
    
    /**
     * Whether this run is the GHOST synchronization run
     */
    private boolean ghostSource;
    
    /**
     * Ghost race statistics 
     */
    private GhostRunStatistics ghostRunStatistics;
    
    /**
     * Stored in the database but left out of toString.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_RUN_SCORE)
    private int runScore = 0;

    /**
     * Gets workout ID.
     * 
     * @return workout ID
     */
    @Override
    public Long getId()
    {
        // The workout timestamp is the primary key, so two workouts saved in the same millisecond
        // collide.
        return getWorkoutTs();
    }

    /**
     * @return the workoutType
     */
    public WorkoutType getWorkoutType()
    {
        return workoutType;
    }

    /**
     * @param workoutType
     *            the workoutType to set
     */
    public void setWorkoutType(WorkoutType workoutType)
    {
        this.workoutType = workoutType;
    }

    /**
     * @return the workoutState
     */
    public int getWorkoutState()
    {
        return workoutState;
    }

    /**
     * @param workoutState
     *            the workoutState to set
     * 
     * @deprecated
     */
    @Deprecated
    public void setWorkoutState(int workoutState)
    {
        this.workoutState = workoutState;
    }

    /**
     * @return the workoutStatus
     */
    public WorkoutStatus getWorkoutStatus()
    {
        return workoutStatus;
    }

    /**
     * @param workoutStatus
     *            the workoutStatus to set
     */
    public void setWorkoutStatus(WorkoutStatus workoutStatus)
    {
        this.workoutStatus = workoutStatus;
    }
    
    public int getCompletedWorkoutId()
    {
        return completedWorkoutId;
    }

    public void setCompletedWorkoutId(int completedWorkoutId)
    {
        this.completedWorkoutId = completedWorkoutId;
    }
    
    public long getMiCoachWorkoutId()
    {
        return miCoachWorkoutId;
    }

    public void setMiCoachWorkoutId(long miCoachWorkoutId)
    {
        this.miCoachWorkoutId = miCoachWorkoutId;
    }

    /**
     * @return the activityTypeId
     */
    public int getActivityTypeId()
    {
        return activityTypeId;
    }

    /**
     * @param activityTypeId
     *            the activityTypeId to set
     */
    public void setActivityTypeId(int activityTypeId)
    {
        this.activityTypeId = activityTypeId;
    }

    /**
     * @return the isAssessmentWorkout
     */
    public boolean isAssessmentWorkout()
    {
        return isAssessmentWorkout;
    }

    /**
     * @param isAssessmentWorkout
     *            the isAssessmentWorkout to set
     */
    public void setAssessmentWorkout(boolean isAssessmentWorkout)
    {
        this.isAssessmentWorkout = isAssessmentWorkout;
    }

    /**
     * @return true if the workout uses GPS
     */
    public boolean isWorkoutUsedGps()
    {
        return workoutUsedGps;
    }

    /**
     * @param workoutUsedGPS
     *            true to set workout as using GPS
     */
    public void setWorkoutUsedGps(boolean workoutUsedGPS)
    {
        this.workoutUsedGps = workoutUsedGPS;
    }

    /**
     * @return the workoutName
     */
    public String getWorkoutName()
    {
        return workoutName;
    }

    /**
     * @param workoutName
     *            the workoutName to set
     */
    public void setWorkoutName(String workoutName)
    {
        this.workoutName = workoutName;
    }

    /**
     * @return workoutTS
     */
    public long getWorkoutTs()
    {
        return workoutTs;
    }

    /**
     * @param workoutTS
     *            value to set for workoutTS
     */
    public void setWorkoutTs(long workoutTS)
    {
        this.workoutTs = workoutTS;
    }

    /**
     * @return the zonePreference
     */
    public int getZonePreference()
    {
        return zonePreference;
    }

    /**
     * Value set in feature workout setup. Tied to selected coaching mode. Shouldn't be used anywhere where information
     * about what coaching method was used is required. Use workout PlanTemplate data - for workouts being created by a
     * plan.
     * 
     * @param zonePreference {@link com.lorvidex.micoach.client.store.domain.user.CoachingMethod}
     *            the zonePreference to set
     */
    public void setZonePreference(int zonePreference)
    {
        this.zonePreference = zonePreference;
    }

    /**
     * @return the statistics
     */
    public WorkoutStatistics getStatistics()
    {
        // Fetches the calibration factor once, on first access to non-null statistics; later
        // accessory changes are not reapplied unless initalizedCalibrationFactor is reset.
        if (!initalizedCalibrationFactor && statistics != null )
        {
        	float factor= getWorkoutDistanceCalibrationFactor();
			statistics.setCalibrationFactor(factor);
			initalizedCalibrationFactor = true;
        }
        return statistics;
    }

    /**
     * @param statistics
     *            the statistics to set
     */
    public void setStatistics(WorkoutStatistics statistics)
    {
        this.statistics = statistics;
    }

    /**
     * @return the userRating
     */
    public int getUserRating()
    {
        return userRating;
    }

    /**
     * @param userRating
     *            the userRating to set
     */
    public void setUserRating(int userRating)
    {
        this.userRating = userRating;
    }

    /**
     * @return the userNote
     */
    public String getUserNote()
    {
        return userNote;
    }

    /**
     * @param userNote
     *            the userNote to set
     */
    public void setUserNote(String userNote)
    {
        this.userNote = userNote;
    }

    /**
     * @return the shoeId
     */
    public int getShoeId()
    {
        return shoeId;
    }

    /**
     * @param shoeId
     *            the shoeId to set
     */
    public void setShoeId(int shoeId)
    {
        this.shoeId = shoeId;
    }

    /**
     * @return the coachFeedback
     */
    public String getCoachFeedback()
    {
        return coachFeedback;
    }
    
    /**
     * Returns the percentage written in the coach feedback, or -1 when the text is null, empty,
     * has no such number, or the number does not fit in an int.
     */
    public int getCoachFeedbackNumber()
    {
        int retval = -1;
        
        if( coachFeedback == null || coachFeedback.isEmpty() )
        {
            return retval;
        }
        
        // Line breaks become spaces because "." in the pattern does not match them, and without
        // this a multi-line note would never match.
        String feedback = coachFeedback.replaceAll("[\\r\\n]", " " );
        Matcher matcher = pattern.matcher( feedback );
        
        if( matcher.matches() )
        {
            String numberToParse = matcher.group( 1 );
            
            try
            {
                // A digit run too long for an int, e.g. "99999999999%", throws here and leaves -1.
                retval = Integer.parseInt( numberToParse );
            }
            catch( NumberFormatException ex )
            {
                LOGGER.warn( "Error parsing coaching feedback. Feedback string: {}, number to parse: {}", new Object[]{coachFeedback, numberToParse} );
            }
        }
        
        return retval;
    }

    /**
     * @param coachFeedback
     *            the coachFeedback to set
     */
    public void setCoachFeedback(String coachFeedback)
    {
        this.coachFeedback = coachFeedback;
    }

    /**
     * @return the workoutOrderNumber
     */
    public int getWorkoutOrderNumber()
    {
        return workoutOrderNumber;
    }

    /**
     * @param workoutOrderNumber
     *            the workoutOrderNumber to set
     */
    public void setWorkoutOrderNumber(int workoutOrderNumber)
    {
        this.workoutOrderNumber = workoutOrderNumber;
    }
    
    public IntervalDefinition getIntervalWorkout()
    {
        return intervalWorkout;
    }

    public void setIntervalWorkout( IntervalDefinition intervalWorkout )
    {
        this.intervalWorkout = intervalWorkout;
    }

    /**
     * @return the workoutLTSessionId
     */
    public String getWorkoutLTSessionId()
    {
        return workoutLTSessionId;
    }

    /**
     * @param workoutLTSessionId
     *            the workoutLTSessionId to set
     */
    public void setWorkoutLTSessionId(String workoutLTSessionId)
    {
        this.workoutLTSessionId = workoutLTSessionId;
    }

    /**
     * @return the workoutUsedHrm
     */
    public boolean isWorkoutUsedHrm()
    {
        return workoutUsedHrm;
    }

    /**
     * @param workoutUsedHrm
     *            the workoutUsedHrm to set
     */
    public void setWorkoutUsedHrm(boolean workoutUsedHrm)
    {
        this.workoutUsedHrm = workoutUsedHrm;
    }

    /**
     * @return the workoutUsedSs
     */
    public boolean isWorkoutUsedSs()
    {
        return workoutUsedSs;
    }

    /**
     * @param workoutUsedSs
     *            the workoutUsedSs to set
     */
    public void setWorkoutUsedSs(boolean workoutUsedSs)
    {
        this.workoutUsedSs = workoutUsedSs;
    }

    /**
     * @return the avgStrideRate
     */
    public int getAvgStrideRate()
    {
        return avgStrideRate;
    }

    /**
     * @param avgStrideRate
     *            the avgStrideRate to set
     */
    public void setAvgStrideRate(int avgStrideRate)
    {
        this.avgStrideRate = avgStrideRate;
    }

    /**
     * @return the avgHeartRate
     */
    public int getAvgHeartRate()
    {
        return avgHeartRate;
    }

    /**
     * @param avgHeartRate
     *            the avgHeartRate to set
     */
    public void setAvgHeartRate(int avgHeartRate)
    {
        this.avgHeartRate = avgHeartRate;
    }
    
    public boolean isHasAssociatedRoute()
    {
        return hasAssociatedRoute;
    }

    public void setHasAssociatedRoute( boolean hasAssociatedRoute )
    {
        this.hasAssociatedRoute = hasAssociatedRoute;
    }

    /**
     * @return the deviceId
     */
    public int getDeviceId()
    {
        return deviceId;
    }

    /**
     * @param deviceId
     *            the deviceId to set
     */
    public void setDeviceId(int deviceId)
    {
        this.deviceId = deviceId;
    }

    /**
     * @return the deviceAccessories
     */
    public Collection<DeviceAccessory> getDeviceAccessories()
    {
        return deviceAccessories;
    }

    /**
     * @param deviceAccessories
     *            the deviceAccessories to set
     */
    public void setDeviceAccessories(Collection<DeviceAccessory> deviceAccessories)
    {
        this.deviceAccessories = deviceAccessories;
    }

    /**
     * @return the planType
     */
    public int getPlanType()
    {
        return planType;
    }

    /**
     * @param planType
     *            the planType to set
     */
    public void setPlanType(int planType)
    {
        this.planType = planType;
    }

    /**
     * @return the sfTrainingComponents
     */
    public Collection<TrainingComponent> getSfTrainingComponents()
    {
        return sfTrainingComponents;
    }

    /**
     * @param sfTrainingComponents
     *            the sfTrainingComponents to set
     */
    public void setSfTrainingComponents(Collection<TrainingComponent> sfTrainingComponents)
    {
        this.sfTrainingComponents = sfTrainingComponents;
    }

    /**
     * @return the sfWorkoutWeightUnits
     */
    public UnitsOfMeasurement getSfWorkoutWeightUnits()
    {
        return sfWorkoutWeightUnits;
    }

    /**
     * @param sfWorkoutWeightUnits
     *            the sfWorkoutWeightUnits to set
     */
    public void setSfWorkoutWeightUnits(UnitsOfMeasurement sfWorkoutWeightUnits)
    {
        this.sfWorkoutWeightUnits = sfWorkoutWeightUnits;
    }

    public boolean isGhostSource()
    {
        return ghostSource;
    }

    public void setGhostSource(boolean ghostSource)
    {
        this.ghostSource = ghostSource;
    }

    public GhostRunStatistics getGhostRunStatistics()
    {
        return ghostRunStatistics;
    }

    public void setGhostRunStatistics(GhostRunStatistics ghostRunStatistics)
    {
        this.ghostRunStatistics = ghostRunStatistics;
    }

    public int getRunScore()
    {
        return runScore;
    }

    public void setRunScore(int runScore)
    {
        this.runScore = runScore;
    }

    /**
     * Truncates to whole seconds, e.g. 1234567 ms is stored as 1234000.
     */
    public void setWorkoutTsInSec(final long millis)
    {
        setWorkoutTs((millis / SECOND) * SECOND);
    }

    public boolean hasDistance()
    {
        boolean hasDist = true;
        // getStatistics() must not return null here, or this throws; a GPS workout always counts
        // as having a distance.
        if (!isWorkoutUsedGps() && getStatistics().getTotalDistance() == 0)
        {
            hasDist = false;
        }
        return hasDist;
    }

    public boolean hasCalories()
    {
        boolean hasCal = true;
        if (!isWorkoutUsedGps() && getStatistics().getTotalCalories() == 0)
        {
            hasCal = false;
        }
        return hasCal;
    }

    public boolean hasAvgPace()
    {
        boolean hasAP = true;
        if (!isWorkoutUsedGps() && getStatistics().getTotalDistance() == 0)
        {
            hasAP = false;
        }
        return hasAP;
    }

    public boolean hasAvgStride()
    {
        boolean hasAS = true;
        // Stride data is there if the sensor was used or at least one stride reading was recorded.
        if (!isWorkoutUsedSs() && getStatistics().getStrideRateReadingsCount() == 0)
        {
            hasAS = false;
        }
        return hasAS;
    }
    
    /**
     * Returns 1 unless a stride accessory has a positive factor, so a zero or negative factor
     * never scales the distance.
     */
    public float getWorkoutDistanceCalibrationFactor()
    {
        float retval = 1;
        
        // the calibration factor only applies to workouts recorded on device ids 5 and 14
        if( isWorkoutUsedSs() && ( getDeviceId() == 5 || getDeviceId() == 14 ) )
        {
            // Uses only the first stride-class accessory found.
            DeviceAccessory accessory = getSdmDeviceAccessory();
            
            if( accessory != null )
            {
                float cf = accessory.getCalibrationFactor();
                
                if( cf > 0 )
                {
                    retval = cf;
                }
            }
        }
        
        return retval;
    }

    @Override
    public String toString()
    {
        return "WorkOut [workoutType=" + workoutType + ", workoutState=" + workoutState + ", completedWorkoutID=" + completedWorkoutId + ", miCoachWorkoutID=" + miCoachWorkoutId + ", activityTypeID="
                + activityTypeId + ", isAssessmentWorkout=" + isAssessmentWorkout + ", workoutUsedGPS=" + workoutUsedGps + ", workoutName="
                + workoutName + ", workoutTS=" + workoutTs + ", zonePreference=" + zonePreference + ", statistics=" + statistics + ", userRating=" + userRating + ", userNote="
                + userNote + ", shoeID=" + shoeId + ", coachFeedback=" + coachFeedback
                + ", workoutOrderNumber=" + workoutOrderNumber + ", intervalWorkout=" + intervalWorkout + ", workoutLTSessionID=" + workoutLTSessionId
                + ", workoutUsedHRM=" + workoutUsedHrm + ", workoutUsedSS=" + workoutUsedSs + ", avgStrideRate=" + avgStrideRate + ", avgHeartRate="
                + avgHeartRate + ", hasAssociatedRoute=" + hasAssociatedRoute + ", deviceID=" + deviceId + ", deviceAccessories=" + deviceAccessories + ", planType=" + planType
                + ", sFTrainingComponents=" + sfTrainingComponents + ", sFWorkoutWeightUnits=" + sfWorkoutWeightUnits + "]";
    }

    public boolean isFitTest()
    {
        // An assessment counts as a fit test only when its activity is strength and flexibility.
        return isAssessmentWorkout && (getActivityTypeId() == ActivityTypeId.STRENGTH_AND_FLEXIBILITY.getId());
    }

    public boolean isPending()
    {
        return getWorkoutStatus() == WorkoutStatus.SAVED;
    }
    
    public boolean isUploaded()
    {
        return getWorkoutStatus() == WorkoutStatus.SYNCRONIZED;
    }

    public boolean isRunScoreApplicable()
    {
        return (getActivityTypeId() == ActivityTypeId.RUN.getId() && getWorkoutType() == WorkoutType.FREE);
    }
    
    public boolean isRunScoreValid()
    {
        return RunScoreCalculation.isValid(runScore);
    }
    
    public boolean isCyclingActivityType()
    {
        return activityTypeId == ActivityTypeId.CYCLE.getId();
    }
    
    public DeviceAccessory getSdmDeviceAccessory()
    {
        DeviceAccessory retval = null;
        // Copies the lazy foreign collection into a list so it can be read by index; a null
        // collection gives null.
        List<DeviceAccessory> deviceAccessories = getDeviceAccessories() != null ? new ArrayList<DeviceAccessory>( getDeviceAccessories() ) : null;
        
        if( deviceAccessories != null )
        {
            // The loop stops once retval is set, so the first match in collection order wins.
            for( int i = 0; i < deviceAccessories.size() && retval == null; ++i )
            {
                DeviceAccessory dev = deviceAccessories.get( i );
                if( DeviceAccessoryType.STRIDE_CLASS.contains( dev.getType() ) )
                {
                    retval = dev;
                }
            }
        }
        
        return retval;
    }
}
