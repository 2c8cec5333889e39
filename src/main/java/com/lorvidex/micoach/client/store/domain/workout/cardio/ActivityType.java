package com.lorvidex.micoach.client.store.domain.workout.cardio;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class maps the ActivityType table.<br>
 * It is also <code>Parcelable</code>, using its legacy serialization as the parcel payload.
 */
@DatabaseTable( tableName = ActivityType.TABLE_NAME )
public class ActivityType implements LegacySerializable, IdentifiableEntity<Integer>, Parcelable
{

	/**
	 * Version number for the storage format.
	 */
	private final static int ACTIVITY_TYPE_FORMAT_VERSION = 1;

	/**
	 * Activity type display pace.
	 */
	public final static int DISPLAY_PACE = 1;

	/**
	 * Activity type display speed.
	 */
	public final static int DISPLAY_SPEED = 2;

	/** Database column name for the activity type's id. */
	public static final String COLUMN_ACTIVITY_TYPE_ID = "activityTypeId";

	/** Database column name for the activity type's name. */
	public static final String COLUMN_NAME = "name";

	/** Database column name for the speed display toggle. */
	public static final String COLUMN_SPEED_DISPLAY = "speedDisplay";

	/** Database column name for the calorie formula version. */
	public static final String COLUMN_CALORIE_FORMULA_VERS = "calorieFormulaVers";

	/** Database column name for the wind speed multiplier. */
	public static final String COLUMN_WIND_SPEED_MULTIPLIER = "windSpeedMultiplier";

	/** Database column name for the coefficient of friction. */
	public static final String COLUMN_COEFFICIENT_OF_FRICTION = "coefficientOfFriction";

	/** Database column name for the frontal area. */
	public static final String COLUMN_FRONTAL_AREA = "frontalArea";

	/** Database column name for the density of air. */
	public static final String COLUMN_DENSITY_OF_AIR = "densityOfAir";

	/** Database column name for the coefficient of air. */
	public static final String COLUMN_COEFFICIENT_OF_AIR = "coefficientOfAir";

	/** Database column name for the calorie multiplier. */
	public static final String COLUMN_CALORIE_MULTIPLIER = "calorieMultiplier";

	/** Database column name for the equipment weight. */
	public static final String COLUMN_EQUIPMENT_WEIGHT = "equipmentWeight";

	/** Database column name for the ACSM multiplier. */
	public static final String COLUMN_ACSM_MULTIPLIER = "acsmMultiplier";

	/** Database column name for the ACSM base VO2. */
	public static final String COLUMN_ACSM_BASE_VO2 = "acsmBaseVo2";

	/** Database column name for the row id. */
	public static final String COLUMN_ID = "id";

	/** Table name. */
	public static final String TABLE_NAME = "ActivityType";

	/** Database column name for the parent global settings id. */
	public static final String COLUMN_PARENT_GLOBAL_SETTINGS = "parentSettings";

	/** The ID of the activity type. */
	@DatabaseField( canBeNull = false, columnName = COLUMN_ACTIVITY_TYPE_ID )
	private int activityTypeId;

	/** The name of the activity type. */
	@DatabaseField( canBeNull = false, columnName = COLUMN_NAME )
	private String name;

	/** Toggles the speed display (1 = pace, 2 = speed). */
	@DatabaseField( canBeNull = false, columnName = COLUMN_SPEED_DISPLAY )
	private int speedDisplay = DISPLAY_PACE;

	/** The calorie formula version. */
	@DatabaseField( canBeNull = false, columnName = COLUMN_CALORIE_FORMULA_VERS )
	private int calorieFormulaVers;

	/** The size of the wind speed multiplier. */
	@DatabaseField( canBeNull = false, columnName = COLUMN_WIND_SPEED_MULTIPLIER )
	private double windSpeedMultiplier;

	/** The size of the coefficient of friction. */
	@DatabaseField( canBeNull = false, columnName = COLUMN_COEFFICIENT_OF_FRICTION )
	private double coefficientOfFriction;

	/** The size of the frontal area. */
	@DatabaseField( canBeNull = false, columnName = COLUMN_FRONTAL_AREA )
	private double frontalArea;

	/** The size of the density of air. */
	@DatabaseField( canBeNull = false, columnName = COLUMN_DENSITY_OF_AIR )
	private double densityOfAir;

	/** The size of the coefficient of air. */
	@DatabaseField( canBeNull = false, columnName = COLUMN_COEFFICIENT_OF_AIR )
	private double coefficientOfAir;

	/** The size of the calorie multiplier. */
	@DatabaseField( canBeNull = false, columnName = COLUMN_CALORIE_MULTIPLIER )
	private double calorieMultiplier;

	/** The size of the equipment weight. */
	@DatabaseField( canBeNull = false, columnName = COLUMN_EQUIPMENT_WEIGHT )
	private double equipmentWeight;

	/** The size of the ACSM multiplier. */
	@DatabaseField( canBeNull = false, columnName = COLUMN_ACSM_MULTIPLIER )
	private double acsmMultiplier;

