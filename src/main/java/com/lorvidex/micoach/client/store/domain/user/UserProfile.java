/*
 * Holds the user's profile as one ORMLite table row and converts it to and from LegacyUserProfile,
 * an integer-coded form. Every constructor ends in the LegacyUserProfile constructor. The
 * no-argument one converts a fresh legacy object, and the copy constructor round-trips through
 * getLegacyEntity. Along the way enum fields become int codes and back, and the birth date is
 * split into year, 1-based month and day, then rebuilt. Zones and accessories live in other tables
 * and reach this object as foreign collections, matched on their parentUserProfile field. The id
 * and country fields take no part in the conversion.
 */
package com.lorvidex.micoach.client.store.domain.user;

import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * ORMLite stores instances in the table named by TABLE_NAME, and COLUMN_ID is the name given to
 * the key column declared below.
 */
@DatabaseTable(tableName = UserProfile.TABLE_NAME)
public class UserProfile {

    public static final String TABLE_NAME = "UserProfile";
    public static final String COLUMN_ID = "id"; // NOPMD

    /**
     * These unit codes match UnitsOfMeasurement, where 1 is METRIC and 2 is IMPERIAL.
     * LocalSettingsKeys numbers miles and kilometres the other way round.
     */
    public static final int KG = 1;
    public static final int LBS = 2;
    public static final int KM = 1;
    public static final int MILES = 2;

    public static final int MALE_GENDER = 1;
    public static final int FEMALE_GENDER = 2;

    public static final int UNKNOWN_ACCT = 0;
    public static final int UNCONFIRMED_NEW_ACCT = 1;
    public static final int UNCONFIRMED_EMAIL = 2;
    public static final int ACTIVE_ACCT = 3;
    public static final int GHOST_USER = 4;

    public static final int DEFAULT_PROFILE_ID = 1;

    public static final int PACE_ZONE_PREFERENCE = 2;
    public static final int HR_ZONE_PREFERENCE = 1;

    public static final int PROFILE_STORE_FORMAT_VERSION_V2 = 2;
    public static final int PROFILE_STORE_FORMAT_VERSION_V3 = 3;

    /**
     * Primary key set by code, not generated by the database. No constructor touches it, so it
     * stays DEFAULT_PROFILE_ID (1) unless setId is called, and every profile built here targets
     * the same row.
     */
    @DatabaseField(allowGeneratedIdInsert = false, id = true, columnName = COLUMN_ID)
    private int id = DEFAULT_PROFILE_ID;

    /**
     * Every constructor ends in UserProfile(LegacyUserProfile), which overwrites this initializer
     * and each one below it. None of these initial values survives construction.
     */
    @DatabaseField(canBeNull = false)
    private Gender gender = Gender.fromValue(MALE_GENDER);

    @DatabaseField(canBeNull = false)
    private int weight = DEFAULT_USER_WEIGHT;

    @DatabaseField(canBeNull = false)
    private int height = DEFAULT_USER_HEIGHT;

    /**
     * Must be non-null when stored, and every constructor sets it from the legacy date fields.
     * getLegacyEntity and getBirthDateComponent pass it to Calendar.setTime, so they need it set.
     */
    @DatabaseField(canBeNull = false)
    private Date birthDate;

    /**
     * Nullable. The name setters turn an empty string into null, but the legacy constructor
     * assigns these fields directly, so an empty name from a legacy entity stays empty.
     */
    @DatabaseField(canBeNull = true)
    private String screenName = "";

    @DatabaseField(canBeNull = true)
    private String firstName = "";

    @DatabaseField(canBeNull = true)
    private String lastName = "";

    @DatabaseField(canBeNull = true)
    private String emailAddress = "";

    @DatabaseField(canBeNull = true)
    private String country;

    @DatabaseField(canBeNull = false)
    private long lastModified;

    @DatabaseField(canBeNull = false)
    private String firmwareRepositoryId = "micoach-public";

