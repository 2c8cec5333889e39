package com.lorvidex.micoach.client.store.domain.fitness;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Class with the FitTestResult entity Extends FitTestAlgorithmResult, so it has all its fields.
 * 
 */

@DatabaseTable(tableName = FitTestResult.DATABASE_TABLE)
public class FitTestResult extends FitTestAlgorithmResult implements Parcelable
{
	private static final long	serialVersionUID		= 6015461314537686935L;

	public static final int		CALCULATION_SUCCESSFUL	= 1;
	public static final int		CALCULATION_UNSUCCESSFUL= 0;
	// Maximum value tetha1 can get
	public static double		THETA1MAX				= 130;
	// Minimum value tetha1 can get
	public static double		THETA1MIN				= 30;
	// Maximum value tetha2 can get
	public static double		THETA2MAX				= 6.0;
	// Minimum value theta2 can get
	public static double		THETA2MIN				= 0.50;
	// Maximum value theta3 can get
	public static double		THETA3MAX				= 0.25;
	// Minimum value theta3 can get
	public static double		THETA3MIN				= 0.00;

	public static final String	DATABASE_TABLE			= "FitTestResult";

	// Table column(Field) names
	public static final String	FIELD_HR_MAX			= "hrMax";
	public static final String	FIELD_HR_IAS			= "hrIas";
	public static final String	FIELD_P_MAX				= "pMax";
	public static final String	FIELD_P_IAS				= "pIas";

	private static final String FIELD_FITSCORE 			="fitScore";
	
	public static final String	FIELD_ID				= "id";
	public static final String	FIELD_WORKOUT_ID		= "workoutId";

	@DatabaseField(canBeNull = false, columnName = FIELD_HR_MAX)
	private double				hrMax;

	@DatabaseField(canBeNull = false, columnName = FIELD_HR_IAS)
	private double				hrIas;

	@DatabaseField(canBeNull = false, columnName = FIELD_P_MAX)
	private double				pMax;

	@DatabaseField(canBeNull = false, columnName = FIELD_P_IAS)
	private double				pIas;

	/**
	 * workoutTs is the primary key, stored in the workoutId column and never generated. It must be
	 * set before saving, and two results with the same value map to the same row.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_WORKOUT_ID, id = true, index = true, generatedId = false)
	private long				workoutTs;
	
	// List of zones
	@ForeignCollectionField(eager = false, foreignFieldName = "fitTestResult")
	private Collection<MiCoachZone>	zones;

	@DatabaseField(canBeNull = false, columnName = FIELD_FITSCORE)
	private int					fitScore;

	/**
	 * Default constructor
	 */
	public FitTestResult() {
		super();

	}

	/**
	 * Constructor for the class
	 * 
	 * @param theta1
	 *            Parameter for the cardiopulmonary model
	 * @param theta2
	 *            Parameter for the cardiopulmonary model
	 * @param theta3
	 *            Parameter for the cardiopulmonary model
	 * @param theta4
	 *            Parameter for the cardiopulmonary model
	 */
	public FitTestResult(double theta1, double theta2, double theta3, double theta4)
	{
		super(theta1, theta2, theta3, theta4);
	}

	/**
	 * This method return the maximal heart rate reached during the Fit Test
	 * 
	 * @return HRmax
	 */
	public final double getHRMax()
	{
		return hrMax;
	}

	/**
	 * This method sets the maximal Heart Rate value reached for the Fit Test.
	 * 
	 * @param hrMax
	 *            the hrMax to set
	 */
	public final void setHrMax(double hrMax)
	{
		this.hrMax = hrMax;
	}

	/**
	 * This method returns the Heart Rate at the IAS
	 * 
	 * @return hrIas The Heart Rate in the IAS
	 */
	public double getHrIas()
	{
		return hrIas;
	}

	/**
	 * This method stores the Heart Rate at the IAS
	 * 
	 * @param hrIas
	 *            the hrIas to set
	 */
	public void setHrIas(double hrIas)
	{
		this.hrIas = hrIas;
	}

	/**
	 * This method returns the pMax reached in the test
	 * 
	 * @return pMax The pace reached at the HRMax
	 */
	public double getPMax()
	{
		return pMax;
	}

	/**
	 * This method sets the pace reached at the HRMax
	 * 
	 */
	public void setpMax(double pMax)
	{
		this.pMax = pMax;
	}

