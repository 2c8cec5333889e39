/*
 * Carries one cut measurement: angle, acceleration, quickness, resultant acceleration maximum and
 * sum, cut count and seconds. The Builder creates it tagged CUT_EVENT. To pass between Android
 * components it writes itself as one Gson JSON string, and the Parcel constructor parses that
 * string into a temporary CutEvent and copies each field across through the setters. Statistics
 * read the quickness value.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.Event;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.EventType;
import com.google.gson.Gson;

public class CutEvent extends Event implements CutEventIf, Parcelable, StatisticsEvent
{

	private int maxCutAngle;
	private double cutAcceleration;
	private double cutQuickness;
	private int maxRezAcc;
	private int sumRezAcc;
	private int seconds;
	private int cutCount;

	/**
	 * Used by the Builder and available to Gson when parsing; it sets no event type.
	 */
	public CutEvent()
	{
	}

	/**
	 * Precondition: the next string in the parcel is the JSON that writeToParcel wrote. Any field
	 * added to the class must also be copied here, or it comes back as its default after a parcel
	 * round trip.
	 */
	public CutEvent(Parcel source)
	{
		Gson gson = new Gson();
		CutEvent event = gson.fromJson(source.readString(), CutEvent.class);

		this.setCutAcceleration(event.getCutAcceleration());
		this.setCutCount(event.getCutCount());
		this.setCutQuickness(event.getCutQuickness());
		this.setEventType(event.getEventType());
		this.setMaxCutAngle(event.getMaxCutAngle());
		this.setMaxRezAcc(event.getMaxRezAcc());
		this.setSeconds(event.getSeconds());
		this.setSumRezAcc(event.getSumRezAcc());
	}

	@Override
	public double getValueForStatistics()
	{
		// Statistics for cuts are taken over quickness alone, so the other measurements do not
		// feed them.
		return this.getCutQuickness();
	}

	@Override
	public int getMaxCutAngle()
	{
		return this.maxCutAngle;
	}

	@Override
	public double getCutAcceleration()
	{
		return this.cutAcceleration;
	}

	@Override
	public double getCutQuickness()
	{
		return this.cutQuickness;
	}

	@Override
	public int getMaxRezAcc()
	{
		return this.maxRezAcc;
	}

	@Override
	public int getSumRezAcc()
	{
		return this.sumRezAcc;
	}

	@Override
	public int getSeconds()
	{
		return this.seconds;
	}

	@Override
	public int getCutCount()
	{
		return this.cutCount;
	}

	@Override
	public void setMaxCutAngle(int maxCutAngle)
	{
		this.maxCutAngle = maxCutAngle;
	}

	@Override
	public void setCutAcceleration(double cutAcceleration)
	{
		this.cutAcceleration = cutAcceleration;
	}

	@Override
	public void setCutQuickness(double cutQuickness)
	{
		this.cutQuickness = cutQuickness;
	}

	@Override
	public void setMaxRezAcc(int maxRezAcc)
	{
		this.maxRezAcc = maxRezAcc;
	}

	@Override
	public void setSumRezAcc(int sumRezAcc)
	{
		this.sumRezAcc = sumRezAcc;
	}

	@Override
	public void setSeconds(int seconds)
	{
		this.seconds = seconds;
	}

	@Override
	public void setCutCount(int count)
	{
		this.cutCount = count;
	}

	/**
	 * Android reads this static CREATOR field to rebuild parceled objects; newArray only allocates
	 * an empty array of the given size.
	 */
	public static final Parcelable.Creator<CutEvent> CREATOR = new Parcelable.Creator<CutEvent>()
	{
		@Override
		public CutEvent createFromParcel(final Parcel source)
		{
			return new CutEvent(source);
		}

		@Override
		public CutEvent[] newArray(final int size)
		{
			return new CutEvent[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dst, int flags)
	{
		Gson gson = new Gson();
		// toJson includes every non-transient field, inherited ones too, so the event type travels
		// in the string.
		String json = gson.toJson(this);

		dst.writeString(json);
	}

	@Override
	public int describeContents()
	{
		// Zero, as no file descriptors are written.
		return 0;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append(CutEvent.class.getSimpleName()).append("{");
		// %+2.5f always shows a sign and five decimals, so 0.5 prints as +0.50000; the decimal
		// separator follows the default locale.
		sb.append("quickness=").append(String.format("%+2.5f", this.cutQuickness));
		sb.append(",acceleration=").append(String.format("%+2.5f", this.cutAcceleration));
		sb.append(",maxRezAcc=").append(this.maxRezAcc);
		sb.append(",sumRezAcc=").append(this.sumRezAcc);
		sb.append(",maxCutAngle=").append(this.maxCutAngle);
		sb.append(",cutCount=").append(this.cutCount);
		sb.append(",seconds=").append(this.seconds);
		sb.append("}");

		return sb.toString();
	}

	public static class Builder
	{

		private CutEvent cutEvent;

		public Builder()
		{
			super();

			this.cutEvent = new CutEvent();

			this.cutEvent.setEventType(EventType.CUT_EVENT);
		}

		public Builder seconds(int seconds)
		{
			this.cutEvent.setSeconds(seconds);
			return this;
		}

		public Builder maxRezAcc(int maxRezAcc)
		{
			this.cutEvent.setMaxRezAcc(maxRezAcc);
			return this;
		}

		public Builder sumRezAcc(int sumRezAcc)
		{
			this.cutEvent.setSumRezAcc(sumRezAcc);
			return this;
		}

		public Builder maxCutAngle(int maxCutAngle)
		{
			this.cutEvent.setMaxCutAngle(maxCutAngle);
			return this;
		}

		public Builder cutCount(int cutCount)
		{
			this.cutEvent.setCutCount(cutCount);
			return this;
		}

		public Builder cutQuickness(double cutQuickness)
		{
			this.cutEvent.setCutQuickness(cutQuickness);
			return this;
		}

		public Builder cutAcceleration(double cutAcceleration)
		{
			this.cutEvent.setCutAcceleration(cutAcceleration);
			return this;
		}

		/**
		 * Returns the builder's single instance; a second build call hands back the same object.
		 */
		public CutEvent build()
		{
			return this.cutEvent;
		}
	}

}
