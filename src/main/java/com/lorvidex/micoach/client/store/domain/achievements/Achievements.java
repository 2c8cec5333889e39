/*
 * Holds the achievement figures for one activity type over three periods: lifetime, this week and
 * last week. The same field names map the webservice JSON through Gson and the ORMLite table
 * "LifetimeAchievements". Each period is its own AchievementData row, referenced by a foreign key.
 * The activity type id is the primary key, so the table holds one row per activity type.
 */
package com.lorvidex.micoach.client.store.domain.achievements;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * This domain class represents data from the 'Achievements' category of miCoach webservices.
 */
@DatabaseTable(tableName = Achievements.TABLE_NAME)
public class Achievements {

    /**
     * Each constant is both a JSON key and a column name, so renaming one changes the parsing and
     * the table schema together.
     */
    private static final String LIFE_TIMEFIELD = "LifeTime";
    private static final String THIS_WEEK_FIELD = "ThisWeek";
    private static final String LAST_WEEK_FIELD = "LastWeek";
    private static final String ACTIVITY_TYPE_ID_FIELD = "ActivityTypeID";

    public static final String TABLE_NAME = "LifetimeAchievements";

    /**
     * foreignAutoCreate saves the AchievementData row along with this one, and foreignAutoRefresh
     * loads it again on read. Because canBeNull is false, all three periods must be set before the
     * row is created.
     */
    @SerializedName(LIFE_TIMEFIELD)
    @DatabaseField(foreign = true, allowGeneratedIdInsert = false, foreignAutoRefresh = true, foreignAutoCreate = true,
            generatedId = false, id = false, canBeNull = false, columnName = LIFE_TIMEFIELD)
    private AchievementData lifeTime;

    @SerializedName(THIS_WEEK_FIELD)
    @DatabaseField(foreign = true, allowGeneratedIdInsert = false, foreignAutoRefresh = true, foreignAutoCreate = true,
            generatedId = false, id = false, canBeNull = false, columnName = THIS_WEEK_FIELD)
    private AchievementData thisWeek;

    @SerializedName(LAST_WEEK_FIELD)
    @DatabaseField(foreign = true, allowGeneratedIdInsert = false, foreignAutoRefresh = true, foreignAutoCreate = true,
            generatedId = false, id = false, canBeNull = false, columnName = LAST_WEEK_FIELD)
    private AchievementData lastWeek;

    /**
     * id = true with generatedId = false makes the activity type the primary key. It must be set,
     * for example from the parsed ActivityTypeID, before the row is created, and a second create
     * with the same value breaks the key.
     */
    @SerializedName(ACTIVITY_TYPE_ID_FIELD)
    @DatabaseField(foreign = false, allowGeneratedIdInsert = false, foreignAutoRefresh = false, foreignAutoCreate = false,
            generatedId = false, id = true, canBeNull = false, columnName = ACTIVITY_TYPE_ID_FIELD)
    private Integer activityTypeId;

    /**
     * @return the lifeTime
     */
    public AchievementData getLifeTime() {
        return lifeTime;
    }

    /**
     * @param lifeTime the lifeTime to set
     */
    public void setLifeTime(AchievementData lifeTime) {
        this.lifeTime = lifeTime;
    }

    /**
     * @return the lastWeek
     */
    public AchievementData getLastWeek() {
        return lastWeek;
    }

    /**
     * @param lastWeek the lastWeek to set
     */
    public void setLastWeek(AchievementData lastWeek) {
        this.lastWeek = lastWeek;
    }

    /**
     * @return the thisWeek
     */
    public AchievementData getThisWeek() {
        return thisWeek;
    }

    /**
     * @param thisWeek the thisWeek to set
     */
    public void setThisWeek(AchievementData thisWeek) {
        this.thisWeek = thisWeek;
    }

    /**
     * @return the activityTypeId
     */
    public Integer getActivityTypeId() {
        return activityTypeId;
    }

    /**
     * @param activityTypeId the activityTypeId to set
     */
    public void setActivityTypeId(Integer activityTypeId) {
        this.activityTypeId = activityTypeId;
    }
}
