package com.lorvidex.micoach.client.store.domain.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Workout totals, running averages and body data for one workout. The same data is persisted
 * through an ORM table, a versioned binary stream and an Android Parcel, and each has its own
 * field layout.
 */
@DatabaseTable(tableName = WorkoutStatistics.TABLE_NAME)
public class WorkoutStatistics implements LegacySerializable, Parcelable, IdentifiableEntity<Integer>,
    CalibratedStatistics
{
    public static final String ACTION_WORKOUT_STATISTICS_UPDATE = "ACTION_UPDATE_WORKOUT_STATISTICS"; //$NON-NLS-1$

    public static final String EXTRA_STATISTICS = "EXTRA_STATISTICS"; //$NON-NLS-1$

    public static final String COLUMN_TOTAL_STEPS = "totalSteps"; //$NON-NLS-1$

    public static final String COLUMN_HEART_RATE = "heartRate"; //$NON-NLS-1$

    public static final String COLUMN_MAX_HEART_RATE = "maxHeartRate"; //$NON-NLS-1$

    public static final String COLUMN_MIN_HEART_RATE = "minHeartRate"; //$NON-NLS-1$

    public static final String COLUMN_HEART_RATE_COUNT = "hrCount"; //$NON-NLS-1$

    public static final String COLUMN_STRIDE_RATE = "strideRate"; //$NON-NLS-1$

    public static final String COLUMN_TOTAL_STRIDE_RATE = "totalStrideRate"; //$NON-NLS-1$

    public static final String COLUMN_STRIDE_RATE_COUNT = "strideCount"; //$NON-NLS-1$

    public static final String COLUMN_MIN_STRIDE_RATE = "minStrideRate"; //$NON-NLS-1$

    public static final String COLUMN_MAX_STRIDE = "maxStrideRate"; //$NON-NLS-1$

    public static final String COLUMN_TOTAL_HEART_RATE = "totalHeartRate"; //$NON-NLS-1$

    public static final String TABLE_NAME = "WorkoutStatistics"; //$NON-NLS-1$

    public static final String COLUMN_TOTAL_CALORIES = "totalCalories"; //$NON-NLS-1$

    public static final String COLUMN_TOTAL_GPS_DURATION = "totalGPSDuration"; //$NON-NLS-1$

    public static final String COLUMN_TOTAL_WORKOUT_DURATION = "totalWorkoutDuration"; //$NON-NLS-1$

    public static final String COLUMN_TOTAL_DISTANCE = "totalDistance"; //$NON-NLS-1$

    public static final String COLUMN_ID = "id"; //$NON-NLS-1$

    public static final String COLUMN_WEIGHT = "weight"; //$NON-NLS-1$

    public static final String COLUMN_HEIGHT = "height"; //$NON-NLS-1$

    public static final String COLUMN_IS_MALE = "male"; //$NON-NLS-1$

    public static final String COLUMN_SPEED = "speed"; //$NON-NLS-1$

    @DatabaseField(columnName = COLUMN_ID, generatedId = true, canBeNull = false)
    private int id;

    @DatabaseField(columnName = COLUMN_TOTAL_WORKOUT_DURATION, canBeNull = false)
    private long totalWorkoutDuration; // in milliseconds

    @DatabaseField(columnName = COLUMN_TOTAL_GPS_DURATION, canBeNull = false)
    private long totalGPSDuration; // in milliseconds

    @DatabaseField(columnName = COLUMN_TOTAL_DISTANCE, canBeNull = false)
    private float totalDistance; // in miles

    @DatabaseField(columnName = COLUMN_TOTAL_CALORIES, canBeNull = false)
    private float totalCalories;

    @DatabaseField(columnName = COLUMN_SPEED, canBeNull = false)
    private float speed; // in mph

    @DatabaseField(columnName = COLUMN_IS_MALE, canBeNull = false)
    private boolean male;

    /**
     * Stored in grams. The boolean getter divides by 1000 to get kilograms.
     */
    @DatabaseField(columnName = COLUMN_WEIGHT, canBeNull = false)
    private int weight;

    /**
     * Stored in centimetres.
     */
    @DatabaseField(columnName = COLUMN_HEIGHT, canBeNull = false)
    private int height;

    @DatabaseField(columnName = COLUMN_TOTAL_STEPS, canBeNull = false)
    private int totalSteps;

    /**
     * Sum of all heart-rate readings. Divided by heartRateReadingCount, it gives the average.
     */
    @DatabaseField(columnName = COLUMN_TOTAL_HEART_RATE, canBeNull = false)
    private int totalHeartRate;

    @DatabaseField(columnName = COLUMN_HEART_RATE_COUNT, canBeNull = false)
    private int heartRateReadingCount;

    /**
     * Sum of all stride-rate readings. Divided by strideRateReadingsCount, it gives the average.
     */
    @DatabaseField(columnName = COLUMN_TOTAL_STRIDE_RATE, canBeNull = false)
    private int totalStrideRate; // Total stride rate in half-steps per
                                 // minute

    @DatabaseField(columnName = COLUMN_STRIDE_RATE_COUNT, canBeNull = false)
    private int strideRateReadingsCount; // Number of stride rate
                                         // readings

    @DatabaseField(columnName = COLUMN_MIN_STRIDE_RATE, canBeNull = false)
    private int minStrideRate; // in half-steps per minute

    @DatabaseField(columnName = COLUMN_MAX_STRIDE, canBeNull = false)
    private int maxStrideRate; // in half-steps per minute

    @DatabaseField(columnName = COLUMN_MIN_HEART_RATE, canBeNull = false)
    private int minHeartRate; // in beats per minute

    @DatabaseField(columnName = COLUMN_MAX_HEART_RATE, canBeNull = false)
    private int maxHeartRate; // in beats per minute

    @DatabaseField(columnName = COLUMN_STRIDE_RATE, canBeNull = false)
    private int strideRate; // in half-steps per minute

    @DatabaseField(columnName = COLUMN_HEART_RATE, canBeNull = false)
    private int heartRate; // in beats per minute

    private static final int FORMAT_VERSION_V1 = 1;

    private static final int FORMAT_VERSION_V2 = 2;

    /**
     * Defaults to 1, meaning no scaling. It is kept only in parcels, not in the serialize stream
     * or the database columns.
     */
    private float calibrationFactor = 1f;

    /**
     * Builds the object with the no-argument constructor before reading, so the versioned
     * constructor and default lap statistics are in place first.
     */
    public static final Parcelable.Creator<WorkoutStatistics> CREATOR = new Parcelable.Creator<WorkoutStatistics>()
    {
        public WorkoutStatistics createFromParcel(Parcel in)
        {
            final WorkoutStatistics statistics = new WorkoutStatistics();
            statistics.readFromParcel(in);
            return statistics;
        }

        public WorkoutStatistics[] newArray(int size)
        {
            return new WorkoutStatistics[size];
        }
    };

    /**
     * Fixed at construction. It decides only whether unserialize expects a leading format-version
     * int.
     */
    private final boolean supportsVersions;

    /**
     * Excluded from Gson in both directions. It has no database column either, so it only travels
     * through parcels.
     */
    @Expose(serialize = false, deserialize = false)
    private ActiveLapStatistics activeLapStatistics;

    /**
     * Default constructor.
     */
    public WorkoutStatistics()
    {
        this.supportsVersions = true;
        this.male = true;
        this.activeLapStatistics = new ActiveLapStatistics();
    }

    /**
     * This constructor does not create lap statistics. It is meant for reading legacy streams,
     * which do not carry them.
     */
    public WorkoutStatistics(boolean supportsVersions)
    {
        this.supportsVersions = supportsVersions;
        this.male = true;
    }

    /*
     * (non-Javadoc)
     * @see com.lorvidex.micoach.persistency.IdentifiableEntity#getId()
     */
    @Override
    public Integer getId()
    {
        return this.id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Average speed from total distance (miles) and total duration (whole seconds). A null factor
     * means 1, so no calibration. Distance is first rounded to whole metres. For example, 3 miles
     * over 1800 s gives 4828 m, and 4828 / 1800 * 3600 / 1000 = about 9.66 kph, or about 6.0 mph
     * when not metric. A zero duration returns 0, not infinity, unlike the pace methods.
     */
    private float calculatePaceAverage(boolean metric, Float calibrationFactor, boolean withRound)
    {
        float floatAvgPace = 0f;
        // Duration is truncated to whole seconds before dividing. A workout shorter than one
        // second therefore counts as zero.
        final float totalDurationSecs = getTotalWorkoutDurationSecs();
        if (totalDurationSecs != 0f)
        {
            // kph = 1000 * meters / sec / 1000 * 3600 sec / hr
            final float totalDistance = getTotalDistance();
            final float distInMeters =
                UtilsMath.round(UtilsMath.milesToKm((calibrationFactor == null ? 1f : calibrationFactor) * totalDistance) * 1000f,
                    0);
            floatAvgPace = ((distInMeters / totalDurationSecs) * 3600f) / 1000f;
            if (!metric)
            {
                floatAvgPace = UtilsMath.kphToMph(floatAvgPace);
            }
            floatAvgPace = UtilsMath.round(floatAvgPace, 1, withRound);
        }

        return floatAvgPace;
    }

    private float calculatePaceAverage(boolean metric, Float calibrationFactor)
    {
        return calculatePaceAverage(metric, calibrationFactor, true);
    }

    /**
     * Gets the current heart rate.
     * 
     * @return the current heart rate
     */
    public int getCurrentHeartRate()
    {
        return this.heartRate;
    }

    /**
     * Gets the pace at the current point in time.
     * 
     * @param metric if true, return metric units
     * @return the pace calculated at the current point in time
     */
    public float getCurrentPace(boolean metric)
    {
        // Zero speed maps to positive infinity, which callers such as paceToString receive
        // unchanged.
        if (this.speed != 0f)
        {
            float floatSpeed = this.speed;

            if (metric)
            {
                // convert mph to kph
                floatSpeed = UtilsMath.mphToKph(floatSpeed);
            }

            // Convert the current speed to mm:ss format using one decimal
            // place
            floatSpeed = UtilsMath.round(UtilsMath.speedToPace(floatSpeed), 1);

            return floatSpeed;
        }
        else
        {
            return Float.POSITIVE_INFINITY;
        }
    }

    /**
     * The factor scales the instantaneous speed before conversion. A zero speed, or a zero factor,
     * gives positive infinity instead of a division inside speedToPace.
     */
    public float getCurrentPaceCalibrated(boolean metric, float calibrationFactor)
    {
        if (this.speed * calibrationFactor != 0f)
        {
            float floatSpeed = this.speed * calibrationFactor;

            if (metric)
            {
                // convert mph to kph
                floatSpeed = UtilsMath.mphToKph(floatSpeed);
            }

            // Convert the current speed to mm:ss format using one decimal
            // place
            floatSpeed = UtilsMath.round(UtilsMath.speedToPace(floatSpeed), 1);

            return floatSpeed;
        }
        else
        {
            return Float.POSITIVE_INFINITY;
        }
    }

    /**
     * Gets the speed at the current point in time.
     * 
     * @return the speed calculated at the current point in time measured in
     *         miles-per-hour
     */
    public float getCurrentSpeed()
    {
        return this.speed;
    }

    public float getCurrentSpeed(boolean metric)
    {
        float floatSpeed = this.speed;

        if (metric)
        {
            // convert mph to kph
            floatSpeed = UtilsMath.mphToKph(floatSpeed);
        }

        // Round to one decimal place
        floatSpeed = UtilsMath.round(floatSpeed, 1);

        return floatSpeed;
    }

    /**
     * No zero check is needed, because speed and not pace is returned. A zero speed simply gives
     * 0.0.
     */
    public float getCurrentSpeedCalibrated(boolean metric, float calibrationFactor)
    {
        float floatSpeed = this.speed * calibrationFactor;

        if (metric)
        {
            // convert mph to kph
            floatSpeed = UtilsMath.mphToKph(floatSpeed);
        }

        // Round to one decimal place
        floatSpeed = UtilsMath.round(floatSpeed, 1);

        return floatSpeed;
    }

    /**
     * Gets the stride rate at the current point in time.
     * 
     * @return the current stride rate measured in half-steps per minute
     */
    public int getCurrentStrideRate()
    {
        return this.strideRate;
    }

    /**
     * Gets the max heart rate recorded thus far this workout.
     * 
     * @return the maximum heart rate
     */
    public int getMaxHeartRate()
    {
        return this.maxHeartRate;
    }

    /**
     * Get the max stride rate recorded thus far this workout.
     * 
     * @return the max stride rate measured in half-steps per minute
     */
    public int getMaxStrideRate()
    {
        return this.maxStrideRate;
    }

    /**
     * Gets the min heart rate recorded thus far this workout.
     * 
     * @return the minimum heart rate
     */
    public int getMinHeartRate()
    {
        return this.minHeartRate;
    }

    /**
     * Gets the minimum stride rate recorded so far this workout.
     * 
     * @return the minimum stride rate
     */
    public int getMinStrideRate()
    {
        return this.minStrideRate;
    }

    /**
     * Gets the number of heart rate readings taken so far.
     * 
     * @return the number of heart rate readings taken so far
     */
    public int getNumHeartRateReadings()
    {
        return this.heartRateReadingCount;
    }

    /**
     * Gets the number of stride rates tracked so far this workout.
     * 
     * @return The number of stride rates calculated
     */
    public int getNumStrideRateReadings()
    {
        return this.strideRateReadingsCount;
    }

    /**
     * Gets the average heart rate calculated across all heart rate readings.
     * 
     * @return the average heart rate calculated across all heart rate readings
     */
    public int getTotalAvgHeartRate()
    {
        // Integer average, rounded from the float quotient. For example, a total of 1450 over 10
        // readings gives 145. With no readings it returns 0 rather than dividing by zero.
        if (this.heartRateReadingCount > 0)
        {
            return (int) UtilsMath.round(this.totalHeartRate / (float) this.heartRateReadingCount, 0);
        }
        else
        {
            return 0;
        }
    }

    /**
     * Gets the total average pace for the workout.
     * 
     * @param metric if true, return metric units
     * @return the total average pace for the workout
     */
    public float getTotalAvgPace(boolean metric)
    {
        // The instance duration is passed in whole seconds, matching what the static helper
        // expects.
        return getTotalAvgPace(metric, getTotalWorkoutDurationSecs(), getTotalDistance());
    }

    /**
     * Static so that callers can compute a pace from their own duration (seconds) and distance
     * (miles) without an instance. Returns infinity when either is zero.
     */
    public static float getTotalAvgPace(boolean metric, float totalWorkoutDuration, float totalDistance)
    {
        return getTotalAvgSpeedOrPace(metric, totalWorkoutDuration, totalDistance, false);
    }

    /**
     * Speed counterpart of getTotalAvgPace. Unlike getTotalAvgSpeed(boolean), it returns infinity,
     * not 0, when there is no duration or distance.
     */
    public static float getTotalAvgSpeed(boolean metric, float totalWorkoutDuration, float totalDistance)
    {
        return getTotalAvgSpeedOrPace(metric, totalWorkoutDuration, totalDistance, true);
    }

    /**
     * Shared by the static speed and pace helpers. Duration is in seconds and distance in miles.
     * Both a zero duration and a zero resulting speed return positive infinity, so callers must
     * handle infinity rather than 0. For speed, the result is rounded to one decimal. For pace,
     * speed is converted with speedToPace first and then rounded.
     */
    private static float getTotalAvgSpeedOrPace(boolean metric, float totalWorkoutDuration, float totalDistance,
        boolean isSpeed)
    {
        if (totalWorkoutDuration != 0f)
        {
            // kph = 1000 * meters / sec / 1000 * 3600 sec / hr
            final float distInMeters = UtilsMath.round(UtilsMath.milesToKm(totalDistance) * 1000f, 0);
            float floatAvgPace = ((distInMeters / totalWorkoutDuration) * 3600f) / 1000f;
            // A zero speed is sent to the infinity return instead of being passed to speedToPace.
            if (floatAvgPace != 0)
            {
                if (!metric)
                {
                    floatAvgPace = UtilsMath.kphToMph(floatAvgPace);
                }
                if (!isSpeed)
                {
                    // Convert the current pace to mm:ss format
                    floatAvgPace = UtilsMath.speedToPace(floatAvgPace);
                }
                floatAvgPace = UtilsMath.round(floatAvgPace, 1);
                return floatAvgPace;
            }
        }
        return Float.POSITIVE_INFINITY;
    }

    /**
     * Same calculation as calculatePaceAverage, but the multiplier is 3.6 and the result is a
     * pace. 1 m/s equals 3.6 km/h, so 4828 m over 1800 s gives about 9.66 kph before the unit and
     * pace conversion. withRound is passed through to the rounding at one decimal.
     */
    public float getTotalAvgPaceCalibrated(boolean metric, float calibrationFactor, boolean withRound)
    {
        final float totalDurationSecs = getTotalWorkoutDurationSecs();
        if (totalDurationSecs != 0f)
        {
            // kph = 1000 * meters / sec / 1000 * 3600 sec / hr
            final float distInMeters = UtilsMath.round(UtilsMath.milesToKm(getTotalDistance() * calibrationFactor) * 1000f, 0);
            // Equivalent to * 3600 / 1000 in the other averages. The two forms can differ in the
            // last float bits.
            float floatAvgPace = (distInMeters / totalDurationSecs) * 3.6f /* 3.6 km/h == 1 m/s */;
            if (floatAvgPace != 0)
            {
                if (!metric)
                {
                    floatAvgPace = UtilsMath.kphToMph(floatAvgPace);
                }
                // Convert the current pace to mm:ss format
                floatAvgPace = UtilsMath.round(UtilsMath.speedToPace(floatAvgPace), 1, withRound);
                return floatAvgPace;
            }
        }
        return Float.POSITIVE_INFINITY;
    }

    public float getTotalAvgPaceCalibrated(boolean metric, float calibrationFactor)
    {
        return getTotalAvgPaceCalibrated(metric, calibrationFactor, true);
    }

    /**
     * Gets the total average speed for the workout.
     * 
     * @param metric if true, return metric units
     * @return the total average speed measured in kilometers-per-hour if
     *         metric, otherwise in miles-per-hour
     */
    public float getTotalAvgSpeed(boolean metric)
    {
        // Passes null so that calculatePaceAverage uses a factor of 1.
        return calculatePaceAverage(metric, null);
    }

    public float getTotalAvgSpeedCalibrated(boolean metric, float calibrationFactor, boolean withRound)
    {
        // The factor is boxed because calculatePaceAverage uses null to mean no calibration.
        return calculatePaceAverage(metric, Float.valueOf(calibrationFactor), withRound);
    }

    public float getTotalAvgSpeedCalibrated(boolean metric, float calibrationFactor)
    {
        return getTotalAvgSpeedCalibrated(metric, calibrationFactor, true);
    }

    /**
     * Gets the total average stride rate for the workout.
     * 
     * @return the average stride rate
     */
    public int getTotalAvgStrideRate()
    {
        // Return total average stride rate
        if (this.strideRateReadingsCount > 0)
        {
            return (int) UtilsMath.round(this.totalStrideRate / (float) this.strideRateReadingsCount, 0);
        }
        else
        {
            return 0;
        }
    }

    /**
     * Gets the total calories burned for the workout so far.
     * 
     * @return total calories burned for the workout so far
     */
    public float getTotalCalories()
    {
        return this.totalCalories;
    }

    /**
     * Rounded to a whole number for display via toStringTotalCalories.
     */
    public int getTotalCaloriesInt()
    {
        return (int) UtilsMath.round(this.totalCalories, 0);
    }

    /**
     * Gets the total distance covered for the workout so far based on timer
     * ticks processed.
     * 
     * @return the distance covered for the workout so far in miles
     */
    public float getTotalDistance()
    {
        return this.totalDistance;
    }

    /**
     * Uses the stored miles without the calibration factor, unlike getDistance, which applies the
     * stored factor.
     */
    public float getTotalDistance(boolean metric)
    {
        float floatDistance = this.totalDistance;

        if (metric)
        {
            // Convert distance from miles to kilometers
            floatDistance = UtilsMath.milesToKm(floatDistance);
        }

        // Round to two decimal places
        floatDistance = UtilsMath.round(floatDistance, 2);

        return floatDistance;
    }

    /**
     * Gets the total distance covered for the workout so far based on timer
     * ticks processed.
     * 
     * @param metric if true, return metric units
     * @param calibrationFactor multiplier for distance
     * @return the distance covered for the workout so far in kilometers if
     *         metric, otherwise in miles
     */
    public float getTotalDistanceCalibrated(boolean metric, float calibrationFactor, boolean withRound)
    {
        // The factor multiplies miles before any metric conversion. The result is rounded to two
        // decimals, and withRound is passed through.
        float floatDistance = this.totalDistance * calibrationFactor;
        if (metric)
        {
            // Convert distance from miles to kilometers
            floatDistance = UtilsMath.milesToKm(floatDistance);
        }
        // Round to two decimal places
        floatDistance = UtilsMath.round(floatDistance, 2, withRound);

        return floatDistance;
    }

    public float getTotalDistanceCalibrated(boolean metric, float calibrationFactor)
    {
        return getTotalDistanceCalibrated(metric, calibrationFactor, true);
    }

    /**
     * Gets the total time timer ticks have been processed where GPS signal
     * reception is available.
     * 
     * @return the total time timer ticks have been processed where GPS signal
     *         reception is available in milliseconds
     */
    public long getTotalGPSDuration()
    {
        return this.totalGPSDuration;
    }

    /**
     * Gets the total time timer ticks have been processed where GPS signal
     * reception is available.
     * 
     * @return the total time timer ticks have been processed where GPS signal
     *         reception is available in seconds
     */
    public long getTotalGPSDurationSecs()
    {
        // Stored milliseconds are scaled by 10^-3 to give seconds for display.
        return UtilsMath.longToFactor10(this.totalGPSDuration, -3);
    }

    /**
     * Gets the total heart rate for the workout.
     * 
     * @return the total heart rate for the workout
     */
    public int getTotalHeartRate()
    {
        return this.totalHeartRate;
    }

    public int getTotalSteps()
    {
        return this.totalSteps;
    }

    /**
     * Gets the total stride rate for the workout.
     * 
     * @return the total stride rate measured in half-steps per minute
     */
    public int getTotalStrideRate()
    {
        return this.totalStrideRate;
    }

    /**
     * Gets the total time timer ticks have been processed.
     * 
     * @return the total time timer ticks have been processed in milliSeconds
     */
    public long getTotalWorkoutDuration()
    {
        return this.totalWorkoutDuration;
    }

    /**
     * Gets the total time timer ticks have been processed.
     * 
     * @return the total time timer ticks have been processed in seconds
     */
    public long getTotalWorkoutDurationSecs()
    {
        // Every average that divides by duration uses this seconds value, not the raw
        // milliseconds.
        return UtilsMath.longToFactor10(this.totalWorkoutDuration, -3);
    }

    /**
     * @return height, unit: cm
     */
    public int getUserHeight()
    {
        return this.height;
    }

    /**
     * Gets the user height.
     * 
     * @param metric if true, return metric units
     * @return the user height measured in centimeters if isMetric; the user
     *         height measured in inches if !isMetric
     */
    public int getUserHeight(boolean metric)
    {
        // Height is stored in centimetres. For non-metric output it is converted to inches and
        // then rounded. For example, 180 cm gives about 70.9, which becomes 71.
        float floatHeight = this.height;

        if (!metric)
        {
            // Convert height from cm to inches
            floatHeight = UtilsMath.cmToInches(floatHeight);
        }

        floatHeight = UtilsMath.round(floatHeight, 0);

        return (int) floatHeight;
    }

    /**
     * Whether the user is a man (true) or woman (false).
     * 
     * @return true if user is a man, false if woman
     */
    public boolean getUserIsMale()
    {
        return this.male;
    }

    /**
     * @return weight, unit: gram
     */
    public int getUserWeight()
    {
        return this.weight;
    }

    /**
     * Gets the user weight.
     * 
     * @param metric if true, return metric units
     * @return the user weight measured in kilograms if isMetric; the user
     *         weight measured in pounds if !isMetric
     */
    public int getUserWeight(boolean metric)
    {
        // Weight is stored in grams. It is divided by 1000 to get kilograms before the optional
        // pound conversion. For example, 72300 g gives 72.3 kg, which rounds to 72.
        float floatWeight = (float) this.weight / 1000;

        if (!metric)
        {
            // Convert weight from kg to lb
            floatWeight = UtilsMath.kgToLbs(floatWeight);
        }

        floatWeight = UtilsMath.round(floatWeight, 0);

        return (int) floatWeight;
    }

    /**
     * Sets the current heart rate.
     * 
     * @param currentHeartRate the current heart rate for the workout
     */
    public void setCurrentHeartRate(int currentHeartRate)
    {
        this.heartRate = currentHeartRate;
    }

    /**
     * Sets the current speed.
     * 
     * @param currentSpeed the current speed measured in miles-per-hour
     */
    public void setCurrentSpeed(float currentSpeed)
    {
        this.speed = currentSpeed;
    }

    /**
     * Sets the current stride rate.
     * 
     * @param currentStrideRate current stride rate for the workout
     */
    public void setCurrentStrideRate(int currentStrideRate)
    {
        this.strideRate = currentStrideRate;
    }

    /**
     * Sets the maximum heart rate recorded for the workout.
     * 
     * @param maxHeartRate the maximum heart rate recorded for the workout
     */
    public void setMaxHeartRate(int maxHeartRate)
    {
        this.maxHeartRate = maxHeartRate;
    }

    /**
     * Sets the maximum stride rate recorded for the workout.
     * 
     * @param maxStrideRate the maximum stride rate recorded for the workout
     */
    public void setMaxStrideRate(int maxStrideRate)
    {
        this.maxStrideRate = maxStrideRate;
    }

    /**
     * Sets the minimum heart rate recorded for the workout.
     * 
     * @param minHeartRate the minimum heart rate recorded for the workout
     */
    public void setMinHeartRate(int minHeartRate)
    {
        this.minHeartRate = minHeartRate;
    }

    /**
     * Sets the minimum stride rate recorded for the workout.
     * 
     * @param minStrideRate the minimum stride rate recorded for the workout
     */
    public void setMinStrideRate(int minStrideRate)
    {
        this.minStrideRate = minStrideRate;
    }

    /**
     * Sets the number of heart rate readings taken so far.
     * 
     * @param numHeartRateReadings the number of heart rate readings taken so
     *            far
     */
    public void setNumHeartRateReadings(int numHeartRateReadings)
    {
        this.heartRateReadingCount = numHeartRateReadings;
    }

    /**
     * Sets the number of stride rate readings.
     * 
     * @param numStrideRateReadings The number of stride rate readings
     */
    public void setNumStrideRateReadings(int numStrideRateReadings)
    {
        this.strideRateReadingsCount = numStrideRateReadings;
    }

    /**
     * Sets the total calories burned for the workout so far.
     * 
     * @param totalCalories the total calories burned for the workout so far
     */
    public void setTotalCalories(float totalCalories)
    {
        this.totalCalories = totalCalories;
    }

    /**
     * Sets the total distance covered for the workout so far.
     * 
     * @param totalDistance in miles
     */
    public void setTotalDistance(float totalDistance)
    {
        this.totalDistance = totalDistance;
    }

    /**
     * Sets the total durations of GPS-repositioned timer ticks.
     * 
     * @param totalGPSDuration the total durations of GPS-repositioned timer
     *            ticks in milliseconds
     */
    public void setTotalGPSDuration(long totalGPSDuration)
    {
        this.totalGPSDuration = totalGPSDuration;
    }

    /**
     * Sets the total heart rate for the workout.
     * 
     * @param totalHeartRate the total heart rate for the workout
     */
    public void setTotalHeartRate(int totalHeartRate)
    {
        this.totalHeartRate = totalHeartRate;
    }

    /**
     * Sets the total steps for the workout.
     * 
     * @param totalSteps the total steps for the workout
     */
    public void setTotalSteps(int totalSteps)
    {
        this.totalSteps = totalSteps;
    }

    /**
     * Sets the total stride rate for the workout so far.
     * 
     * @param totalStrideRate the total stride rate for the workout so far
     *            measured in half-steps per minute
     */
    public void setTotalStrideRate(int totalStrideRate)
    {
        this.totalStrideRate = totalStrideRate;
    }

    /**
     * Sets the total duration of timer ticks processed for the workout so far.
     * 
     * @param totalWorkoutDuration the total duration of timer ticks processed
     *            for the workout so far in milliseconds
     */
    public void setTotalWorkoutDuration(long totalWorkoutDuration)
    {
        this.totalWorkoutDuration = totalWorkoutDuration;
    }

    /**
     * Sets the user height in centimeters.
     * 
     * @param userHeight the user height measured in centimeters
     */
    public void setUserHeight(int userHeight)
    {
        this.height = userHeight;
    }

    /**
     * Sets the user gender (true = male, false = female).
     * 
     * @param userIsMale the user gender (true = male, false = female)
     */
    public void setUserIsMale(boolean userIsMale)
    {
        this.male = userIsMale;
    }

    /**
     * Sets the user weight in grams.
     * 
     * @param userWeight the user weight measured in grams
     */
    public void setUserWeight(int userWeight)
    {
        this.weight = userWeight;
    }

    /**
     * Gets a string representation of the average heart rate value.
     * 
     * @return a string representation of the average heart rate value
     */
    public String toStringAvgHeartRate()
    {
        return Integer.toString(getTotalAvgHeartRate());
    }

    /**
     * Gets a string representation of the average stride rate value.
     * 
     * @return a string representation of the average stride rate value
     */
    public String toStringAvgStrideRate()
    {
        return Integer.toString(getTotalAvgStrideRate());
    }

    /**
     * Gets a string representation of the current heart rate value.
     * 
     * @return a string representation of the current heart rate value
     */
    public String toStringCurrentHeartRate()
    {
        return Integer.toString(getCurrentHeartRate());
    }

    /**
     * Calibrated current pace. Zero speed reaches paceToString as infinity.
     */
    public String toStringCurrentPace(boolean metric, float calibrationFactor)
    {
        return UtilsString.paceToString(getCurrentPaceCalibrated(metric, calibrationFactor));
    }

    /**
     * Gets a string representation of the current speed value.
     * 
     * @return a string representation of the current speed value
     */
    public String toStringCurrentSpeed(boolean metric, float calibrationFactor)
    {
        return UtilsString.speedToString(getCurrentSpeedCalibrated(metric, calibrationFactor));
    }

    /**
     * Gets a string representation of the current stride rate value.
     * 
     * @return a string representation of the current stride rate value
     */
    public String toStringCurrentStrideRate()
    {
        return Integer.toString(getCurrentStrideRate());
    }

    /**
     * Calibrated overall pace. A zero duration or distance reaches paceToString as infinity.
     */
    public String toStringTotalAvgPace(boolean metric, float calibrationFactor, boolean withRound)
    {
        return UtilsString.paceToString(getTotalAvgPaceCalibrated(metric, calibrationFactor, withRound));
    }

    public String toStringTotalAvgPace(boolean metric, float calibrationFactor)
    {
        return toStringTotalAvgPace(metric, calibrationFactor, true);
    }

    /**
     * Gets a string representation of the total average speed value.
     * 
     * @return a string representation of the total average speed value
     */
    public String toStringTotalAvgSpeed(boolean metric, float calibrationFactor, boolean withRound)
    {
        return UtilsString.speedToString(getTotalAvgSpeedCalibrated(metric, calibrationFactor, withRound));
    }

    public String toStringTotalAvgSpeed(boolean metric, float calibrationFactor)
    {
        return toStringTotalAvgSpeed(metric, calibrationFactor, true);
    }

    /**
     * Gets a string representation of the total calories value.
     * 
     * @return a string representation of the total calories value
     */
    public String toStringTotalCalories()
    {
        return Integer.toString(getTotalCaloriesInt());
    }

    /**
     * Gets a string representation of the total distance value.
     * 
     * @return a string representation of the total distance value
     */
    public String toStringTotalDistance(boolean metric, float calibrationFactor, boolean withRound)
    {
        return UtilsString.distanceToString(getTotalDistanceCalibrated(metric, calibrationFactor, withRound), false);
    }

    public String toStringTotalDistance(boolean metric, float calibrationFactor)
    {
        return toStringTotalDistance(metric, calibrationFactor, true);
    }

    /**
     * Gets a string representation of the total timer tick duration where the
     * valid GPS signal has been acquired.
     * 
     * @return a string representation of the total timer tick duration where
     *         the valid GPS signal has been acquired
     */
    public String toStringTotalGPSDuration()
    {
        // Duration is passed to the formatter in whole seconds.
        return UtilsString.durationToString(getTotalGPSDurationSecs(), false);
    }

    /**
     * Gets a string representation of the total workout duration.
     * 
     * @return a string representation of the total workout duration
     */
    public String toStringTotalWorkoutDuration()
    {
        return UtilsString.durationToString(getTotalWorkoutDurationSecs(), false);
    }

    /**
     * Gets a string representation of the user height value.
     * 
     * @param metric if true, return metric units
     * @return a string representation of the user height value
     */
    public String toStringUserHeight(boolean metric)
    {
        // In metric mode the height is shown as whole centimetres with no unit.
        int ht = getUserHeight(metric);

        String htStr;
        if (metric)
        {
            htStr = Integer.toString(ht);
        }
        else
        {
            // Convert user height to ft-in format
            int ft = ht / 12;
            int in = ht % 12;
            htStr = Integer.toString(ft) + "\'" + Integer.toString(in); //$NON-NLS-1$
        }

        return htStr;
    }

    /**
     * Gets a string representation of the user weight value.
     * 
     * @param metric if true, return metric units
     * @return a string representation of the user weight value
     */
    public String toStringUserWeight(boolean metric)
    {
        // Already rounded to a whole kilogram or pound by getUserWeight.
        int wt = getUserWeight(metric);

        return Integer.toString(wt);
    }

    /**
     * Same field as getCurrentHeartRate, kept under both names.
     */
    public int getHeartRate()
    {
        return this.heartRate;
    }

    public void setHeartRate(int heartRate)
    {
        this.heartRate = heartRate;
    }

    /**
     * Same field as getCurrentStrideRate.
     */
    public int getStrideRate()
    {
        return this.strideRate;
    }

    public void setStrideRate(int strideRate)
    {
        this.strideRate = strideRate;
    }

    /**
     * Same field as getNumHeartRateReadings.
     */
    public int getHeartRateReadingCount()
    {
        return this.heartRateReadingCount;
    }

    public void setHeartRateReadingCount(int heartRateReadingCount)
    {
        this.heartRateReadingCount = heartRateReadingCount;
    }

    /**
     * Same field as getNumStrideRateReadings.
     */
    public int getStrideRateReadingsCount()
    {
        return this.strideRateReadingsCount;
    }

    public void setStrideRateReadingsCount(int strideRateReadingsCount)
    {
        this.strideRateReadingsCount = strideRateReadingsCount;
    }

    public int getHeight()
    {
        return this.height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public boolean isMale()
    {
        return this.male;
    }

    public void setMale(boolean male)
    {
        this.male = male;
    }

    public int getWeight()
    {
        return this.weight;
    }

    public void setWeight(int weight)
    {
        this.weight = weight;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Covers only the current, extreme and total values. Steps, stride totals, body data and
        // calibration are not included.
        return "WorkoutStatistics [heartRate=" + this.heartRate + ", speed=" + this.speed + ", maxHeartRate=" + this.maxHeartRate
            + ", minHeartRate=" + this.minHeartRate + ", minStrideRate=" + this.minStrideRate + ", heartRateReadingCount=" + this.heartRateReadingCount
            + ", totalCalories=" + this.totalCalories + ", totalDistance=" + this.totalDistance + ", totalGPSDuration=" + this.totalGPSDuration
            + ", totalHeartRate=" + this.totalHeartRate + ", totalWorkoutDuration=" + this.totalWorkoutDuration + "]";
    }

    public void serialize(DataOutputStream dos) throws IOException
    {
        // Always writes V2, even for an instance built with supportsVersions false. Reading this
        // output back with such an instance would misread the header as totalGPSDuration.
        dos.writeInt(FORMAT_VERSION_V2); // Write the version of
                                         // storage format

        dos.writeLong(this.totalGPSDuration);
        dos.writeLong(this.totalWorkoutDuration);
        dos.writeFloat(this.totalDistance);
        dos.writeFloat(this.totalCalories);
        dos.writeFloat(this.speed);
        dos.writeBoolean(this.male);
        dos.writeInt(this.weight);
        dos.writeInt(this.height);

        dos.writeInt(this.totalSteps);
        dos.writeInt(this.totalHeartRate);
        dos.writeInt(this.heartRateReadingCount);
        dos.writeInt(this.totalStrideRate);
        dos.writeInt(this.strideRateReadingsCount);
        dos.writeInt(this.minStrideRate);
        dos.writeInt(this.maxStrideRate);
        dos.writeInt(this.minHeartRate);
        dos.writeInt(this.maxHeartRate);
        dos.writeInt(this.strideRate);
        dos.writeInt(this.heartRate);

        // Flushes so the full record reaches the underlying stream before the caller continues.
        dos.flush();
    }

    /**
     * Reads data written by serialize, or an older stream with no version header. Only instances
     * built with supportsVersions true expect the leading version int. With false, the stream is
     * treated as V1. Then only the first eight fields are read, and the V2 counters, min/max
     * values and current rates keep their existing values. The read order must match serialize
     * exactly. The calibration factor and lap statistics are not part of this format.
     */
    public void unserialize(DataInputStream dis) throws IOException
    {
        int formatVersion = FORMAT_VERSION_V1;
        // A stream without the header would lose its first four bytes here and misalign every
        // later field. So this flag has to match how the data was actually written.
        if (supportsVersions)
        {
            formatVersion = dis.readInt();
        }

        this.totalGPSDuration = dis.readLong();
        this.totalWorkoutDuration = dis.readLong();
        this.totalDistance = dis.readFloat();
        this.totalCalories = dis.readFloat();
        this.speed = dis.readFloat();
        this.male = dis.readBoolean();
        this.weight = dis.readInt();
        this.height = dis.readInt();
        // The V2 block is appended after the V1 fields, so V1 readers and writers share the same
        // prefix. Any new field must be added after heartRate, under a new version number, and
        // never inserted into the middle.
        if (formatVersion >= FORMAT_VERSION_V2)
        {
            this.totalSteps = dis.readInt();
            this.totalHeartRate = dis.readInt();
            this.heartRateReadingCount = dis.readInt();
            this.totalStrideRate = dis.readInt();
            this.strideRateReadingsCount = dis.readInt();
            this.minStrideRate = dis.readInt();
            this.maxStrideRate = dis.readInt();
            this.minHeartRate = dis.readInt();
            this.maxHeartRate = dis.readInt();
            this.strideRate = dis.readInt();
            this.heartRate = dis.readInt();
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Parcel layout: version int, then the same field order as serialize, then calibrationFactor,
     * then the lap statistics. readFromParcel must consume exactly this sequence. Any change has
     * to be made in both methods at once.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(FORMAT_VERSION_V2);
        parcel.writeLong(this.totalGPSDuration);
        parcel.writeLong(this.totalWorkoutDuration);
        parcel.writeFloat(this.totalDistance);
        parcel.writeFloat(this.totalCalories);
        parcel.writeFloat(this.speed);
        // The boolean is written as a byte, 1 or 0, because readFromParcel decodes it with 1 ==
        // readByte().
        parcel.writeByte((byte) (this.male ? 1 : 0));
        parcel.writeInt(this.weight);
        parcel.writeInt(this.height);
        parcel.writeInt(this.totalSteps);
        parcel.writeInt(this.totalHeartRate);
        parcel.writeInt(this.heartRateReadingCount);
        parcel.writeInt(this.totalStrideRate);
        parcel.writeInt(this.strideRateReadingsCount);
        parcel.writeInt(this.minStrideRate);
        parcel.writeInt(this.maxStrideRate);
        parcel.writeInt(this.minHeartRate);
        parcel.writeInt(this.maxHeartRate);
        parcel.writeInt(this.strideRate);
        parcel.writeInt(this.heartRate);
        // Unlike the stream format, the parcel carries the calibration factor, so a copy passed
        // between components keeps it.
        parcel.writeFloat(this.calibrationFactor);
        // Only the no-argument constructor and setActiveLapStatistics assign activeLapStatistics.
        // When it is null, default lap statistics are written instead.
        (this.activeLapStatistics != null ? this.activeLapStatistics : new ActiveLapStatistics()).writeToParcel(parcel, flags);
    }

    public WorkoutStatistics readFromParcel(Parcel in)
    {
        // The version is read only to advance past it. Every parcel is assumed to use the V2
        // layout.
        in.readInt(); // formatVersion
        this.totalGPSDuration = in.readLong();
        this.totalWorkoutDuration = in.readLong();
        this.totalDistance = in.readFloat();
        this.totalCalories = in.readFloat();
        this.speed = in.readFloat();
        this.male = 1 == in.readByte();
        this.weight = in.readInt();
        this.height = in.readInt();
        this.totalSteps = in.readInt();
        this.totalHeartRate = in.readInt();
        this.heartRateReadingCount = in.readInt();
        this.totalStrideRate = in.readInt();
        this.strideRateReadingsCount = in.readInt();
        this.minStrideRate = in.readInt();
        this.maxStrideRate = in.readInt();
        this.minHeartRate = in.readInt();
        this.maxHeartRate = in.readInt();
        this.strideRate = in.readInt();
        this.heartRate = in.readInt();
        this.calibrationFactor = in.readFloat();
        // Replaces the lap statistics with a fresh instance filled from the parcel, rather than
        // updating the current one in place.
        this.activeLapStatistics = new ActiveLapStatistics().readFromParcel(in);
        return this;
    }

    public void setCalibrationFactor(float calibrationFactor)
    {
        this.calibrationFactor = calibrationFactor;
    }

    public float getCalibrationFactor()
    {
        return calibrationFactor;
    }

    /**
     * The following accessors apply the stored calibrationFactor, which defaults to 1, to the
     * calibrated calculations. They all round.
     */
    public float getDistance(boolean metric)
    {
        return getTotalDistanceCalibrated(metric, calibrationFactor);
    }

    /**
     * This goes through calculatePaceAverage, so a zero duration returns 0 here, while getAvgPace
     * returns infinity.
     */
    public float getAvgSpeed(boolean metric)
    {
        return getTotalAvgSpeedCalibrated(metric, calibrationFactor);
    }

    public float getAvgPace(boolean metric)
    {
        return getTotalAvgPaceCalibrated(metric, calibrationFactor);
    }

    public float getPace(boolean metric)
    {
        return getCurrentPaceCalibrated(metric, calibrationFactor);
    }

    public float getSpeed(boolean metric)
    {
        return getCurrentSpeedCalibrated(metric, calibrationFactor);
    }

    public ActiveLapStatistics getActiveLapStatistics()
    {
        return this.activeLapStatistics;
    }

    public void setActiveLapStatistics(ActiveLapStatistics activeLapStatistics)
    {
        this.activeLapStatistics = activeLapStatistics;
    }
}
