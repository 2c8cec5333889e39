/*
 * Carries one jump measurement: height, maximum acceleration, summed z acceleration, maximum
 * resultant acceleration and seconds. The Builder creates it tagged JUMP_EVENT. For Android
 * parceling it writes itself as a Gson JSON string, and the Parcel constructor parses that string
 * into a temporary JumpEvent and copies the fields over with the setters. Statistics use the jump
 * height.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.Event;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.EventType;
import com.google.gson.Gson;

public class JumpEvent extends Event implements JumpEventIf, Parcelable, StatisticsEvent
{

	private int seconds;
	private double jumpMaxAcc;
	private double jumpHeight;
	private int maxRezAcc;
	private int sumAccZ;

	/**
	 * Used by the Builder and available to Gson when parsing; no event type is set here.
	 */
	public JumpEvent()
	{
	}

	/**
	 * The parcel must hold, at its read position, the string that writeToParcel wrote. Fields are
	 * copied one by one, so a new field needs a matching line here or it is lost in the round
	 * trip.
	 */
	public JumpEvent(Parcel source)
	{
		Gson gson = new Gson();
		JumpEvent event = gson.fromJson(source.readString(), JumpEvent.class);

		this.setEventType(event.getEventType());
		this.setJumpHeight(event.getJumpHeight());
		this.setJumpMaxAcc(event.getJumpMaxAcc());
		this.setMaxRezAcc(event.getMaxRezAcc());
		this.setSeconds(event.getSeconds());
		this.setSumAccZ(event.getSumAccZ());
	}

	@Override
	public double getValueForStatistics()
	{
		// A jump counts in statistics by its height alone.
		return this.getJumpHeight();
	}

	@Override
	public double getJumpHeight()
	{
		return this.jumpHeight;
	}

	@Override
	public double getJumpMaxAcc()
	{
		return this.jumpMaxAcc;
	}

	@Override
	public int getSumAccZ()
	{
		return this.sumAccZ;
	}

	@Override
	public int getMaxRezAcc()
	{
		return this.maxRezAcc;
	}

	@Override
	public int getSeconds()
	{
		return this.seconds;
	}

	@Override
	public void setJumpHeight(double jumpHeight)
	{
		this.jumpHeight = jumpHeight;
	}

	@Override
	public void setJumpMaxAcc(double jumpMaxAcc)
	{
		this.jumpMaxAcc = jumpMaxAcc;
	}

	@Override
	public void setSumAccZ(int sumAccZ)
	{
		this.sumAccZ = sumAccZ;
	}

	@Override
	public void setMaxRezAcc(int maxRezAcc)
	{
		this.maxRezAcc = maxRezAcc;
	}

	@Override
	public void setSeconds(int seconds)
	{
		this.seconds = seconds;
	}

	public static final Parcelable.Creator<JumpEvent> CREATOR = new Parcelable.Creator<JumpEvent>()
	{
		@Override
		public JumpEvent createFromParcel(final Parcel source)
		{
			return new JumpEvent(source);
		}

		@Override
		public JumpEvent[] newArray(final int size)
		{
			return new JumpEvent[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dst, int flags)
	{
		Gson gson = new Gson();
		// The JSON includes inherited fields such as the event type, which the Parcel constructor
		// restores first.
		String json = gson.toJson(this);

		dst.writeString(json);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append(JumpEvent.class.getSimpleName()).append("{");
		// Doubles print with sign and five decimals, so 0.42 shows as +0.42000, using the default
		// locale's separator.
		sb.append("height=").append(String.format("%+2.5f", this.jumpHeight));
		sb.append(",maxAcc=").append(String.format("%+2.5f", this.jumpMaxAcc));
		sb.append(",sumAccZ=").append(this.sumAccZ);
		sb.append(",maxRezAcc=").append(this.maxRezAcc);
		sb.append(",seconds=").append(this.seconds);
		sb.append("}");

		return sb.toString();
	}

	public static class Builder
	{

		private JumpEvent jumpEvent;

		public Builder()
		{
			super();

			this.jumpEvent = new JumpEvent();

			this.jumpEvent.setEventType(EventType.JUMP_EVENT);
		}

		public Builder seconds(int seconds)
		{
			this.jumpEvent.setSeconds(seconds);
			return this;
		}

		public Builder maxRezAcc(int maxRezAcc)
		{
			this.jumpEvent.setMaxRezAcc(maxRezAcc);
			return this;
		}

		/**
		 * This method stores its argument into sumAccZ; no builder method carries that field's own
		 * name.
		 */
		public Builder sumRezAcc(int sumRezAcc)
		{
			this.jumpEvent.setSumAccZ(sumRezAcc);
			return this;
		}

		public Builder jumpHeight(double jumpHeight)
		{
			this.jumpEvent.setJumpHeight(jumpHeight);
			return this;
		}

		public Builder jumpMaxAcc(double jumpMaxAcc)
		{
			this.jumpEvent.setJumpMaxAcc(jumpMaxAcc);
			return this;
		}

		public JumpEvent build()
		{
			return this.jumpEvent;
		}
	}

}
