/*
 * Describes one settings entry: the activity class to open, a string resource id for its title, an
 * Intent that only collects string and int extras, and a dependsOnBle flag. Every setter returns
 * the same object, so an entry can be built and configured in one chained expression.
 */
package com.lorvidex.micoach.client.ui.Settings;

import android.app.Activity;
import android.content.Intent;

public class SettingScreenItemDTO {

	private int titleResourceId;
	private Class<? extends Activity> activityClass;
	private Intent extras = new Intent();
	private boolean dependsOnBle;

	public SettingScreenItemDTO(Class<? extends Activity> activityClass, int titleResourceId) {
		this.activityClass = activityClass;
		this.titleResourceId = titleResourceId;
	}

	public SettingScreenItemDTO putStringExtra(String key, String value) {
		extras.putExtra(key, value);
		return this;
	}

	public SettingScreenItemDTO putIntExtra(String key, int value) {
		extras.putExtra(key, value);
		return this;
	}

	public Class<? extends Activity> getActivityClass() {
		return activityClass;
	}

	public int getTitleResourceId() {
		return titleResourceId;
	}

	public Intent getExtras() {
		return extras;
	}

	/**
	 * The flag can only be turned on; nothing here sets it back to false.
	 */
	public SettingScreenItemDTO setDependsOnBle() {
		this.dependsOnBle = true;
		return this;
	}

	public boolean isDependsOnBle() {
		return dependsOnBle;
	}

}