    /**
     * ENUM_STRING stores the constant's name, not its int code. Renaming an AccountStatus,
     * CoachingMethod or UnitsOfMeasurement constant leaves existing rows holding the old name.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_STRING)
    private AccountStatus accountStatus = AccountStatus.Unknown;

    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_STRING)
    private CoachingMethod coachingMethod = CoachingMethod.PACE;

    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_STRING)
    private UnitsOfMeasurement distanceUnit = UnitsOfMeasurement.IMPERIAL;

    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_STRING)
    private UnitsOfMeasurement weightUnit = UnitsOfMeasurement.IMPERIAL;

    @DatabaseField(canBeNull = false)
    private long genericCoachTipsLastUpdated;

    @DatabaseField(canBeNull = false)
    private int speedTargetDeltaUpper;

    @DatabaseField(canBeNull = false)
    private int speedTargetDeltaLower;

    @DatabaseField(canBeNull = false)
    private int userPaceZoneGroupId;

    @DatabaseField(canBeNull = false)
    private int userHRZoneGroupId;

    /**
     * SERIALIZABLE writes the Java-serialized list into one column. That is why the field is typed
     * as the concrete ArrayList, and each assignment in this class copies into a new ArrayList.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
    private ArrayList<String> workoutNotes;

    @DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
    private ArrayList<String> genericCoachTips;

    /**
     * Not a column. ORMLite fills this with MiCoachZone rows whose parentUserProfile field points
     * at this profile, loaded lazily since eager is false.
     */
    @ForeignCollectionField(eager = false, foreignFieldName = "parentUserProfile")
    private Collection<MiCoachZone> miCoachZones;

    @ForeignCollectionField(eager = false, foreignFieldName = "parentUserProfile")
    private Collection<DeviceAccessory> deviceAccessories;

    /**
     * Default user weight
     */
    private static final int DEFAULT_USER_WEIGHT = 68039;

    /**
     * Default user height
     */
    private static final int DEFAULT_USER_HEIGHT = 172;

    /**
     * Default Tracker user (Repository Id).
     */
    public static final String DEFAULT_REPOSITORY_ID = "micoach-public";

    /**
     * Builds the profile from the integer-coded legacy form. Enum codes go through each enum's
     * fromValue, so for both unit fields any code other than 2 becomes METRIC.
     */
    public UserProfile(LegacyUserProfile legacyEntity) {
        this.gender = Gender.fromValue(legacyEntity.getGender());
        this.accountStatus = AccountStatus.fromValue(legacyEntity.getUserStatus());
        this.coachingMethod = CoachingMethod.fromValue(legacyEntity.getZonePreference());
        this.distanceUnit = UnitsOfMeasurement.fromValue(legacyEntity.getDistanceUnitOfMeasure());
        this.weightUnit = UnitsOfMeasurement.fromValue(legacyEntity.getWeightUnitOfMeasure());

        this.weight = legacyEntity.getWeight();
        this.height = legacyEntity.getHeight();

        // Calendar.getInstance starts at the current moment in the default time zone. Only year,
        // month and day are replaced, so the time of day is that of the call, and two conversions
        // of the same data give different Date values.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, legacyEntity.getDobYear());
        // Legacy months are 1-based while Calendar.MONTH is 0-based, so dobMonth 3 becomes 2
        // (March). Calendar is lenient by default, so dobMonth 13 becomes 12 and rolls over to
        // January of the next year.
        c.set(Calendar.MONTH, legacyEntity.getDobMonth() + 0 - 1);
        c.set(Calendar.DAY_OF_MONTH, legacyEntity.getDobDay());
        this.birthDate = c.getTime();

        this.firstName = legacyEntity.getFirstName();
        this.lastName = legacyEntity.getLastName();
        this.screenName = legacyEntity.getScreenName();
        this.emailAddress = legacyEntity.getEmailAddress();

        this.lastModified = legacyEntity.getLastModified();
        this.genericCoachTipsLastUpdated = legacyEntity.getGenericCoachTipsLastUpdated();
        this.speedTargetDeltaUpper = legacyEntity.getSpeedTargetDeltaUpper();
        this.speedTargetDeltaLower = legacyEntity.getSpeedTargetDeltaLower();
        this.userPaceZoneGroupId = legacyEntity.getUserPaceZoneGroupId();
        this.userHRZoneGroupId = legacyEntity.getUserHRZoneGroupId();
        // Copies into a new ArrayList for the serialized column. The zones and accessories below
        // are adopted by reference instead.
        this.workoutNotes = new ArrayList<String>(legacyEntity.getWorkoutNotes());
        this.genericCoachTips = new ArrayList<String>(legacyEntity.getGenericCoachTips());

        this.miCoachZones = legacyEntity.getMiCoachZones();
        this.deviceAccessories = legacyEntity.getDeviceAccessories();

        this.firmwareRepositoryId = legacyEntity.getFirmwareRepositoryId();
    }

