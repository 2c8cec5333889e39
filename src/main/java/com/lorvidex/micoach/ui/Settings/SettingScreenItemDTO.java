/*
 * Describes one settings menu entry: the activity to open, its title resource, string extras
 * collected in an Intent and a flag marking dependence on Ble. Setters return this so entries can
 * be chained when built.
 */
package com.lorvidex.micoach.ui.Settings;

import android.app.Activity;
import android.content.Intent;

public class SettingScreenItemDTO {

    /**
     * Serves only as an extras holder; SettingsFragment copies these into the real launch Intent.
     */
    private Intent extras = new Intent();
    private Class<? extends Activity> activityClass;
    private int titleResourceId;
    private boolean dependsOnBle;

    public SettingScreenItemDTO(Class<? extends Activity> activityClass, int titleResourceId) {
        this.activityClass = activityClass;
        this.titleResourceId = titleResourceId;
    }

    public SettingScreenItemDTO putStringExtra(String name, String value) {
        extras.putExtra(name, value);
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

    public SettingScreenItemDTO setDependsOnBle() {
        dependsOnBle = true;
        return this;
    }

    protected boolean isDependsOnBle() {
        return dependsOnBle;
    }
}
