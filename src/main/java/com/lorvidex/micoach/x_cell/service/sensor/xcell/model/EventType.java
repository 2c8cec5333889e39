/*
 * Maps each X_Cell event kind to a unique int code and back; createEventType is the reverse lookup
 * used when a code is read.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model;

/**
 * The kind of an X_Cell session event. The codes are this app's own numbering, which Event's
 * getType and setType use to write the kind as an int; UNKNOWN is the fallback.
 */
public enum EventType {

	UNKNOWN(0x00),
	SESSION_START(0x01),
	SESSION_STOP(0x02),
	CUT_EVENT(0x03),
	JUMP_EVENT(0x04),
	SPRINT_EVENT(0x05),
	REACTION_EVENT(0x06),
	HEART_EVENT(0x07),
	BUTTON_EVENT(0x08),
	BATTERY_EVENT(0x09),
	ORIENTATION_EVENT(0x0A),
	LOCATION_EVENT(0x0B),
	ERROR_EVENT(0x0C);

	private final int type;

	private EventType(int type) {
		this.type = type;
	}

	/**
	 * @return the code of this kind
	 */
	public int type() {
		return this.type;
	}

	/**
	 * @param type
	 *            a code
	 * @return the kind with that code, or UNKNOWN when none has it
	 */
	public static EventType createEventType(int type) {

		EventType result = EventType.UNKNOWN;

		// A linear scan over the thirteen kinds. Since the codes are unique, the first match is
		// the only one: for example 0x04 gives JUMP_EVENT and 0x0D gives UNKNOWN.
		for (EventType eventType : EventType.values()) {
			if (eventType.type() == type) {
				result = eventType;
				break;
			}
		}

		return result;
	}
}
