/*
 * Marks the start of a session by wrapping a SessionMarker and forwarding every date and time
 * getter and setter to it, including the BCD byte form and the Calendar view. The marker field
 * stays null until setAsSessionMarker runs. That call, or the Builder's set(SessionMarker), must
 * therefore come before any other accessor, toString or the Builder's six-int set; otherwise the
 * forwarding call throws NullPointerException. The Builder sets the SESSION_START type and hands
 * back its single instance.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.Event;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.EventType;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.SessionMarker;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.SessionMarkerIf;

import java.util.Calendar;

public class SessionStart extends Event implements SessionMarkerIf{

	/**
	 * Null until setAsSessionMarker runs; every delegating method below dereferences it.
	 */
	private SessionMarker sessionMarker;

	public SessionStart() {
		super();
	}

	@Override
	public int getSeconds() {
		return sessionMarker.getSeconds();
	}

	@Override
	public int getMinutes() {
		return sessionMarker.getMinutes();
	}

	@Override
	public int getHours() {
		return sessionMarker.getHours();
	}

	@Override
	public int getDay() {
		return sessionMarker.getDay();
	}

	@Override
	public int getDayOfWeek() {
		return sessionMarker.getDayOfWeek();
	}

	@Override
	public int getMonth() {
		return sessionMarker.getMonth();
	}

	@Override
	public int getYear() {
		return sessionMarker.getYear();
	}

	@Override
	public Calendar getCalendar() {
		return sessionMarker.getCalendar();
	}

	@Override
	public byte[] getAsBCDBytes() {
		return sessionMarker.getAsBCDBytes();
	}

	@Override
	public void setSeconds(int seconds) {
		sessionMarker.setSeconds(seconds);

	}

	@Override
	public void setMinutes(int minutes) {
		sessionMarker.setMinutes(minutes);

	}

	@Override
	public void setHours(int hours) {
		sessionMarker.setHours(hours);

	}

	@Override
	public void setDay(int day) {
		sessionMarker.setDay(day);

	}

	@Override
	public void setDayOfWeek(int dayOfWeek) {
		sessionMarker.setDayOfWeek(dayOfWeek);

	}

	@Override
	public void setMonth(int month) {
		sessionMarker.setMonth(month);

	}

	@Override
	public void setYear(int year) {
		sessionMarker.setYear(year);

	}

	@Override
	public void set(int year, int month, int day, int hour, int minute, int seconds) {
		sessionMarker.set(year, month, day, hour, minute, seconds);
	}

	/**
	 * Builds a fresh SessionMarker from the argument's BCD bytes instead of storing the caller's
	 * reference, so replacing the caller's object later does not swap this event's marker. A null
	 * argument throws NullPointerException.
	 */
	public void setAsSessionMarker(SessionMarker sessionMarker) {
		this.sessionMarker = new SessionMarker( sessionMarker.getAsBCDBytes());
	}

	/**
	 * 
	 * Builder class for SessionStart
	 * 
	 */
	public static class Builder {

		private SessionStart sessionStart = new SessionStart();

		public Builder() {
			sessionStart.setEventType( EventType.SESSION_START);
		}

		/**
		 * Forwards to SessionStart.set, which needs the marker already in place, so call
		 * set(SessionMarker) first.
		 */
		public Builder set(int year, int month, int day, int hour, int minute, int seconds) {
			sessionStart.set( year, month, day, hour, minute, seconds);
			return this;
		}

		public Builder set(SessionMarker sessionMarker) {
			sessionStart.setAsSessionMarker(sessionMarker);
			return this;
		}

		public SessionStart build() {
			return sessionStart;
		}
	}

	@Override
	public String toString() {

		// Appends the marker's text after Event's own toString; this also needs the marker to be
		// set.
		return super.toString() + ", SessionMarker {"+this.sessionMarker.toString()+"}";
	}

}