	/** The size of the ACSM base VO2. */
	@DatabaseField( canBeNull = false, columnName = COLUMN_ACSM_BASE_VO2 )
	private double acsmBaseVo2;

	/** The id of the activity type (auto-generated). */
	@DatabaseField( columnName = COLUMN_ID, generatedId = true )
	private int id;

	/**
	 * The parent settings or <code>null</code> if no parent.
	 */
	@DatabaseField( columnName = COLUMN_PARENT_GLOBAL_SETTINGS, foreign = true )
	private GlobalSettings parentSettings;

	/** Creates an empty activity type (usually required by ORMLite). */
	public ActivityType()
	{
	}

	/**
	 * Creates an activity type for the given {@link ActivityTypeId}.
	 * 
	 * @param id
	 *            activity type identifier
	 * @param name
	 *            activity type name
	 */
	public ActivityType( ActivityTypeId id, String name )
	{
		this.activityTypeId = id.getId();
		this.name = name;
	}

	/**
	 * @return the activityTypeId
	 */
	public int getActivityTypeId()
	{
		return this.activityTypeId;
	}

	/**
	 * @param activityTypeId
	 *            the activityTypeId to set
	 */
	public void setActivityTypeId( int activityTypeId )
	{
		this.activityTypeId = activityTypeId;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName( String name )
	{
		this.name = name;
	}

	/**
	 * @return the speedDisplay
	 */
	public int getSpeedDisplay()
	{
		return this.speedDisplay;
	}

	/**
	 * @param speedDisplay
	 *            the speedDisplay to set
	 */
	public void setSpeedDisplay( int speedDisplay )
	{
		this.speedDisplay = speedDisplay;
	}

	/**
	 * @return the calorieFormulaVers
	 */
	public int getCalorieFormulaVers()
	{
		return this.calorieFormulaVers;
	}

	/**
	 * @param calorieFormulaVers
	 *            the calorieFormulaVers to set
	 */
	public void setCalorieFormulaVers( int calorieFormulaVers )
	{
		this.calorieFormulaVers = calorieFormulaVers;
	}

	/**
	 * @return the windSpeedMultiplier
	 */
	public double getWindSpeedMultiplier()
	{
		return this.windSpeedMultiplier;
	}

	/**
	 * @param windSpeedMultiplier
	 *            the windSpeedMultiplier to set
	 */
	public void setWindSpeedMultiplier( double windSpeedMultiplier )
	{
		this.windSpeedMultiplier = windSpeedMultiplier;
	}

	/**
	 * @return the coefficientOfFriction
	 */
	public double getCoefficientOfFriction()
	{
		return this.coefficientOfFriction;
	}

	/**
	 * @param coefficientOfFriction
	 *            the coefficientOfFriction to set
	 */
	public void setCoefficientOfFriction( double coefficientOfFriction )
	{
		this.coefficientOfFriction = coefficientOfFriction;
	}

	/**
	 * @return the frontalArea
	 */
	public double getFrontalArea()
	{
		return this.frontalArea;
	}

	/**
	 * @param frontalArea
	 *            the frontalArea to set
	 */
	public void setFrontalArea( double frontalArea )
	{
		this.frontalArea = frontalArea;
	}

	/**
	 * @return the densityOfAir
	 */
	public double getDensityOfAir()
	{
		return this.densityOfAir;
	}

	/**
	 * @param densityOfAir
	 *            the densityOfAir to set
	 */
	public void setDensityOfAir( double densityOfAir )
	{
		this.densityOfAir = densityOfAir;
	}

	/**
	 * @return the coefficientOfAir
	 */
	public double getCoefficientOfAir()
	{
		return this.coefficientOfAir;
	}

	/**
	 * @param coefficientOfAir
	 *            the coefficientOfAir to set
	 */
	public void setCoefficientOfAir( double coefficientOfAir )
	{
		this.coefficientOfAir = coefficientOfAir;
	}

	/**
	 * @return the calorieMultiplier
	 */
	public double getCalorieMultiplier()
	{
		return this.calorieMultiplier;
	}

	/**
	 * @param calorieMultiplier
	 *            the calorieMultiplier to set
	 */
	public void setCalorieMultiplier( double calorieMultiplier )
	{
		this.calorieMultiplier = calorieMultiplier;
	}

	/**
	 * @return the equipmentWeight
	 */
	public double getEquipmentWeight()
	{
		return this.equipmentWeight;
	}

	/**
	 * @param equipmentWeight
	 *            the equipmentWeight to set
	 */
	public void setEquipmentWeight( double equipmentWeight )
	{
		this.equipmentWeight = equipmentWeight;
	}

	/**
	 * @return the acsmMultiplier
	 */
	public double getAcsmMultiplier()
	{
		return this.acsmMultiplier;
	}

	/**
	 * @param acsmMultiplier
	 *            the acsmMultiplier to set
	 */
	public void setAcsmMultiplier( double acsmMultiplier )
	{
		this.acsmMultiplier = acsmMultiplier;
	}

	/**
	 * @return the acsmBaseVo2
	 */
	public double getAcsmBaseVo2()
	{
		return this.acsmBaseVo2;
	}

	/**
	 * @param acsmBaseVo2
	 *            the acsmBaseVo2 to set
	 */
	public void setAcsmBaseVo2( double acsmBaseVo2 )
	{
		this.acsmBaseVo2 = acsmBaseVo2;
	}

	@Override
	public void serialize( DataOutputStream dos ) throws IOException
	{
		// The field order below is the wire format and must match unserialize exactly; a
		// reordering or insertion silently shifts every later field on read. The leading version
		// int is written but ignored by the reader.
		dos.writeInt( ACTIVITY_TYPE_FORMAT_VERSION );

		dos.writeInt( this.activityTypeId );
		// writeUTF throws on a null name and on strings whose modified UTF-8 encoding exceeds
		// 65535 bytes; either failure surfaces in writeToParcel as IllegalStateException.
		dos.writeUTF( this.name );
		dos.writeInt( this.speedDisplay );
		dos.writeInt( this.calorieFormulaVers );
		dos.writeDouble( this.windSpeedMultiplier );
		dos.writeDouble( this.coefficientOfFriction );
		dos.writeDouble( this.frontalArea );
		dos.writeDouble( this.densityOfAir );
		dos.writeDouble( this.coefficientOfAir );
		dos.writeDouble( this.calorieMultiplier );
		dos.writeDouble( this.equipmentWeight );
		dos.writeDouble( this.acsmMultiplier );
		dos.writeDouble( this.acsmBaseVo2 );
	}

	/**
	 * Reads fields in the same order serialize wrote them. Neither id nor parentSettings travels
	 * in this format, so a parcelled copy comes back with id 0 and no parent settings.
	 */
	@Override
	public void unserialize( DataInputStream dis ) throws IOException
	{
		// version not used
		dis.readInt();

		// The version read just above is discarded, so a stream written in any other layout is
		// parsed as if it were this one.
		this.activityTypeId = dis.readInt();
		this.name = dis.readUTF();
		this.speedDisplay = dis.readInt();
		this.calorieFormulaVers = dis.readInt();
		this.windSpeedMultiplier = dis.readDouble();
		this.coefficientOfFriction = dis.readDouble();
		this.frontalArea = dis.readDouble();
		this.densityOfAir = dis.readDouble();
		this.coefficientOfAir = dis.readDouble();
		this.calorieMultiplier = dis.readDouble();
		this.equipmentWeight = dis.readDouble();
		this.acsmMultiplier = dis.readDouble();
		this.acsmBaseVo2 = dis.readDouble();
	}

	@Override
	public Integer getId()
	{
		return this.id;
	}

	/**
	 * @return the parentSettings
	 */
	public GlobalSettings getParentSettings()
	{
		return this.parentSettings;
	}

	/**
	 * @param parentSettings
	 *            the parentSettings to set
	 */
	public void setParentSettings( GlobalSettings parentSettings )
	{
		this.parentSettings = parentSettings;
	}

    @Override
    public String toString()
    {
        // Returns null when no name has been set.
        return getName();
    }

    
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        // Prepare data
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bytes are buffered in memory first so the exact payload length is known before
        // anything is written to the parcel.
        DataOutputStream dos = new DataOutputStream( out );
        try
        {
            serialize( dos );
        }
        catch ( IOException e )
        {
            throw new IllegalStateException( "Can not serialize activityType: " + this, e );
        }
        
        // Perform actual writing
        byte[] byteArray = out.toByteArray();
        // The length prefix lets createFromParcel size its buffer before reading the bytes; the
        // two writes must stay in this order.
        dest.writeInt( byteArray.length );
        dest.writeByteArray( byteArray );
    }

    /**
     * The creator object used from the Parcelable interface methods
     */
    public static final Parcelable.Creator<ActivityType> CREATOR = 
        new Parcelable.Creator<ActivityType>()
    {
	          public ActivityType createFromParcel( Parcel source )
            {
	              // Must mirror writeToParcel: length first, then an array of exactly that length.
	              // A corrupt or negative length throws here.
	              byte[] byteArray = new byte[source.readInt()];
                source.readByteArray( byteArray );

                ByteArrayInputStream bais = new ByteArrayInputStream( byteArray );
                DataInputStream dis = new DataInputStream( bais );
                // A fresh instance is used so ORMLite-managed fields keep their defaults; only
                // legacy-serialized fields are restored.
                ActivityType result = new ActivityType();
                try
                {
                    result.unserialize( dis );
                }
                catch ( IOException e )
                {
                    throw new IllegalStateException( "Can deserialize activityType", e );
                }
                return result;
            }

            public ActivityType[] newArray( int size )
            {
                return new ActivityType[size];
            }
          };
}
