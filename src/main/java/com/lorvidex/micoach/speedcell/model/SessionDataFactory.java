/*
 * Wraps a non-empty record list, by reference, in a new SessionData; a null or empty list yields
 * null.
 */
package com.lorvidex.micoach.speedcell.model;

import java.util.List;

public class SessionDataFactory {

	public SessionData create(List<SessionRecord> sessionRecords) {
		SessionData sessionData = null;
		if (sessionRecords != null && sessionRecords.size() > 0) {
			sessionData = new SessionData();
			sessionData.setSessionRecords(sessionRecords);
		}
		return sessionData;
	}

}