    /**
     * Values come from a fresh LegacyUserProfile, not from the field initializers above, which the
     * chained constructor overwrites.
     */
    public UserProfile() {
        this(new LegacyUserProfile());
    }

    /**
     * Round-trips through getLegacyEntity. The copy's workout notes and coach tips are new
     * ArrayLists, while id goes back to DEFAULT_PROFILE_ID and country to null, since the legacy
     * form carries neither.
     */
    public UserProfile(UserProfile userProfile) {
        this(userProfile.getLegacyEntity());
    }

    /**
     * Produces the legacy form that the first constructor reads, so the two must stay
     * field-for-field in step. A field added to one but not the other is lost by the copy
     * constructor.
     */
    public LegacyUserProfile getLegacyEntity() {
        LegacyUserProfile legacyEntity = new LegacyUserProfile();
        legacyEntity.setGender(gender.getValue());
        legacyEntity.setUserStatus(accountStatus.getValue());
        legacyEntity.setZonePreference(coachingMethod.getValue());
        legacyEntity.setDistanceUnitOfMeasure(distanceUnit.getValue());
        legacyEntity.setWeightUnitOfMeasure(weightUnit.getValue());

        legacyEntity.setWeight(weight);
        legacyEntity.setHeight(height);

        // birthDate must be non-null here. The components are read in the default time zone, the
        // same one the constructor builds the date in, so a round trip keeps year, month and day.
        Calendar c = Calendar.getInstance();
        c.setTime(birthDate);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        legacyEntity.setDobYear(year);
        // Back to a 1-based month: Calendar.MONTH 2 (March) gives dobMonth 3.
        legacyEntity.setDobMonth(month + 1 + 0);
        legacyEntity.setDobDay(day);

        legacyEntity.setFirstName(firstName);
        legacyEntity.setLastName(lastName);
        legacyEntity.setScreenName(screenName);
        legacyEntity.setEmailAddress(emailAddress);

        legacyEntity.setLastModified(lastModified);
        legacyEntity.setGenericCoachTipsLastUpdated(genericCoachTipsLastUpdated);
        legacyEntity.setSpeedTargetDeltaUpper(speedTargetDeltaUpper);
        legacyEntity.setSpeedTargetDeltaLower(speedTargetDeltaLower);
        legacyEntity.setUserPaceZoneGroupId(userPaceZoneGroupId);
        legacyEntity.setUserHRZoneGroupId(userHRZoneGroupId);
        // These lists are passed as they are, while the zones and accessories below go into new
        // ArrayLists first.
        legacyEntity.setWorkoutNotes(workoutNotes);
        legacyEntity.setGenericCoachTips(genericCoachTips);

        // Copying iterates the whole collection, which for ORMLite's lazy foreign collection means
        // reading its rows. A null collection makes the ArrayList constructor throw
        // NullPointerException.
        legacyEntity.setMiCoachZones(new ArrayList<MiCoachZone>(miCoachZones));
        legacyEntity.setDeviceAccessories(new ArrayList<DeviceAccessory>(deviceAccessories));

        legacyEntity.setFirmwareRepositoryId(firmwareRepositoryId);

        return legacyEntity;
    }

    /**
     * @return the accountStatus
     */
    public AccountStatus getAccountStatus() {
        return accountStatus;
    }

