/*
 * Turns a timestamp in whole seconds after a fixed epoch into a Calendar.
 */
package com.lorvidex.micoach.speedcell.model;

import java.util.Calendar;

public class TimeStampConverter {

	/**
	 * 31.12.1989, 00:00 UTC
	 */
	public static final long SPEED_CELL_EPOCH_IN_MILLIS = 631065600000L;

	public Calendar convertTimeStamp(int timestamp) {
		Calendar result = Calendar.getInstance();
		// Multiplying by 1000L in long arithmetic avoids int overflow; for example, 60 adds 60000
		// ms.
		result.setTimeInMillis(SPEED_CELL_EPOCH_IN_MILLIS + (timestamp * 1000L));
		return result;
	}

}
