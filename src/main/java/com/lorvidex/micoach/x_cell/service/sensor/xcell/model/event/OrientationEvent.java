/*
 * Holds one orientation reading, a seconds count and an orientation int, both starting at zero,
 * and marks itself with the orientation event type when it is constructed.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.Event;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.EventType;

public class OrientationEvent extends Event implements OrientationEventIf {

	private int seconds = 0;
	private int orientation = 0;

	/**
	 * Because the type is set in the constructor, every OrientationEvent carries ORIENTATION_EVENT
	 * without needing a builder.
	 */
	public OrientationEvent() {
		super();
		setEventType( EventType.ORIENTATION_EVENT);
	}

	@Override
	public int getSeconds() {
		return this.seconds;
	}

	@Override
	public int getOrientation() {
		return this.orientation;
	}

	@Override
	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	@Override
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Gives, for example, OrientationEvent{seconds=4,orientation=1}.
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append( OrientationEvent.class.getSimpleName()).append( "{");
		sb.append( "seconds=").append( seconds);
		sb.append( ",orientation=").append( orientation);
		sb.append( "}");

		return sb.toString();
	}

}
