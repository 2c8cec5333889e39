/*
 * Holds the kind of an X_Cell session event for its subclasses, either as the enum or as its int
 * code. Both views read the one eventType field, so they always agree.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model;

/**
 * Base of the X_Cell session events: each event knows its kind, UNKNOWN until set. The kind can
 * also be read and written as its int code, for events that parcel it that way.
 */
public abstract class Event {

	private EventType eventType = EventType.UNKNOWN;

	/**
	 * @return the kind of this event
	 */
	public EventType getEventType() {
		return this.eventType;
	}

	/**
	 * @param eventType
	 *            the kind of this event
	 */
	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	/**
	 * @return the code of this event's kind; see {@link EventType#type()}
	 */
	public int getType() {
		return this.eventType.type();
	}

	/**
	 * @param type
	 *            the code of this event's kind; an unknown code gives UNKNOWN
	 */
	public void setType(int type) {
		// A code that matches no kind gives UNKNOWN rather than an error, so setType(0x7F) leaves
		// getType at 0.
		this.eventType = EventType.createEventType(type);
	}
}
