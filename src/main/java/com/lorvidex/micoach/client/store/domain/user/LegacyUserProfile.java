/*
 * Reads and writes the whole user profile as a versioned binary record through DataInputStream and
 * DataOutputStream, and otherwise acts as a plain bean whose fields start at the blank-profile
 * defaults. serialize always writes the newest layout, starting with
 * PROFILE_STORE_FORMAT_VERSION_V3. unserialize reads that version first and skips the accessory
 * block and the firmware repository id for older streams. Both methods must handle the fields in
 * the same order and with the same types, and a new field is appended after the last block under a
 * new version check. The list getters and setters hand out and keep the live lists.
 */
package com.lorvidex.micoach.client.store.domain.user;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The user profile in the old binary format of the legacy profile store (UserProfileStore). Enum
 * values are kept as their ints. A new instance holds the defaults of a blank profile, which
 * UserProfile() takes over.
 */
@Deprecated
public class LegacyUserProfile implements LegacySerializable {

    /**
     * In grams, the unit getWeight reports; 68039 g is about 68 kg.
     */
    private static final int DEFAULT_WEIGHT = 68039;
    private static final int DEFAULT_HEIGHT = 172;
    /**
     * Together the defaults give a birth date of 1 January 1980, with months counted from 1 as
     * getDobMonth states.
     */
    private static final int DEFAULT_DOB_DAY = 1;
    private static final int DEFAULT_DOB_MONTH = 1;
    private static final int DEFAULT_DOB_YEAR = 1980;
    /**
     * Defaults are set on the fields themselves, so when unserialize runs on a new instance, any
     * field the stream does not carry keeps its default.
     */
    private int gender = UserProfile.MALE_GENDER;
    private int weight = DEFAULT_WEIGHT;
    private int height = DEFAULT_HEIGHT;
    private int dobDay = DEFAULT_DOB_DAY;
    private int dobMonth = DEFAULT_DOB_MONTH;
    private int dobYear = DEFAULT_DOB_YEAR;
    /**
     * The strings start empty rather than null, which is also what writeString writes for null.
     */
    private String screenName = "";
    private String firstName = "";
    private String lastName = "";
    private String emailAddress = "";
    private int distanceUnitOfMeasure = UserProfile.MILES;
    private int weightUnitOfMeasure = UserProfile.LBS;
    /**
     * The account status as a legacy int; AccountStatus.fromValue maps it to the enum and turns
     * any value it does not know into Unknown.
     */
    private int userStatus = UserProfile.UNKNOWN_ACCT;
    private int speedTargetDeltaUpper = 0;
    private int speedTargetDeltaLower = 0;
    private int zonePreference = UserProfile.PACE_ZONE_PREFERENCE;
    private int userPaceZoneGroupId = 0;
    private int userHRZoneGroupId = 0;
    private long lastModified = 0;
    private long genericCoachTipsLastUpdated = 0;
    /**
     * The lists start empty, not null, because serialize calls size() on each of them.
     */
    private List<String> workoutNotes = new ArrayList<String>();
    private List<String> genericCoachTips = new ArrayList<String>();
    private ArrayList<MiCoachZone> miCoachZones = new ArrayList<MiCoachZone>();
    private ArrayList<DeviceAccessory> deviceAccessories = new ArrayList<DeviceAccessory>();
    /**
     * Written last and only since V3, so a stream older than V3 leaves this default in place on a
     * new instance.
     */
    private String firmwareRepositoryId = UserProfile.DEFAULT_REPOSITORY_ID;

    /**
     * Creates a profile holding the defaults of a blank profile.
     */
    public LegacyUserProfile() {
    }

    /**
     * Writes the profile: a format version, the scalar fields, the notes, tips and zones (each
     * list preceded by its size), then the accessories (since V2) and the firmware repository id
     * (since V3). A null string is written as "".
     */
    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        // The newest version is always written, even for a profile read from an older stream, so
        // reading and then writing a profile rewrites it in the V3 layout.
        dos.writeInt(UserProfile.PROFILE_STORE_FORMAT_VERSION_V3);
        // DataOutputStream writes each int as four bytes and each long as eight, big-endian; the
        // order of these calls is the record layout.
        dos.writeInt(gender);
        dos.writeInt(weight);
        dos.writeInt(height);
        dos.writeInt(dobDay);
        dos.writeInt(dobMonth);
        dos.writeInt(dobYear);
        // writeUTF writes a two-byte length followed by modified UTF-8, so a string over 65535
        // encoded bytes makes it throw UTFDataFormatException.
        writeString(dos, screenName);
        writeString(dos, firstName);
        writeString(dos, lastName);
        writeString(dos, emailAddress);
        dos.writeInt(distanceUnitOfMeasure);
        dos.writeInt(weightUnitOfMeasure);
        dos.writeInt(userStatus);
        dos.writeInt(speedTargetDeltaUpper);
        dos.writeInt(speedTargetDeltaLower);
        dos.writeInt(zonePreference);
        dos.writeInt(userPaceZoneGroupId);
        dos.writeInt(userHRZoneGroupId);
        dos.writeLong(lastModified);
        dos.writeLong(genericCoachTipsLastUpdated);

