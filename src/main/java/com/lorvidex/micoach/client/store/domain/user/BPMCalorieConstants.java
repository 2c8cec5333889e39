package com.lorvidex.micoach.client.store.domain.user;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * ORM mapped object describing the BPM calorie constants.
 */
@DatabaseTable(tableName = BPMCalorieConstants.TABLE_NAME)
public class BPMCalorieConstants
    implements LegacySerializable, IdentifiableEntity<Integer> {

    //--------------------------------------------------------------------------
    // CONSTANTS
    //--------------------------------------------------------------------------
    /**
     * ORM mapped table name.
     */
    public static final String TABLE_NAME = "BPMCalorieConstants";

    /**
     * ORM column name: id.
     */
    public static final String COLUMN_ID = "id";

    /**
     * ORM foreign column name: globalsettings id.
     */
    public static final String COLUMN_PARENT_GLOBAL_SETTINGS = "parentSettings";

    /**
     * ORM column name: bpm gender.
     */
    public static final String COLUMN_GENDER = "gender";

    /**
     * ORM column name: bpm z bmi.
     */
    public static final String COLUMN_BPM_Z_BMI = "bpmZBmi";

    /**
     * ORM column name: bpm A.
     */
    public static final String COLUMN_BPM_A = "bpmA";

    /**
     * ORM column name: bpm B.
     */
    public static final String COLUMN_BPM_B = "bpmB";

    /**
     * ORM column name: bpm C.
     */
    public static final String COLUMN_BPM_C = "bpmC";

    /**
     * ORM column name: bpm age.
     */
    public static final String COLUMN_BPM_Z_AGE = "bpmZAge";

    /**
     * ORM column name: bpm age effect.
     */
    public static final String COLUMN_BPM_AGE_EFFECT = "bpmAgeEffect";

    /**
     * ORM column name: bpm age percentage.
     */
    public static final String COLUMN_BPM_AGE_PERCENTAGE = "bpmAgePercentage";

    /**
     * Constant for gender: male.
     */
    public static final int BPM_CALORIE_GENDER_MALE = 1;

    /**
     * Constant for gender: female.
     */
    public static final int BPM_CALORIE_GENDER_FEMALE = 2;

    /**
     * Default bpm zBMI.
     */
    private static final int DEFAULT_ZBMI = 20;

    /**
     * Default bpm A.
     */
    private static final float DEFAULT_BPM_A = -0.1f;

    /**
     * Default bpm B.
     */
    private static final float DEFAULT_BPM_B = 0;

    /**
     * Default bpm C.
     */
    private static final float DEFAULT_BPM_C = 50;

    /**
     * Default bpm AGE.
     */
    private static final float DEFAULT_ZAGE = 20;

    /**
     * Default bpm AGE effect.
     */
    private static final float DEFAULT_AGE_EFFECT = 0.46f;

    /**
     * Default bpm Age percentage.
     */
    private static final float DEFAULT_AGE_PERCENTAGE = 0.5f;

    //--------------------------------------------------------------------------
    // FIELDS
    //--------------------------------------------------------------------------

    /**
     * ID (used for mapping).
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private int id;

    /**
     * Parent settings (used for mapping).
     */
    @DatabaseField(columnName = COLUMN_PARENT_GLOBAL_SETTINGS, foreign = true)
    private GlobalSettings parentSettings;

    /**
     * Bpm gender.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_GENDER)
    private int gender = BPM_CALORIE_GENDER_MALE;

    /**
     * Bpm zBMI.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_BPM_Z_BMI)
    private int bpmZBmi = DEFAULT_ZBMI;

    /**
     * Bpm A.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_BPM_A)
    private float bpmA = DEFAULT_BPM_A;

    /**
     * Bpm B.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_BPM_B)
    private float bpmB = DEFAULT_BPM_B;

    /**
     * Bpm C.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_BPM_C)
    private float bpmC = DEFAULT_BPM_C;

    /**
     * Bpm AGE.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_BPM_Z_AGE)
    private float bpmZAge = DEFAULT_ZAGE;

    /**
     * Bpm Age effect.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_BPM_AGE_EFFECT)
    private float bpmAgeEffect = DEFAULT_AGE_EFFECT;

    /**
     * Bpm Age percentage.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_BPM_AGE_PERCENTAGE)
    private float bpmAgePercentage = DEFAULT_AGE_PERCENTAGE;

    /**
     * Indicates the version of the file format, so that older versions of files
     * can be supported.
     */
    private static final int FILE_FORMAT_VERSION_V1 = 1;

    //--------------------------------------------------------------------------
    // STATIC METHODS
    //--------------------------------------------------------------------------
    /**
     * Creates a default BPMCalorieConstants instance with defaults.
     * 
     * @return - default BPMCalorieConstants instance.
     */
    public static BPMCalorieConstants getDefault() {
        // All fields keep their declared defaults; id stays 0 until the ORM assigns one.
        return new BPMCalorieConstants();
    }

    //--------------------------------------------------------------------------
    //Getters
    /**
     * Get the gender.
     * 
     * @return Returns the current gender.
     */
    public int getGender() {
        return this.gender;
    }

    /**
     * Get the zBmi.
     * 
     * @return Returns the current zBmi(z id body mass index).
     */
    public int getBpmZBmi() {
        return this.bpmZBmi;
    }

    /**
     * Get constant BPM parameter A.
     * 
     * @return Returns the BPM parameter A.
     */
    public float getBpmA() {
        return this.bpmA;
    }

    /**
     * Get constant BPM parameter B.
     * 
     * @return Returns the BPM parameter B.
     */
    public float getBpmB() {
        return this.bpmB;
    }

    /**
     * Get constant BPM parameter C.
     * 
     * @return Returns the BPM parameter C.
     */
    public float getBpmC() {
        return this.bpmC;
    }

    /**
     * Get constant bpm zAge.
     * 
     * @return Returns the BPM z parameter age.
     */
    public float getBpmAge() {
        return this.bpmZAge;
    }

    /**
     * Get constant BPM age effect.
     * 
     * @return Returns the BPM age effect.
     */
    public float getBpmAgeEffect() {
        return this.bpmAgeEffect;
    }

    /**
     * Get constant BPM age percentage.
     * 
     * @return Returns the BPM age percentage.
     */
    public float getBpmAgePercentage() {
        return this.bpmAgePercentage;
    }

    //--------------------------------------------------------------------------
    //Setters
    /**
     * Set the gender value.
     * 
     * @param gender
     *            the gender value as a constant.
     */
    public void setGender(int gender) {
        // Expected to be BPM_CALORIE_GENDER_MALE or BPM_CALORIE_GENDER_FEMALE; other values are
        // stored unchecked.
        this.gender = gender;
    }

    /**
     * Set the zBmi value.
     * 
     * @param zBmi
     *            the zBmi(z id of body mass index).
     */
    public void setBpmZBmi(int zBmi) {
        this.bpmZBmi = zBmi;
    }

    /**
     * Set the BPM parameter A: a correction factor.
     * 
     * @param bpmA
     *            the parameter value.
     */
    public void setBpmA(float bpmA) {
        this.bpmA = bpmA;
    }

    /**
     * Set the BPM parameter B.
     * 
     * @param bpmB
     *            The parameter value.
     */
    public void setBpmB(float bpmB) {
        this.bpmB = bpmB;
    }

    /**
     * Set the BPM parameter C.
     * 
     * @param bpmC
     *            The parameter value.
     */
    public void setBpmC(float bpmC) {
        this.bpmC = bpmC;
    }

    /**
     * Set the BPM z age.
     * 
     * @param bpmZAge
     *            The parameter value.
     */
    public void setBpmZAge(float bpmZAge) {
        this.bpmZAge = bpmZAge;
    }

    /**
     * Set the AGE effect of prediction.
     * 
     * @param bpmAgeEffect
     *            The parameter value.
     */
    public void setBpmAgeEffect(float bpmAgeEffect) {
        this.bpmAgeEffect = bpmAgeEffect;
    }

    /**
     * Set the AGE percentage of prediction.
     * 
     * @param bpmAgePercentage
     *            The parameter value.
     */
    public void setBpmAgePercentage(float bpmAgePercentage) {
        this.bpmAgePercentage = bpmAgePercentage;
    }

    //--------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override
    public void serialize(DataOutputStream dos) throws IOException {

        // Serialize a version number - so that serialized data can be
        // unserialized in the future.
        dos.writeInt(FILE_FORMAT_VERSION_V1);
        // Field order must match unserialize exactly; each record is one version int, two ints and
        // six floats (36 bytes).
        dos.writeInt(gender);
        dos.writeInt(bpmZBmi);
        dos.writeFloat(bpmA);
        dos.writeFloat(bpmB);
        dos.writeFloat(bpmC);
        dos.writeFloat(bpmZAge);
        dos.writeFloat(bpmAgeEffect);
        dos.writeFloat(bpmAgePercentage);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        // The version is read but not checked, so every stream is parsed with the V1 layout.
        dis.readInt(); // Throw away the format version for now...
        this.gender = dis.readInt();
        this.bpmZBmi = dis.readInt();
        this.bpmA = dis.readFloat();
        this.bpmB = dis.readFloat();
        this.bpmC = dis.readFloat();
        this.bpmZAge = dis.readFloat();
        this.bpmAgeEffect = dis.readFloat();
        this.bpmAgePercentage = dis.readFloat();
    }

    /**
     * Returns the generated key boxed; it is 0 for an instance not yet stored.
     */
    @Override
    public Integer getId() {
        return this.id;
    }

    /**
     * Accessor method for the settings.
     * 
     * @return the parentSettings
     */
    public GlobalSettings getParentSettings() {
        return this.parentSettings;
    }

    /**
     * Accessor method for the settings.
     * 
     * @param parentSettings
     *            the parentSettings to set
     */
    public void setParentSettings(GlobalSettings parentSettings) {
        this.parentSettings = parentSettings;
    }

}
