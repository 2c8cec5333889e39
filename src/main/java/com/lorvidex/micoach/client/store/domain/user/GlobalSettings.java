package com.lorvidex.micoach.client.store.domain.user;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ORM mapped table holding the global settings.
 */
@DatabaseTable(tableName = GlobalSettings.TABLE_NAME)
public class GlobalSettings
    implements LegacySerializable {

    /**
     * ORM mapped table name.
     */
    public static final String TABLE_NAME = "GlobalSettings";
    
    /**
     * Default ID (there is only one row with a known ID).
     */
    public static final int DEFAULT_ID = 1;

    /**
     * ORM column name: isLiveTrackingEnabled.
     */
    public static final String COLUMN_IS_LIVE_TRACKING_ENABLED = "isLiveTrackingEnabled";

    /**
     * ORM column name: optimal age.
     */
    public static final String COLUMN_OPTIMAL_AGE = "optimalAge";

    /**
     * ORM column name: age divider.
     */
    public static final String COLUMN_AGE_DIVIDER = "ageDivider";

    /**
     * ORM column name: optimal bmi.
     */
    public static final String COLUMN_OPTIMAL_BMI = "optimalBMI";

    /**
     * ORM column name: bmi divider.
     */
    public static final String COLUMN_BMI_DIVIDER = "bmiDivider";

    /**
     * ORM column name: male gender adjustment.
     */
    public static final String COLUMN_MALE_GENDER_ADJUSTMENT = "maleGenderAdjustment";

    /**
     * ORM column name: female gender adjustment.
     */
    public static final String COLUMN_FEMALE_GENDER_ADJUSTMENT = "femaleGenderAdjustment";

    /**
     * ORM column name: ID.
     */
    public static final String COLUMN_ID = "id";

    /**
     * Indicates which version of the serialization format is in use - so that
     * old formats can be supported.
     */
    private static final int FORMAT_VERSION_V2 = 2;

    //--------------------------------------------------------------------------
    // FIELDS
    //--------------------------------------------------------------------------
    /**
     * Flag indicating whether or not live GPS tracking is enabled.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_IS_LIVE_TRACKING_ENABLED)
    private boolean isLiveTrackingEnabled = false;

    /**
     * Optimal age. Used in calorie calculation.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_OPTIMAL_AGE)
    private double optimalAge = 0;

    /**
     * Age divider. Used in calorie calculation.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_AGE_DIVIDER)
    private double ageDivider = 0;

    /**
     * Optimal BMI. Used in calorie calculation.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_OPTIMAL_BMI)
    private double optimalBMI = 0;

    /**
     * BMI divider. Used in calorie calculation.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_BMI_DIVIDER)
    private double bmiDivider = 0;

    /**
     * Male gender adjustment. Used in calorie calculation.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_MALE_GENDER_ADJUSTMENT)
    private double maleGenderAdjustment = 0;

    /**
     * Female gender adjustment. Used in calorie calculation.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_FEMALE_GENDER_ADJUSTMENT)
    private double femaleGenderAdjustment = 0;

    /**
     * List of types of activities the user can perform.
     */
    @ForeignCollectionField(foreignFieldName = "parentSettings", eager = true)
    private Collection<ActivityType> activityTypes = null;

    /**
     * List of bpm definitions.
     */
    @ForeignCollectionField(foreignFieldName = BPMCalorieConstants.COLUMN_PARENT_GLOBAL_SETTINGS, eager = true)
    private Collection<BPMCalorieConstants> bpmCalorieDefs = null;

    /**
     * Primary key. Column id. There is only one row for this type, so the ID is
     * a constant.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true, allowGeneratedIdInsert = false)
    private int id = DEFAULT_ID;

    //--------------------------------------------------------------------------
    // STATIC
    //--------------------------------------------------------------------------
    /**
     * Creates a default GlobalSettings instance.
     * 
     * @return default GlobalSettings instance.
     */
    public static GlobalSettings getDefault() {
        // Only this factory creates non-null activity and BPM collections; a plain constructor
        // leaves both null, which serialize and unserialize then dereference.
        GlobalSettings gs = new GlobalSettings();

        // Initiate with hard-coded values.

        gs.isLiveTrackingEnabled = false;
        // Hard-coded defaults; a divider of 999 is applied as given, it is not treated as a marker
        // here.
        gs.optimalAge = 30;
        gs.ageDivider = 999;
        gs.optimalBMI = 20;
        gs.bmiDivider = 999;
        gs.maleGenderAdjustment = 0.0;
        gs.femaleGenderAdjustment = 0.05;

        // activityType data
        gs.activityTypes = new ArrayList<ActivityType>();

        // BPM data
        gs.bpmCalorieDefs = new ArrayList<BPMCalorieConstants>();

        return gs;
    }

    //--------------------------------------------------------------------------
    /**
     * Returns flag indicating whether or not live GPS tracking is enabled.
     * Live tracking is always reported as disabled, whatever the stored value.
     * 
     * @return - always false.
     */
    public boolean getLiveTrackingEnabled() {
        // Ignores the stored flag, though the setter and serialization still keep and persist it.
        return false;
    }

    /**
     * Returns the optimal age to use in the calculation for the calorie burn.
     * 
     * @return Optimal age to use in the calculation for the calorie burn.
     */
    public double getOptimalAge() {
        return this.optimalAge;
    }

    /**
     * Returns age divider used when calculating calorie burn.
     * 
     * @return Age divider used when calculating calorie burn.
     */
    public double getAgeDivider() {
        return this.ageDivider;
    }

    /**
     * Returns the optimal BMI to use in the calculation for the calorie burn.
     * 
     * @return The optimal BMI.
     */
    public double getOptimalBMI() {
        return this.optimalBMI;
    }

    /**
     * Returns the BMI divider.
     * 
     * @return The BMI divider.
     */
    public double getBMIDivider() {
        return this.bmiDivider;
    }

    /**
     * Returns the male gender adjustment.
     * 
     * @return The male gender adjustment.
     */
    public double getMaleGenderAdjustment() {
        return this.maleGenderAdjustment;
    }

    /**
     * Returns the female gender adjustment.
     * 
     * @return The female gender adjustment.
     */
    public double getFemaleGenderAdjustment() {
        return this.femaleGenderAdjustment;
    }

    /**
     * Accessor method for the activityTypes.
     * 
     * @return the activityTypes
     */
    public Collection<ActivityType> getActivityTypes() {
        return this.activityTypes;
    }

    /**
     * Returns the BPM calorie definition.
     * 
     * @return the BPMCalorieConstants
     */
    public Collection<BPMCalorieConstants> getBPMCalorieDefs() {
        return this.bpmCalorieDefs;
    }

    /**
     * Sets the flag indicating whether or not live GPS tracking is enabled.
     * 
     * @param enabled
     *            - flag indicating whether or not live GPS tracking is enabled.
     */
    public void setLiveTrackingEnabled(boolean enabled) {
        this.isLiveTrackingEnabled = enabled;
    }

    /**
     * Set the optimal age to use in the calculation for the calorie burn.
     * 
     * @param age
     *            The optimal age.
     */
    public void setOptimalAge(double age) {
        this.optimalAge = age;
    }

    /**
     * Set the age divider.
     * 
     * @param divider
     *            The age divider.
     */
    public void setAgeDivider(double divider) {
        this.ageDivider = divider;
    }

    /**
     * Set the optimal BMI to use in the calculation for the calorie burn.
     * 
     * @param bmi
     *            The optimal BMI.
     */
    public void setOptimalBMI(double bmi) {
        this.optimalBMI = bmi;
    }

    /**
     * Set the BMI divider.
     * 
     * @param divider
     *            The BMI divider.
     */
    public void setBMIDivider(double divider) {
        this.bmiDivider = divider;
    }

    /**
     * Sets the male gender adjustment.
     * 
     * @param adj
     *            Male gender adjustment.
     */
    public void setMaleGenderAdjustment(double adj) {
        this.maleGenderAdjustment = adj;
    }

    /**
     * Sets the female gender adjustment.
     * 
     * @param adj
     *            Female gender adjustment.
     */
    public void setFemaleGenderAdjustment(double adj) {
        this.femaleGenderAdjustment = adj;
    }

    /**
     * Allows the activity types to be set in one hit.
     * 
     * @param types
     *            New collection of activity type objects.
     */
    public void setActivityTypes(Collection<ActivityType> types) {
        this.activityTypes = types;
    }

    /**
     * Allow the BPM Definition to be set in one hit.
     * 
     * @param bpmDefs
     *            - The new BPM definition settings.
     */
    public void setBPMCalorieDefs(Collection<BPMCalorieConstants> bpmDefs) {
        this.bpmCalorieDefs = bpmDefs;
    }

    //--------------------------------------------------------------------------
    /**
     * Function to find the ActivityType element corresponding to the given ID.
     * 
     * @param actTypeID
     *            The ID of the activity type to get.
     * @return The corresponding ActivityType element if there is one.
     */
    public ActivityType getActivityTypeByID(int actTypeID) {

        // Returns null when the collection is null or no entry has the ID; null entries are
        // skipped.
        ActivityType actType = null;

        if (this.activityTypes != null) {

            for (ActivityType at : this.activityTypes) {
                if ((at != null) && (at.getActivityTypeId() == actTypeID)) {
                    actType = at;
                    break;
                }
            }
        }

        return actType;
    }

    /**
     * Returns the speed display preferences in packed form, where the least
     * significant digits represent the display units for speed.
     * 
     * @return The speed display preferences as a list of longs: 0 =
     *         minutes/mile or minutes/km.
     */
    public List<Long> getSpeedDisplayPrefs() {
        List<Long> vect = new ArrayList<Long>();
        long nextActTypeID;
        boolean nextActivityTypeIsSpeed;
        long speedOffset;

        // Pack each activity type ID together with its display unit digit.

        if (this.activityTypes != null) {

            for (ActivityType nextActType : this.activityTypes) {

                nextActTypeID = nextActType.getActivityTypeId();

                // A speedDisplay of 1 means pace; any other value is treated as speed.
                nextActivityTypeIsSpeed = nextActType.getSpeedDisplay() == 1 ? false
                    : true;

                speedOffset = (nextActivityTypeIsSpeed) ? 1 : 0;

                // Packs ID times ten plus a digit: ID 7 with speed display gives 71, with pace
                // gives 70. Null entries here would throw, unlike in the lookup methods.
                vect.add(new Long((nextActTypeID * 10) + speedOffset));
            }
        }

        return vect;
    }

    /**
     * Function to copy speed display preferences supplied in a collection.
     * 
     * @param speedDisplayPrefList
     *            The preferences to store in a collection.
     */
    public void setSpeedDisplayPrefs(List<Long> speedDisplayPrefList) {
        long nextPref;
        int nextActivityTypeID;
        boolean nextActivityTypeIsSpeed;

        // Put the preferences into their individual locations.

        if ((speedDisplayPrefList != null) && (this.activityTypes != null)) {

            int numPrefs = speedDisplayPrefList.size();

            for (int idx = 0; idx < numPrefs; idx++) {

                nextPref = speedDisplayPrefList.get(idx).longValue();
                // Reverses the packing: 71 gives ID 7 with a last digit of 1, so speed.
                nextActivityTypeID = (int)(nextPref / 10L);

                // Any non-zero last digit means speed, not only 1.
                nextActivityTypeIsSpeed = ((nextPref % 10L) == 0L) ? false
                    : true;

                // Only the first matching activity is updated; preferences whose ID matches
                // nothing are ignored.
                for (ActivityType at : this.activityTypes) {

                    if ((at != null)
                        && (at.getActivityTypeId() == nextActivityTypeID)) {
                        // Speed is stored as 2 and pace as 1, the inverse of the digit used in the
                        // packed form.
                        at.setSpeedDisplay(nextActivityTypeIsSpeed ? 2 : 1);
                        break;
                    }

                } // End for each activity type

            } // End for each preference

        } // End if settings are present
    }

    /**
     * Function to get the speed display preferences for the activity type
     * supplied.
     * 
     * @param activityTypeID
     *            The activity type ID to look for.
     * @return The speed display preference for the activity.
     */
    public int getSpeedDisplayPrefForActivityID(int activityTypeID) {
        int nextActTypeID;
        // Defaults to 2 when the ID is not found or the collection is null.
        int pref = 2;

        if (this.activityTypes != null) {

            for (ActivityType nextActType : this.activityTypes) {

                nextActTypeID = nextActType.getActivityTypeId();

                if (activityTypeID == nextActTypeID) {
                    pref = nextActType.getSpeedDisplay();
                    break;
                }
            }
        }

        return pref;
    }

    //--------------------------------------------------------------------------
    @Override
    public void serialize(DataOutputStream dos)
        throws IOException {

        // Serialize a version number - so that serialized data can be
        // unserialized in future.
        dos.writeInt(FORMAT_VERSION_V2);
        // Field order must match unserialize; the counts before each list tell the reader how many
        // items follow.
        dos.writeBoolean(this.isLiveTrackingEnabled);
        dos.writeDouble(this.optimalAge);
        dos.writeDouble(this.ageDivider);
        dos.writeDouble(this.optimalBMI);
        dos.writeDouble(this.bmiDivider);
        dos.writeDouble(this.maleGenderAdjustment);
        dos.writeDouble(this.femaleGenderAdjustment);

        // Serialize the activity types
        dos.writeInt(this.activityTypes.size());
        for (ActivityType activity : this.activityTypes) {
            activity.serialize(dos);
        }

        // Serialize the BPM defs
        dos.writeInt(this.bpmCalorieDefs.size());
        for (BPMCalorieConstants bpmDefs : this.bpmCalorieDefs) {
            bpmDefs.serialize(dos);
        }

    }

    @Override
    public void unserialize(DataInputStream dis)
        throws IOException {

        // The version gates the BPM section so older streams without it can still be read.
        int formatVersion = dis.readInt();
        this.isLiveTrackingEnabled = dis.readBoolean();
        this.optimalAge = dis.readDouble();
        this.ageDivider = dis.readDouble();
        this.optimalBMI = dis.readDouble();
        this.bmiDivider = dis.readDouble();
        this.maleGenderAdjustment = dis.readDouble();
        this.femaleGenderAdjustment = dis.readDouble();

        // Unserialize the activity types
        int numItems = dis.readInt();

        for (int i = 0; i < numItems; i++) {
            ActivityType activity = new ActivityType();
            activity.unserialize(dis);
            // Items are appended to the existing collection, which must be non-null, as set up by
            // getDefault().
            this.activityTypes.add(activity);
        }

        // Streams older than V2 have no BPM section, so the existing BPM list is left untouched.
        if (formatVersion >= FORMAT_VERSION_V2) {
            // Unserialize the BPM Optimum settings.
            numItems = dis.readInt();

            for (int i = 0; i < numItems; i++) {
                BPMCalorieConstants bpmDefs = new BPMCalorieConstants();
                bpmDefs.unserialize(dis);
                this.bpmCalorieDefs.add(bpmDefs);
            }

        }
    }

    /**
     * Accessor method for the id.
     * 
     * @return the id
     */
    public int getId() {
        return this.id;
    }
}