	/**
	 * This method returns the speed reached at the IAS
	 * 
	 * @return pIas The speed reached at the IAS
	 */
	public final double getPias()
	{
		return pIas;
	}

	/**
	 * This method sets the speed reached at the IAS
	 * 
	 */
	public final void setpIas(double pIas)
	{
		this.pIas = pIas;
	}

	/**
	 * @return the zones
	 */
	public Collection<MiCoachZone> getZones()
	{
		return zones;
	}

	/**
	 * @param zones
	 *            the zones to set
	 */
	public final void setZones(Collection<MiCoachZone> zones)
	{
		this.zones = zones;
	}

	/**
	 * @return fitScore The FitScore for the user
	 */
	public final int getFitScore()
	{
		return fitScore;
	}

	/**
	 * @param fitScore
	 *            the fitScore to set
	 */
	public final void setFitScore(int fitScore)
	{
		this.fitScore = fitScore;
	}

	/**
	 * This method checks that the Fit Test results are valid: the heart rate and pace values and the model
	 * parameters must be within their valid range
	 * 
	 * @return True if the fit test results contain valid data, else return false
	 */
	public final boolean checkTestValid()
	{
		if (isHRandPaceValid() && isTethaValuesValid()) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Check the heart rate and pace results of the Fit Test
	 * 
	 * @return true if the IAS heart rate is lower than HRMax and the IAS pace is lower than the max pace, else false
	 */
	public final boolean isHRandPaceValid()
	{
		// Both comparisons are strict, so hrIas == hrMax (e.g. 180 and 180) is invalid. A fresh
		// instance with all zeros also fails.
		return ((getHrIas() < getHRMax())
		&& (getPias() < getPMax()));
	}

	/**
	 * Check if in bounds the tetha values
	 * 
	 * @return true if tetha1, tetha2 and tetha3 are strictly within their bounds, else false
	 */
	public final boolean isTethaValuesValid()
	{
		// The bounds are exclusive: a theta3 of exactly 0.0 fails even though THETA3MIN is 0.00.
		// Theta4 is not checked.
		return ((THETA1MIN < getTetha1() && getTetha1() < THETA1MAX)
		&& (THETA2MIN < getTetha2() && getTetha2() < THETA2MAX)
		&& (THETA3MIN < getTetha3() && getTetha3() < THETA3MAX));
	}

	@Override
	public int describeContents() {
		return FitTestResult.class.getSimpleName().hashCode();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Parcel layout is the four thetas, then hrMax, hrIas, pMax, pIas, the zones list,
		// fitScore and workoutTs. The Parcel constructor must read them in this order.
		super.writeToParcel(parcel, flags);
		parcel.writeDouble(hrMax);
		parcel.writeDouble(hrIas);
		parcel.writeDouble(pMax);
		parcel.writeDouble(pIas);
		// writeList needs a List, so the collection is copied. Null is written as null so the
		// reader gets null back.
		parcel.writeList(zones == null ? null : new ArrayList<MiCoachZone>(zones));
		parcel.writeInt(fitScore);
		parcel.writeLong(workoutTs);

	}

	public static final Creator<FitTestResult> CREATOR = new Creator<FitTestResult>() {
		@Override
		public FitTestResult createFromParcel(Parcel source) {
			return new FitTestResult(source);
		}

		@Override
		public FitTestResult[] newArray(int size) {
			return new FitTestResult[size];
		}
	};

	public FitTestResult(Parcel in) {
		super(in);
		this.hrMax = in.readDouble();
		this.hrIas = in.readDouble();
		this.pMax = in.readDouble();
		this.pIas = in.readDouble();
		// After unparceling, zones is a plain ArrayList rather than the ORM lazy collection.
		this.zones = in.readArrayList(MiCoachZone.class.getClassLoader());
		this.fitScore = in.readInt();
		this.workoutTs = in.readLong();

	}

	/**
	 * These getters return the same fields as getHRMax, getPMax and getPias.
	 */
	public double getHrMax() {
		return hrMax;
	}

	public double getpMax() {
		return pMax;
	}

	public double getpIas() {
		return pIas;
	}

	public long getWorkoutTs() {
		return workoutTs;
	}

	public void setWorkoutTs(long workoutTs) {
		this.workoutTs = workoutTs;
		
	}
	
}
