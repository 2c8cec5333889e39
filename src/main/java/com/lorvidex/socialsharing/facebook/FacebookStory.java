/*
 * Holds one story as an action string and a Bundle of parameters, which the story action posts as
 * the Graph request path and its parameters.
 */
package com.lorvidex.socialsharing.facebook;

import android.os.Bundle;

public class FacebookStory {

	private String mAction = null;
	private Bundle mObject = null;

	public FacebookStory(String action, Bundle object) {
		this.mAction = action;
		this.mObject = object;
	}

	// GETTER

	public Bundle getObject() {
		return mObject;
	}

	public String getAction() {
		return mAction;
	}

	// SETTER

	public void setObject(Bundle object) {
		this.mObject = object;
	}

	public void setAction(String action) {
		this.mAction = action;
	}
}