    /**
     * @param accountStatus
     *            the accountStatus to set
     */
    public void setAccountStatus(AccountStatus accountStatus) {
        this.accountStatus = accountStatus;
    }

    /**
     * @return the gender
     */
    public Gender getGender() {
        return gender;
    }

    /**
     * @param gender
     *            the gender to set
     */
    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * @return the coachingMethodPreference
     */
    public CoachingMethod getCoachingMethodPreference() {
        return coachingMethod;
    }

    /**
     * @param coachingMethodPreference
     *            the coachingMethodPreference to set
     */
    public void setCoachingMethodPreference(CoachingMethod coachingMethodPreference) {
        this.coachingMethod = coachingMethodPreference;
    }

    /**
     * @return the distanceUnitPreference
     */
    public UnitsOfMeasurement getDistanceUnitPreference() {
        return distanceUnit;
    }

    /**
     * @param distanceUnitPreference
     *            the distanceUnitPreference to set
     */
    public void setDistanceUnitPreference(UnitsOfMeasurement distanceUnitPreference) {
        this.distanceUnit = distanceUnitPreference;
    }

    /**
     * @return the weightAndHeightUnitPreference
     */
    public UnitsOfMeasurement getWeightAndHeightUnitPreference() {
        return weightUnit;
    }

    /**
     * @param weightAndHeightUnitPreference
     *            the weightAndHeightUnitPreference to set
     */
    public void setWeightAndHeightUnitPreference(UnitsOfMeasurement weightAndHeightUnitPreference) {
        this.weightUnit = weightAndHeightUnitPreference;
    }

    /**
     * @return the weight
     */
    public int getWeight() {
        return weight;
    }

    /**
     * @param weight
     *            the weight to set
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @param height
     *            the height to set
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @return the birthDate
     */
    public Date getDateOfBirth() {
        return birthDate;
    }

    /**
     * @param dob
     *            the dob to set
     */
    public void setDateOfBirth(Date dob) {
        this.birthDate = dob;
    }

    /**
     * @return the screenName
     */
    public String getScreenName() {
        return screenName;
    }

