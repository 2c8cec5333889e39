/*
 * Holds one location reading as three ints: seconds, location and locationSumX. Each starts at
 * zero and changes only through the setters, and the event tags itself with the location event
 * type as soon as it is built.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.Event;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.EventType;

public class LocationEvent extends Event implements LocationEventIf {

	private int seconds = 0;
	private int locationSumX = 0;
	private int location = 0;

	/**
	 * Every instance carries EventType.LOCATION_EVENT, because the type is set here rather than by
	 * a builder.
	 */
	public LocationEvent() {
		super();
		setEventType( EventType.LOCATION_EVENT);
	}

	@Override
	public int getSeconds() {
		return this.seconds;
	}

	@Override
	public int getLocationSumX() {
		return this.locationSumX;
	}

	@Override
	public int getLocation() {
		return this.location;
	}

	@Override
	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	@Override
	public void setLocationSumX(int locationSumX) {
		this.locationSumX = locationSumX;
	}

	@Override
	public void setLocation(int location) {
		this.location = location;
	}
	
	/**
	 * Prints seconds, then location, then locationSumX, e.g.
	 * LocationEvent{seconds=3,location=2,locationSumX=5}.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append( LocationEvent.class.getSimpleName()).append( "{");
		sb.append( "seconds=").append( seconds);
		sb.append( ",location=").append( location);
		sb.append( ",locationSumX=").append( locationSumX);
		sb.append( "}");

		return sb.toString();
	}	

}
