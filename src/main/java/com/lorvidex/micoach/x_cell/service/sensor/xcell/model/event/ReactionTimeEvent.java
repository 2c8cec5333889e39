/*
 * Carries a reaction time in milliseconds and a direction int, and can pass between Android
 * components as a Parcelable. Instances come from the Builder, which fixes the event type at
 * REACTION_EVENT, or from a Parcel. writeToParcel writes only the two ints, so the Parcel
 * constructor sets that same type itself. The plain constructor sets no event type of its own.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.Event;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.EventType;

public class ReactionTimeEvent extends Event implements ReactionTimeEventIf, Parcelable {

	private int milliseconds;
	private int direction;

	public ReactionTimeEvent() {
		super();
	}



	@Override
	public int getMilliseconds() {
		return milliseconds;
	}

	@Override
	public void setMilliseconds(int milliseconds) {
		this.milliseconds = milliseconds;
	}

	@Override
	public int getDirection() {
		return direction;
	}

	@Override
	public void setDirection(int direction) {
		this.direction = direction;
	}

	

	// Parcelable section

	public ReactionTimeEvent(Parcel src) {
		// Reads the ints in the order writeToParcel wrote them, milliseconds then direction;
		// swapping the order on either side would exchange the two values.
		this();
		setEventType( EventType.REACTION_EVENT);
		setMilliseconds( src.readInt());
		setDirection( src.readInt());
	}

	/**
	 * Android uses this CREATOR to rebuild events from a Parcel and to size arrays of them.
	 */
	public static final Parcelable.Creator<ReactionTimeEvent> CREATOR = new Creator<ReactionTimeEvent>() {

		@Override
		public ReactionTimeEvent createFromParcel(Parcel source) {
			return new ReactionTimeEvent( source);
		}

		@Override
		public ReactionTimeEvent[] newArray(int size) {
			return new ReactionTimeEvent[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt( milliseconds);
		dest.writeInt( direction);
	}

	// Parcelable section

	// toString section
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append( ReactionTimeEvent.class.getSimpleName()).append( "{");
		sb.append( "millis=").append( milliseconds);
		sb.append( ",direction=").append( direction);
		sb.append( "}");

		return sb.toString();
	}

	// Builder section

	public static class Builder {

		private ReactionTimeEvent reactionTimeEvent = new ReactionTimeEvent();

		public Builder() {
			reactionTimeEvent.setEventType( EventType.REACTION_EVENT);
		}

		public Builder milliseconds(int milliseconds) {
			reactionTimeEvent.setMilliseconds( milliseconds);
			return this;
		}

		public Builder direction(int direction) {
			reactionTimeEvent.setDirection( direction);
			return this;
		}

		/**
		 * Returns the one instance the Builder holds, so calling a Builder setter after build
		 * still changes the returned event.
		 */
		public ReactionTimeEvent build() {
			return reactionTimeEvent;
		}
	}

	// Builder section

}
