package com.lorvidex.micoach.client.store.domain.fitness;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * This class has all the variables that the fit test algorithm uses and a getter for each of them
 * 
 */
public class FitTestAlgorithmResult implements Serializable, Parcelable
{

	/**
	 * Changing this value makes previously serialized instances of this class unreadable.
	 */
	private static final long serialVersionUID = -5247682978766909716L;

	@DatabaseField(canBeNull = false, columnName = FIELD_TETHA1)
	private double mTetha1;

	@DatabaseField(canBeNull = false, columnName = FIELD_TETHA2)
	private double mTetha2;

	@DatabaseField(canBeNull = false, columnName = FIELD_TETHA3)
	private double mTetha3;

	@DatabaseField(canBeNull = false, columnName = FIELD_TETHA4)
	private double mTetha4;

	// Table column(Field) names
	public static final String			FIELD_TETHA1	= "tetha1";
	public static final String			FIELD_TETHA2	= "tetha2";
	public static final String			FIELD_TETHA3	= "tetha3";
	public static final String			FIELD_TETHA4	= "tetha4";

	/**
	 * Default constructor
	 */
	public FitTestAlgorithmResult() {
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
	 * 
	 */
	public FitTestAlgorithmResult(double theta1, double theta2, double theta3, double theta4)
	{
		super();
		mTetha1 = theta1;
		mTetha2 = theta2;
		mTetha3 = theta3;
		mTetha4 = theta4;
	}

	/**
	 * Reads the four thetas in the same order writeToParcel writes them. FitTestResult calls this
	 * first, so its own fields come after these four values.
	 */
	public FitTestAlgorithmResult(Parcel in) {
		this.mTetha1 = in.readDouble();
		this.mTetha2 = in.readDouble();
		this.mTetha3 = in.readDouble();
		this.mTetha4 = in.readDouble();
	}

	/**
	 * This method returns the theta1 parameter
	 * 
	 * @return theta1
	 */
	public final double getTetha1()
	{
		return mTetha1;
	}

	public final double getTetha2()
	{
		return mTetha2;
	}

	public final double getTetha3()
	{
		return mTetha3;
	}

	public final double getTetha4()
	{
		return mTetha4;
	}

	/**
	 * These m-prefixed accessors use the same fields as getTetha1..4. The setters are the only way
	 * to change a theta after construction.
	 */
	public double getmTetha1() {
		return mTetha1;
	}

	public void setmTetha1(double mTetha1) {
		this.mTetha1 = mTetha1;
	}

	public double getmTetha2() {
		return mTetha2;
	}

	public void setmTetha2(double mTetha2) {
		this.mTetha2 = mTetha2;
	}

	public double getmTetha3() {
		return mTetha3;
	}

	public void setmTetha3(double mTetha3) {
		this.mTetha3 = mTetha3;
	}

	public double getmTetha4() {
		return mTetha4;
	}

	public void setmTetha4(double mTetha4) {
		this.mTetha4 = mTetha4;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The order must match the Parcel constructor. FitTestResult appends its fields after
		// these four doubles, so reordering here breaks both classes.
		parcel.writeDouble(mTetha1);
		parcel.writeDouble(mTetha2);
		parcel.writeDouble(mTetha3);
		parcel.writeDouble(mTetha4);
		

	}

	/**
	 * Only builds base instances. A subclass needs its own CREATOR, or its extra fields would be
	 * left unread.
	 */
	public static final Creator<FitTestAlgorithmResult> CREATOR = new Creator<FitTestAlgorithmResult>() {
		@Override
		public FitTestAlgorithmResult createFromParcel(Parcel source) {
			return new FitTestAlgorithmResult(source);

		}

		@Override
		public FitTestAlgorithmResult[] newArray(int size) {
			return new FitTestAlgorithmResult[size];
		}
	};

}
