/*
 * Marks the end of a session by wrapping a SessionMarker and forwarding each date and time getter
 * and setter to it, plus the BCD bytes and the Calendar view. The marker is null until
 * setAsSessionMarker runs. Callers must supply one first, directly or through the Builder's
 * set(SessionMarker), before any other accessor or the Builder's six-int set, or a
 * NullPointerException follows. The Builder stamps SESSION_STOP and returns its one instance from
 * build.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.Event;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.EventType;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.SessionMarker;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.SessionMarkerIf;

import java.util.Calendar;

public class SessionStop extends Event implements SessionMarkerIf {

	/**
	 * Stays null until setAsSessionMarker assigns it.
	 */
	private SessionMarker sessionMarker;

	public SessionStop() {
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
	 * Stores a new SessionMarker made from the argument's BCD bytes rather than the caller's
	 * reference; a null argument throws NullPointerException.
	 */
	public void setAsSessionMarker(SessionMarker sessionMarker) {
		this.sessionMarker = new SessionMarker( sessionMarker.getAsBCDBytes());
	}

	/**
	 * Builder for SessionStop
	 * 
	 */
	public static class Builder {

		private SessionStop sessionStop = new SessionStop();

		public Builder() {
			sessionStop.setEventType( EventType.SESSION_STOP);
		}

		/**
		 * Needs a marker set beforehand, since SessionStop.set forwards straight to it.
		 */
		public Builder set(int year, int month, int day, int hour, int minute, int seconds) {
			sessionStop.set( year, month, day, hour, minute, seconds);
			return this;
		}

		public Builder set(SessionMarker sessionMarker) {
			sessionStop.setAsSessionMarker(sessionMarker);
			return this;
		}

		/**
		 * Returns the same object every time, so later Builder calls still change events already
		 * built.
		 */
		public SessionStop build() {
			return sessionStop;
		}
	}

}
