package com.lorvidex.micoach.client.store.domain.achievements;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Class containing statistics per zone 
 *
 */
@DatabaseTable(tableName = PerZoneStatistics.TABLE_NAME)
public class PerZoneStatistics {

    /**
     * The zone columns use the field names as column names, so renaming a field renames its
     * column.
     */
    public static final String TABLE_NAME = "WorkoutHistoryStatsData_PerZoneStatistics";
    private static final String ID_FIELD = "id";

    /**
     * The id is generated on insert, and WorkoutHistoryStatsData refers to this row by it.
     */
    @DatabaseField(columnName = ID_FIELD, generatedId = true, index = true)
    private int id;

    /**
     * All five zone times are primitive ints, so a missing value reads as 0, not null.
     */
    @DatabaseField(canBeNull = false)
    private int timeInZoneBlue;

    @DatabaseField(canBeNull = false)
    private int timeInZoneGreen;

    @DatabaseField(canBeNull = false)
    private int timeInZoneYellow;

    @DatabaseField(canBeNull = false)
    private int timeInZoneRed;

    @DatabaseField(canBeNull = false)
    private int timeInZoneNoData;

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the timeInZoneBlue
     */
    public int getTimeInZoneBlue() {
        return timeInZoneBlue;
    }

    /**
     * @param timeInZoneBlue the timeInZoneBlue to set
     */
    public void setTimeInZoneBlue(int timeInZoneBlue) {
        this.timeInZoneBlue = timeInZoneBlue;
    }

    /**
     * @return the timeInZoneGreen
     */
    public int getTimeInZoneGreen() {
        return timeInZoneGreen;
    }

    /**
     * @param timeInZoneGreen the timeInZoneGreen to set
     */
    public void setTimeInZoneGreen(int timeInZoneGreen) {
        this.timeInZoneGreen = timeInZoneGreen;
    }

    /**
     * @return the timeInZoneYellow
     */
    public int getTimeInZoneYellow() {
        return timeInZoneYellow;
    }

    /**
     * @param timeInZoneYellow the timeInZoneYellow to set
     */
    public void setTimeInZoneYellow(int timeInZoneYellow) {
        this.timeInZoneYellow = timeInZoneYellow;
    }

    /**
     * @return the timeInZoneRed
     */
    public int getTimeInZoneRed() {
        return timeInZoneRed;
    }

    /**
     * @param timeInZoneRed the timeInZoneRed to set
     */
    public void setTimeInZoneRed(int timeInZoneRed) {
        this.timeInZoneRed = timeInZoneRed;
    }

    /**
     * @return the timeInZoneNoData
     */
    public int getTimeInZoneNoData() {
        return timeInZoneNoData;
    }

    /**
     * @param timeInZoneNoData the timeInZoneNoData to set
     */
    public void setTimeInZoneNoData(int timeInZoneNoData) {
        this.timeInZoneNoData = timeInZoneNoData;
    }

    /**
     * Text for logging only; nothing in this class parses it back.
     */
    @Override
    public String toString() {
        return "Time in blue: " + timeInZoneBlue + 
               " Time in green: " + timeInZoneGreen + 
               " Time in yellow: " + timeInZoneYellow +
               " Time in red: " + timeInZoneRed +
               " Time in unknown: " + timeInZoneNoData; 
    }
}