        // Each list is written as its int size followed by its items, and unserialize reads the
        // size first to know how many items follow. An empty list writes only the 0.
        dos.writeInt(workoutNotes.size());
        for (String note : workoutNotes) {
            writeString(dos, note);
        }
        dos.writeInt(genericCoachTips.size());
        for (String tip : genericCoachTips) {
            writeString(dos, tip);
        }
        // Each zone writes its own bytes. The MiCoachZone format must be read back exactly as
        // written, or every later field is read at the wrong offset.
        dos.writeInt(miCoachZones.size());
        for (MiCoachZone zone : miCoachZones) {
            zone.serialize(dos);
        }

        // Version 2
        dos.writeInt(deviceAccessories.size());
        // Blocks from later versions always come after the earlier ones, which is what lets
        // unserialize stop early on an older stream.
        for (DeviceAccessory accessory : deviceAccessories) {
            accessory.serialize(dos);
        }

        // Version 3
        writeString(dos, firmwareRepositoryId);
    }

    /**
     * Reads the fields in the order serialize writes them. Fields newer than the stream's format
     * version keep their defaults.
     */
    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        // The version is kept until the end to decide which later blocks the stream holds. For
        // example, a stream whose version is below V2 ends after the zones, so the accessories and
        // the firmware repository id keep the values the instance already had.
        int formatVersion = dis.readInt();
        // No field is range-checked: ints such as gender or units are taken as stored, and
        // Gender.fromValue maps anything but the female value to MALE.
        gender = dis.readInt();
        weight = dis.readInt();
        height = dis.readInt();
        dobDay = dis.readInt();
        dobMonth = dis.readInt();
        dobYear = dis.readInt();
        // readUTF is the counterpart of writeString, so a string written as null comes back as the
        // empty string, never null.
        screenName = dis.readUTF();
        firstName = dis.readUTF();
        lastName = dis.readUTF();
        emailAddress = dis.readUTF();
        distanceUnitOfMeasure = dis.readInt();
        weightUnitOfMeasure = dis.readInt();
        userStatus = dis.readInt();
        speedTargetDeltaUpper = dis.readInt();
        speedTargetDeltaLower = dis.readInt();
        zonePreference = dis.readInt();
        userPaceZoneGroupId = dis.readInt();
        userHRZoneGroupId = dis.readInt();
        lastModified = dis.readLong();
        genericCoachTipsLastUpdated = dis.readLong();

        // A negative count from a damaged stream makes the ArrayList constructor throw
        // IllegalArgumentException. A count larger than the number of stored items ends in
        // EOFException.
        int count = dis.readInt();
        // A new list replaces the old one instead of being appended to, so unserialize on a used
        // instance does not mix old and new notes.
        workoutNotes = new ArrayList<String>(count);
        for (int i = 0; i < count; i++) {
            workoutNotes.add(dis.readUTF());
        }
        count = dis.readInt();
        genericCoachTips = new ArrayList<String>(count);
        for (int i = 0; i < count; i++) {
            genericCoachTips.add(dis.readUTF());
        }
        count = dis.readInt();
        miCoachZones = new ArrayList<MiCoachZone>(count);
        for (int i = 0; i < count; i++) {
            // Each zone starts empty and fills itself from the stream, reading only its own bytes.
            MiCoachZone zone = new MiCoachZone();
            zone.unserialize(dis);
            miCoachZones.add(zone);
        }

        // Only streams of version V2 or newer hold the accessory block; for older ones,
        // deviceAccessories is left untouched.
        if (formatVersion >= UserProfile.PROFILE_STORE_FORMAT_VERSION_V2) {
            count = dis.readInt();
            deviceAccessories = new ArrayList<DeviceAccessory>(count);
            for (int i = 0; i < count; i++) {
                DeviceAccessory accessory = new DeviceAccessory();
                accessory.unserialize(dis);
                deviceAccessories.add(accessory);
            }
        }
        // The same rule applies to the firmware repository id, which is read only from V3 streams.
        if (formatVersion >= UserProfile.PROFILE_STORE_FORMAT_VERSION_V3) {
            firmwareRepositoryId = dis.readUTF();
        }
    }

    /**
     * writeUTF needs a non-null string, so null is written as the empty string, and unserialize
     * therefore never restores a null.
     */
    private static void writeString(DataOutputStream dos, String value) throws IOException {
        dos.writeUTF(value == null ? "" : value);
    }

    /**
     * @return the gender, UserProfile.MALE_GENDER or FEMALE_GENDER.
     */
    public int getGender() {
        return gender;
    }

    /**
     * @param gender
     *            the gender, UserProfile.MALE_GENDER or FEMALE_GENDER to set.
     */
    public void setGender(int gender) {
        // Any int is kept; nothing checks it against the gender constants.
        this.gender = gender;
    }

    /**
     * @return the weight in grams.
     */
    public int getWeight() {
        return weight;
    }

    /**
     * @param weight
     *            the weight in grams to set.
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * @return the height in centimetres.
     */
    public int getHeight() {
        return height;
    }

    /**
     * @param height
     *            the height in centimetres to set.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @return the day of the month of the date of birth.
     */
    public int getDobDay() {
        return dobDay;
    }

    /**
     * @param dobDay
     *            the day of the month of the date of birth to set.
     */
    public void setDobDay(int dobDay) {
        // Nothing checks the day against the month or year, so an impossible date such as 31
        // February is stored and written as given.
        this.dobDay = dobDay;
    }

    /**
     * @return the 1-based month of the date of birth.
     */
    public int getDobMonth() {
        return dobMonth;
    }

    /**
     * @param dobMonth
     *            the 1-based month of the date of birth to set.
     */
    public void setDobMonth(int dobMonth) {
        this.dobMonth = dobMonth;
    }

    /**
     * @return the year of the date of birth.
     */
    public int getDobYear() {
        return dobYear;
    }

    /**
     * @param dobYear
     *            the year of the date of birth to set.
     */
    public void setDobYear(int dobYear) {
        this.dobYear = dobYear;
    }

    /**
     * @return the screen name.
     */
    public String getScreenName() {
        return screenName;
    }

    /**
     * @param screenName
     *            the screen name to set.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * @return the first name.
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName
     *            the first name to set.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @return the last name.
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @param lastName
     *            the last name to set.
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @return the e-mail address.
     */
    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * @param emailAddress
     *            the e-mail address to set.
     */
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * @return the distance unit, UserProfile.KM or MILES.
     */
    public int getDistanceUnitOfMeasure() {
        return distanceUnitOfMeasure;
    }

    /**
     * @param distanceUnitOfMeasure
     *            the distance unit, UserProfile.KM or MILES to set.
     */
    public void setDistanceUnitOfMeasure(int distanceUnitOfMeasure) {
        this.distanceUnitOfMeasure = distanceUnitOfMeasure;
    }

    /**
     * @return the weight unit, UserProfile.KG or LBS.
     */
    public int getWeightUnitOfMeasure() {
        return weightUnitOfMeasure;
    }

    /**
     * @param weightUnitOfMeasure
     *            the weight unit, UserProfile.KG or LBS to set.
     */
    public void setWeightUnitOfMeasure(int weightUnitOfMeasure) {
        this.weightUnitOfMeasure = weightUnitOfMeasure;
    }

    /**
     * @return the account status, one of the UserProfile account constants.
     */
    public int getUserStatus() {
        return userStatus;
    }

    /**
     * @param userStatus
     *            the account status, one of the UserProfile account constants to set.
     */
    public void setUserStatus(int userStatus) {
        // Kept as the raw int, and serialize writes it unchanged, whatever its value.
        this.userStatus = userStatus;
    }

    /**
     * @return the upper speed target delta.
     */
    public int getSpeedTargetDeltaUpper() {
        return speedTargetDeltaUpper;
    }

    /**
     * @param speedTargetDeltaUpper
     *            the upper speed target delta to set.
     */
    public void setSpeedTargetDeltaUpper(int speedTargetDeltaUpper) {
        this.speedTargetDeltaUpper = speedTargetDeltaUpper;
    }

    /**
     * @return the lower speed target delta.
     */
    public int getSpeedTargetDeltaLower() {
        return speedTargetDeltaLower;
    }

    /**
     * @param speedTargetDeltaLower
     *            the lower speed target delta to set.
     */
    public void setSpeedTargetDeltaLower(int speedTargetDeltaLower) {
        this.speedTargetDeltaLower = speedTargetDeltaLower;
    }

    /**
     * @return the zone preference, UserProfile.HR_ZONE_PREFERENCE or PACE_ZONE_PREFERENCE.
     */
    public int getZonePreference() {
        return zonePreference;
    }

    /**
     * @param zonePreference
     *            the zone preference, UserProfile.HR_ZONE_PREFERENCE or PACE_ZONE_PREFERENCE to set.
     */
    public void setZonePreference(int zonePreference) {
        this.zonePreference = zonePreference;
    }

    /**
     * @return the pace zone group id.
     */
    public int getUserPaceZoneGroupId() {
        return userPaceZoneGroupId;
    }

    /**
     * @param userPaceZoneGroupId
     *            the pace zone group id to set.
     */
    public void setUserPaceZoneGroupId(int userPaceZoneGroupId) {
        this.userPaceZoneGroupId = userPaceZoneGroupId;
    }

    /**
     * @return the heart rate zone group id.
     */
    public int getUserHRZoneGroupId() {
        return userHRZoneGroupId;
    }

    /**
     * @param userHRZoneGroupId
     *            the heart rate zone group id to set.
     */
    public void setUserHRZoneGroupId(int userHRZoneGroupId) {
        this.userHRZoneGroupId = userHRZoneGroupId;
    }

    /**
     * @return the last modification time stamp.
     */
    public long getLastModified() {
        return lastModified;
    }

    /**
     * @param lastModified
     *            the last modification time stamp to set.
     */
    public void setLastModified(long lastModified) {
        // Written with writeLong, so the full long range survives a write and read.
        this.lastModified = lastModified;
    }

    /**
     * @return the time stamp of the last generic coach tips update.
     */
    public long getGenericCoachTipsLastUpdated() {
        return genericCoachTipsLastUpdated;
    }

    /**
     * @param genericCoachTipsLastUpdated
     *            the time stamp of the last generic coach tips update to set.
     */
    public void setGenericCoachTipsLastUpdated(long genericCoachTipsLastUpdated) {
        this.genericCoachTipsLastUpdated = genericCoachTipsLastUpdated;
    }

    /**
     * @return the workout notes.
     */
    public List<String> getWorkoutNotes() {
        // Returns the live list, so adding to it changes what serialize writes.
        return workoutNotes;
    }

    /**
     * @param workoutNotes
     *            the workout notes to set.
     */
    public void setWorkoutNotes(List<String> workoutNotes) {
        // Keeps the given list itself, not a copy. serialize calls size() on it, so it must not be
        // null when serialize runs.
        this.workoutNotes = workoutNotes;
    }

    /**
     * @return the generic coach tips.
     */
    public List<String> getGenericCoachTips() {
        return genericCoachTips;
    }

    /**
     * @param genericCoachTips
     *            the generic coach tips to set.
     */
    public void setGenericCoachTips(List<String> genericCoachTips) {
        // Held by reference, like the notes, and must likewise not be null when serialize runs.
        this.genericCoachTips = genericCoachTips;
    }

    /**
     * @return the training zones.
     */
    public ArrayList<MiCoachZone> getMiCoachZones() {
        return miCoachZones;
    }

    /**
     * @param miCoachZones
     *            the training zones to set.
     */
    public void setMiCoachZones(ArrayList<MiCoachZone> miCoachZones) {
        // Takes an ArrayList, the type unserialize creates, and keeps it by reference; it must not
        // be null when serialize runs.
        this.miCoachZones = miCoachZones;
    }

    /**
     * @return the device accessories.
     */
    public ArrayList<DeviceAccessory> getDeviceAccessories() {
        return deviceAccessories;
    }

    /**
     * @param deviceAccessories
     *            the device accessories to set.
     */
    public void setDeviceAccessories(ArrayList<DeviceAccessory> deviceAccessories) {
        // Held by reference. Since serialize always writes this block, an empty list writes a
        // count of 0.
        this.deviceAccessories = deviceAccessories;
    }

    /**
     * @return the firmware repository id.
     */
    public String getFirmwareRepositoryId() {
        return firmwareRepositoryId;
    }

    /**
     * @param firmwareRepositoryId
     *            the firmware repository id to set.
     */
    public void setFirmwareRepositoryId(String firmwareRepositoryId) {
        // Null is allowed here; serialize writes it as the empty string.
        this.firmwareRepositoryId = firmwareRepositoryId;
    }
}
