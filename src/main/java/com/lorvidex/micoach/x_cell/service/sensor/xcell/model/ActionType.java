/*
 * Maps integer action codes to enum constants and back. Lookups that match no code fall back to
 * UNKNOWN, whose own code is 0xff.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model;

public enum ActionType {

	UNKNOWN(0xff),
	SUCCESS(0x0),
	STATE_ENDSESSION_OR_DATATRANSFERREAD_OR_GOFAILURE_OR_HEARTRATEBEGIN(0x1),
	STATE_AFJUMP_OR_DATATRANSFERDELETE_OR_HEARTRATEEND(0x2),
	STATE_AFCUT(0x3),
	STATE_AFREACTION(0x4),
	STATE_RADIOHR_OR_IDLE(0x5),
	STATE_RADIOHR_OR_IDLE_OR_AFJUMP(0x6),
	STATE_SLEEP_OR_AFSHUTTLE(0x7),
	STATE_STARTSESSION_OR_AFREACTION(0x8);
	
	private int action;
	
	private ActionType(int action) {
		this.action = action;
	}
	
	public int action() {
		return action;
	}
	
	/**
	 * Scans the constants in declaration order and stops at the first match. For example, 5 gives
	 * STATE_RADIOHR_OR_IDLE and 9 gives UNKNOWN. The argument must be unsigned, so a signed byte
	 * -1 never matches 0xff.
	 */
	public static ActionType createActionType(int action) {
		
		ActionType result = ActionType.UNKNOWN;
		
		for (ActionType actionType : ActionType.values()) {
			if (actionType.action() == action) {
				result = actionType;
				break;
			}
		}
		
		return result;
	}
}
