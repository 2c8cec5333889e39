/*
 * Holds one workout accessory's type, serial number, name, calibration factor and last-update
 * time, and persists it in two ways: as an ORMLite row that may link to a completed workout and to
 * a user profile, and as a fixed-order binary record through serialize and unserialize. The binary
 * record starts with a format version int, which is written but skipped on read, and it leaves out
 * the row id and both parent links. The field defaults (type 0, empty strings, calibration factor
 * 1) let a fresh instance meet the non-null column constraints without any setter being called.
 */
package com.lorvidex.micoach.client.store.domain.accessory;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Class used to store information about workout accessories.
 */
@DatabaseTable(tableName = DeviceAccessory.TABLE_NAME)
public class DeviceAccessory implements LegacySerializable, IdentifiableEntity<Integer> {

    /**
     * Written as the first int of every binary record; unserialize reads and discards it, so the
     * value is not checked on load.
     */
    private static final int FILE_FORMAT_VERSION_V1 = 1;

    public static final String TABLE_NAME = "DeviceAccessory";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PARENT_WORKOUT = "parentWorkout";
    public static final String COLUMN_PARENT_PROFILE = "parentUserProfile";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_SERIALNUM = "serialNum";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_CALIBRATION_FACTOR = "calibrationFactor";
    public static final String COLUMN_LAST_UPDATED = "lastUpdated";

    @DatabaseField(columnName = COLUMN_ID, generatedId = true, canBeNull = false)
    private int id;

    /**
     * Links to the workout by its workoutTs column, not by its id. foreignAutoRefresh loads the
     * full workout when the accessory is read, and foreignAutoCreate lets ORMLite create the
     * workout row while saving the accessory.
     */
    @DatabaseField(columnName = COLUMN_PARENT_WORKOUT, foreignAutoCreate = true, foreignAutoRefresh = true,
            canBeNull = true, foreign = true, foreignColumnName = "workoutTs")
    private CompletedWorkout parentWorkout;

    /**
     * No foreignAutoRefresh here, so an accessory read from the database carries a profile object
     * with only its id filled in.
     */
    @DatabaseField(columnName = COLUMN_PARENT_PROFILE, foreignAutoCreate = true, foreignColumnName = "id",
            canBeNull = true, foreign = true)
    private UserProfile parentUserProfile;

    @DatabaseField(columnName = COLUMN_TYPE, canBeNull = false)
    private int type = 0;

    @DatabaseField(columnName = COLUMN_SERIALNUM, canBeNull = false)
    private String serialNum = "";

    @DatabaseField(columnName = COLUMN_NAME, canBeNull = false)
    private String name = "";

    @DatabaseField(columnName = COLUMN_CALIBRATION_FACTOR, canBeNull = false)
    private float calibrationFactor = 1;

    @DatabaseField(columnName = COLUMN_LAST_UPDATED, canBeNull = false)
    private long lastUpdated;

    /**
     * The result has type 0, empty serial number and name, calibration factor 1, lastUpdated 0, id
     * 0 and no parent links.
     */
    public static DeviceAccessory getDefault() {
        return new DeviceAccessory();
    }

    public void setCalibrationFactor(float cf) {
        this.calibrationFactor = cf;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        // The write order here is the file format, and unserialize must read the fields in exactly
        // the same order. DataOutputStream.writeUTF throws NullPointerException on null, so
        // serialNum and name must not have been set to null.
        dos.writeInt(FILE_FORMAT_VERSION_V1);
        dos.writeInt(type);
        dos.writeUTF(serialNum);
        dos.writeUTF(name);
        dos.writeFloat(calibrationFactor);
        dos.writeLong(lastUpdated);

    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        // format version, not used
        dis.readInt();

        type = dis.readInt();
        serialNum = dis.readUTF();
        name = dis.readUTF();
        calibrationFactor = dis.readFloat();
        lastUpdated = dis.readLong();

    }

    public int getType() {
        return type;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public String getName() {
        return name;
    }

    public float getCalibrationFactor() {
        return calibrationFactor;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints only the fields that the binary record carries; id and the parent links are left
        // out.
        StringBuilder builder = new StringBuilder();
        builder.append("DeviceAccessory [type=");
        builder.append(type);
        builder.append(", serialNum=");
        builder.append(serialNum);
        builder.append(", name=");
        builder.append(name);
        builder.append(", calibrationFactor=");
        builder.append(calibrationFactor);
        builder.append(", lastUpdated=");
        builder.append(lastUpdated);
        builder.append("]");
        return builder.toString();
    }

    /**
     * Boxes the int id, which stays 0 until ORMLite assigns a generated id on insert.
     */
    @Override
    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CompletedWorkout getParentWorkout() {
        return parentWorkout;
    }

    public void setParentWorkout(CompletedWorkout parentWorkout) {
        this.parentWorkout = parentWorkout;
    }

    public UserProfile getParentUserProfile() {
        return parentUserProfile;
    }

    public void setParentUserProfile(UserProfile parentUserProfile) {
        this.parentUserProfile = parentUserProfile;
    }
}
