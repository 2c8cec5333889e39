package com.lorvidex.micoach.client.store.domain.achievements;

import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * This domain class represents data from the 'WorkoutHistoryStats' category of miCoach webservices.
 */
@DatabaseTable(tableName = WorkoutHistoryStatsData.TABLE_NAME)
public class WorkoutHistoryStatsData {

    public static final String ID_FIELD = "id";
    public static final String INTERVAL_START = "intervalStart";
    public static final String GROUPING_FIELD = "grouping";
    public static final String TABLE_NAME = "WorkoutHistoryStatsData";
    public static final String WEIGHT_FIELD = "Weight";
    public static final String TIME_FIELD = "Time";
    public static final String DISTANCE_FIELD = "Distance";
    public static final String CALORIES_FIELD = "Calories";
    public static final String PER_ZONE_FIELD = "PerZone";
    public static final String NUM_WORKOUTS_FIELD = "NumWorkouts";
    public static final String ACTIVITY_TYPE_ID_FIELD = "activityTypeId";

    /**
     * The id is excluded from Gson in both directions, so it exists only in the database. This
     * applies only when Gson is set to use Expose annotations.
     */
    @Expose(serialize = false, deserialize = false)
    @DatabaseField(columnName = ID_FIELD, generatedId = true, index = true)
    private Integer id;

    /**
     * intervalStart, grouping and activityTypeId have no SerializedName, so their values come from
     * local code rather than the service payload.
     */
    @DatabaseField(columnName = INTERVAL_START, canBeNull = false)
    private long intervalStart;

    /**
     * This is the only nullable key column. Together with grouping and intervalStart it appears to
     * identify a row, but no unique constraint is declared.
     */
    @DatabaseField(columnName = ACTIVITY_TYPE_ID_FIELD, canBeNull = true, index = true)
    private ActivityTypeId activityTypeId;

    @DatabaseField(columnName = GROUPING_FIELD, canBeNull = false, index = true)
    private Grouping grouping;

    @SerializedName(WEIGHT_FIELD)
    @DatabaseField(columnName = WEIGHT_FIELD, canBeNull = false)
    private long weight;

    /**
     * The per-zone row is auto-created on insert and auto-refreshed on read. Because the column is
     * non-null, a row saved without per-zone stats fails.
     */
    @SerializedName(PER_ZONE_FIELD)
    @DatabaseField(foreign = true, allowGeneratedIdInsert = false, foreignAutoRefresh = true, foreignAutoCreate = true,
            id = false, canBeNull = false, columnName = PER_ZONE_FIELD)
    private PerZoneStatistics perZoneStatistics;

    @SerializedName(TIME_FIELD)
    @DatabaseField(columnName = TIME_FIELD, canBeNull = false)
    private long time;

    @SerializedName(DISTANCE_FIELD)
    @DatabaseField(columnName = DISTANCE_FIELD, canBeNull = false)
    private long distance;

    @SerializedName(CALORIES_FIELD)
    @DatabaseField(canBeNull = false, columnName = CALORIES_FIELD)
    private long calories;

    @SerializedName(NUM_WORKOUTS_FIELD)
    @DatabaseField(canBeNull = false, columnName = NUM_WORKOUTS_FIELD)
    private long numWorkouts;

    /**
     * @return the time
     */
    public long getTime() {
        return time;
    }

    /**
     * @param time the time to set
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * @return the distance
     */
    public long getDistance() {
        return distance;
    }

    /**
     * @param distance the distance to set
     */
    public void setDistance(long distance) {
        this.distance = distance;
    }

    /**
     * @return the calories
     */
    public long getCalories() {
        return calories;
    }

    /**
     * @param calories the calories to set
     */
    public void setCalories(long calories) {
        this.calories = calories;
    }

    /**
     * @return the weight
     */
    public long getWeight() {
        return weight;
    }

    /**
     * @param weight the weight to set
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return the intervalStart
     */
    public long getIntervalStart() {
        return intervalStart;
    }

    /**
     * @param intervalStart the intervalStart to set
     */
    public void setIntervalStart(long intervalStart) {
        this.intervalStart = intervalStart;
    }

    /**
     * @return the grouping
     */
    public Grouping getGrouping() {
        return grouping;
    }

    /**
     * @param grouping the grouping to set
     */
    public void setGrouping(Grouping grouping) {
        this.grouping = grouping;
    }

    /**
     * @return the perZoneStatistics
     */
    public PerZoneStatistics getPerZoneStatistics() {
        return perZoneStatistics;
    }

    /**
     * @param perZoneStatistics the perZoneStatistics to set
     */
    public void setPerZoneStatistics(PerZoneStatistics perZoneStatistics) {
        this.perZoneStatistics = perZoneStatistics;
    }

    /**
     * @return the activityTypeId
     */
    public ActivityTypeId getActivityTypeId() {
        return activityTypeId;
    }

    /**
     * @param activityTypeId the activityType id to set
     */
    public void setActivityTypeId(ActivityTypeId activityTypeId) {
        this.activityTypeId = activityTypeId;
    }

    /**
     * @return the numWorkouts
     */
    public long getNumWorkouts() {
        return numWorkouts;
    }

    /**
     * @param numWorkouts the numWorkouts to set
     */
    public void setNumWorkouts(long numWorkouts) {
        this.numWorkouts = numWorkouts;
    }
}