    /**
     * @param screenName
     *            the screenName to set
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
        // Only an exact empty string becomes null. Null stays null because "".equals(null) is
        // false, and whitespace-only names are kept.
        if ("".equals(this.screenName)) {
            this.screenName = null;
        }
    }

    /**
     * @return the firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName
     *            the firstName to set
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
        if ("".equals(this.firstName)) {
            this.firstName = null;
        }
    }

    /**
     * @return the lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @param lastName
     *            the lastName to set
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
        if ("".equals(this.lastName)) {
            this.lastName = null;
        }
    }

    /**
     * @return the emailAddress
     */
    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * @param emailAddress
     *            the emailAddress to set
     */
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        if ("".equals(this.emailAddress)) {
            this.emailAddress = null;
        }
    }

    /**
     * @return the userLastModifiedTimestamp
     */
    public long getLastModified() {
        return lastModified;
    }

    /**
     * @param userLastModifiedTimestamp
     *            the userLastModifiedTimestamp to set
     */
    public void setLastModified(long userLastModifiedTimestamp) {
        this.lastModified = userLastModifiedTimestamp;
    }

    /**
     * @return the genericCoachTipsLastUpdated
     */
    public long getGenericCoachTipsLastUpdated() {
        return genericCoachTipsLastUpdated;
    }

    /**
     * @param genericCoachTipsLastUpdated
     *            the genericCoachTipsLastUpdated to set
     */
    public void setGenericCoachTipsLastUpdated(long genericCoachTipsLastUpdated) {
        this.genericCoachTipsLastUpdated = genericCoachTipsLastUpdated;
    }

    /**
     * @return the speedTargetDeltaUpper
     */
    public int getSpeedTargetDeltaUpper() {
        return speedTargetDeltaUpper;
    }

    /**
     * @param speedTargetDeltaUpper
     *            the speedTargetDeltaUpper to set
     */
    public void setSpeedTargetDeltaUpper(int speedTargetDeltaUpper) {
        this.speedTargetDeltaUpper = speedTargetDeltaUpper;
    }

    /**
     * @return the speedTargetDeltaLower
     */
    public int getSpeedTargetDeltaLower() {
        return speedTargetDeltaLower;
    }

    /**
     * @param speedTargetDeltaLower
     *            the speedTargetDeltaLower to set
     */
    public void setSpeedTargetDeltaLower(int speedTargetDeltaLower) {
        this.speedTargetDeltaLower = speedTargetDeltaLower;
    }

    /**
     * @return the userPaceZoneGroupId
     */
    public int getUserPaceZoneGroupId() {
        return userPaceZoneGroupId;
    }

    /**
     * @param userPaceZoneGroupId
     *            the userPaceZoneGroupId to set
     */
    public void setUserPaceZoneGroupId(int userPaceZoneGroupId) {
        this.userPaceZoneGroupId = userPaceZoneGroupId;
    }

    /**
     * @return the userHRZoneGroupId
     */
    public int getUserHRZoneGroupId() {
        return userHRZoneGroupId;
    }

    /**
     * @param userHRZoneGroupId
     *            the userHRZoneGroupId to set
     */
    public void setUserHRZoneGroupId(int userHRZoneGroupId) {
        this.userHRZoneGroupId = userHRZoneGroupId;
    }

    /**
     * @return the workoutNotes
     */
    public List<String> getWorkoutNotes() {
        // Returns the field itself, so a caller's changes alter this profile's notes directly.
        return workoutNotes;
    }

    /**
     * @param workoutNotes
     *            the workoutNotes to set
     */
    public void setWorkoutNotes(List<String> workoutNotes) {
        // Copies so that later changes to the caller's list do not reach the profile. A null
        // argument makes the ArrayList constructor throw NullPointerException.
        this.workoutNotes = new ArrayList<String>(workoutNotes);
    }

    /**
     * @return the genericCoachTips
     */
    public List<String> getGenericCoachTips() {
        return genericCoachTips;
    }

    /**
     * @param genericCoachTips
     *            the genericCoachTips to set
     */
    public void setGenericCoachTips(List<String> genericCoachTips) {
        this.genericCoachTips = new ArrayList<String>(genericCoachTips);
    }

    /**
     * @return the miCoachZones
     */
    public Collection<MiCoachZone> getMiCoachZones() {
        return miCoachZones;
    }

    /**
     * @param miCoachZones
     *            the miCoachZones to set
     */
    public void setMiCoachZones(Collection<MiCoachZone> miCoachZones) {
        // Keeps the given collection by reference, without the copy the list setters make.
        this.miCoachZones = miCoachZones;
    }

    /**
     * @return the deviceAccessories
     */
    public Collection<DeviceAccessory> getDeviceAccessories() {
        return deviceAccessories;
    }

    /**
     * @param deviceAccessories
     *            the deviceAccessories to set
     */
    public void setDeviceAccessories(Collection<DeviceAccessory> deviceAccessories) {
        this.deviceAccessories = deviceAccessories;
    }

    /**
     * @return the firmwareRepositoryId
     */
    public String getFirmwareRepositoryId() {
        return firmwareRepositoryId;
    }

    /**
     * @param firmwareRepositoryId
     *            the firmwareRepositoryId to set
     */
    public void setFirmwareRepositoryId(String firmwareRepositoryId) {
        this.firmwareRepositoryId = firmwareRepositoryId;
    }

    public int getId() {
        return id;
    }

    /**
     * The only way to move a profile off key DEFAULT_PROFILE_ID.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Country is not part of the legacy conversion, so a profile made by the copy constructor
     * starts with a null country.
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * component is a Calendar field constant, read in the default time zone. Calendar.MONTH gives
     * 0-based months, so a March birth date returns 2, not the 1-based 3 the legacy form uses.
     * birthDate must be non-null.
     */
    public int getBirthDateComponent(int component) {
        Calendar c = Calendar.getInstance();
        c.setTime(birthDate);
        return c.get(component);
    }

}
