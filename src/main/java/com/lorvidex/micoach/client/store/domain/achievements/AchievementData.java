/*
 * Maps one period's totals to both JSON keys and database columns through the same name constants.
 * ORMLite fills instances from the table and Gson fills them from service payloads; only time has
 * a getter here.
 */
package com.lorvidex.micoach.client.store.domain.achievements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The totals of one achievement period (life time, this week or last week) of an
 * {@link Achievements} row, read from the 'Achievements' category of the web services and stored in
 * its own table.
 */
@DatabaseTable(tableName = AchievementData.TABLE_NAME)
public class AchievementData {

    /**
     * Each constant is both a column name and a JSON key, so renaming one changes the table schema
     * and the payload key together. Existing rows or payloads then no longer match.
     */
    public static final String TABLE_NAME = "AchievementData";
    public static final String ID_FIELD = "id";
    public static final String TIME_FIELD = "Time";
    public static final String DISTANCE_FIELD = "Distance";
    public static final String CALORIES_FIELD = "Calories";
    public static final String NUM_WORKOUTS_FIELD = "NumWorkouts";

    /**
     * The id is generated on insert and exists only in the database, never in the service payload.
     */
    @Expose(serialize = false, deserialize = false)
    @DatabaseField(columnName = ID_FIELD, generatedId = true, index = true)
    private Integer id;

    /**
     * The totals are primitive longs marked canBeNull false. A value missing from the payload is
     * therefore stored as 0, never as null.
     */
    @SerializedName(TIME_FIELD)
    @DatabaseField(columnName = TIME_FIELD, canBeNull = false)
    private long time;

    @SerializedName(DISTANCE_FIELD)
    @DatabaseField(columnName = DISTANCE_FIELD, canBeNull = false)
    private long distance;

    @SerializedName(CALORIES_FIELD)
    @DatabaseField(columnName = CALORIES_FIELD, canBeNull = false)
    private long calories;

    @SerializedName(NUM_WORKOUTS_FIELD)
    @DatabaseField(columnName = NUM_WORKOUTS_FIELD, canBeNull = false)
    private long numWorkouts;

    /**
     * @return the total workout time of the period.
     */
    public long getTime() {
        return time;
    }
}
