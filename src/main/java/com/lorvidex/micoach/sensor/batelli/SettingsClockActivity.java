/*
 * Lets the user pick a 12- or 24-hour clock format for the device. Both segment buttons are set
 * from stored preferences before the change listener is attached, so this initial setup does not
 * trigger a save. Each selection reloads the preferences, sets the new format and saves it through
 * savePreferencesWithoutSetDirty. It then calls setSettingsChanged on the helper whose
 * isSettingsChanged DeviceSettingsActivity reads when its sync binding connects. A warning bar
 * naming the device is shown whenever the helper reports dirty.
 */
package com.lorvidex.micoach.sensor.batelli;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.TimeFormat;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.sensor.batelli.models.DeviceInfo;
import com.lorvidex.micoach.sensor.batelli.models.NotificationItem;
import com.lorvidex.micoach.sensor.batelli.models.NotificationType;
import com.lorvidex.micoach.sensor.batelli.ui.NotificationBar;
import com.lorvidex.ui.widget.AdidasSegmentButton;
import com.lorvidex.ui.widget.AdidasSegmentGroup;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;
import com.google.inject.Inject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SettingsClockActivity extends AdidasRoboActivity {

    /**
     * May be null, which suppresses the warning bar in showNotificationItem.
     */
    @InjectExtra(DeviceSettingsActivity.DEVICE_INTENT_NAME) private DeviceInfo deviceInfo;
    @InjectView(R.id.settings_clock_adidassegmentgroup_format_group) private AdidasSegmentGroup formatGroup;
    @InjectView(R.id.settings_clock_adidassegmentbutton_12format) private AdidasSegmentButton format12Button;
    @InjectView(R.id.settings_clock_adidassegmentbutton_24format) private AdidasSegmentButton format24Button;
    @InjectView(R.id.SettingsClock_NotificationBar_notificationBar) private NotificationBar notificationBar;

    @Inject private BatelliPreferencesService batelliPreferencesService;
    @Inject private BatelliSharedPreferencesHelper preferencesHelper;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_clock);
        enableActionBarBack();
        initViews();

        showNotificationItem();
    }
    // handles the back button on top left corner
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret= true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go back
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
    /**
     * Makes back arrows visible on actionBar and enables back functionality.
     */
    private void enableActionBarBack() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initViews() {

        // The 24-hour button is set as the complement, so any stored format other than H12 shows
        // as 24-hour.
        format12Button.setChecked(isCurrentFormat12Hour());
        format24Button.setChecked(!format12Button.isChecked());

        // Attached last, so the setChecked calls above reach no listener.
        formatGroup.setOnCheckedChangeListener(selectionChanged);
    }

    private boolean isCurrentFormat12Hour() {
        BatelliPreferences batelliPreferences = batelliPreferencesService.loadPreferences();
        return batelliPreferences.getTimeFormat() == TimeFormat.H12;
    }

    private void setClockFormat(TimeFormat timeFormat) {
        // Only the time format is changed on freshly loaded preferences, so the other stored
        // fields are saved back with their current values.
        BatelliPreferences batelliPreferences = batelliPreferencesService.loadPreferences();
        batelliPreferences.setTimeFormat(timeFormat);
        batelliPreferencesService.savePreferencesWithoutSetDirty(batelliPreferences);
        // Sets the flag that the settings list screen checks on its next sync-service connection.
        preferencesHelper.setSettingsChanged();

        showNotificationItem();
    }

    private void showNotificationItem() {
        // Shows the warning only when there is both a dirty flag and a known device; nothing here
        // clears an existing warning.
        if (preferencesHelper.isDirty() && deviceInfo != null) {
            NotificationItem notificationItem = new NotificationItem(NotificationType.WARNING, getString(R.string.notification_bar_sync_dev, deviceInfo.getName()));
            notificationBar.setNotificationItem(notificationItem);
        }
    }

    private final AdidasSegmentGroup.OnCheckedChangeListener selectionChanged = new AdidasSegmentGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final AdidasSegmentGroup group, final int checkedId) {

            // Switches on the group's checked id rather than the checkedId parameter; any id other
            // than the two format buttons is ignored and nothing is saved.
            switch (formatGroup.getCheckedAdidasSegmentButtonId()) {
                case R.id.settings_clock_adidassegmentbutton_12format:
                    setClockFormat(TimeFormat.H12);
                    break;
                case R.id.settings_clock_adidassegmentbutton_24format:
                    setClockFormat(TimeFormat.H24);
                    break;
            }
        }
    };

}
