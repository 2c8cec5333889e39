/*
 * Shows and edits whether manual splits count by time or by distance. On creation it reads the
 * stored preferences to check one of two segment buttons, then listens for changes. Each change is
 * written back through a load-modify-save cycle without setting the service's dirty flag; the
 * helper is told separately that settings changed. A warning asking for a device sync appears once
 * the helper reports unsynced changes and a device was passed in the intent.
 */
package com.lorvidex.micoach.sensor.batelli;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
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

public class SettingsSplitsActivity extends AdidasRoboActivity {
    @Inject
    private BatelliPreferencesService batelliPreferencesService;

    @InjectView(R.id.settings_splits_adidassegmentgroup_splits_group)
    private AdidasSegmentGroup splitsGroup;

    @InjectView(R.id.settings_splits_adidassegmentbutton_time)
    private AdidasSegmentButton timeButton;

    @InjectView(R.id.settings_splits_adidassegmentbutton_distance)
    private AdidasSegmentButton distanceButton;

    @InjectExtra("device_intent_name")
    private DeviceInfo deviceInfo;

    @InjectView(R.id.SettingsSplits_NotificationBar_notificationBar)
    private NotificationBar notificationBar;

    @Inject
    private BatelliSharedPreferencesHelper preferencesHelper;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_splits);
        enableActionBarBack();
        // Views are set up before the notification check so the bar shows state from the
        // preferences already loaded.
        initViews();
        showNotificationItem();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private void enableActionBarBack() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Distance is checked exactly when time is not, and the listener is attached only afterwards,
     * so setting the initial state cannot trigger a save.
     */
    private void initViews() {
        timeButton.setChecked(isCurrentSplitTime());
        distanceButton.setChecked(!timeButton.isChecked());
        splitsGroup.setOnCheckedChangeListener(selectionChanged);
    }

    /**
     * Any split mode other than TIME, including one never set, shows as distance.
     */
    private boolean isCurrentSplitTime() {
        BatelliPreferences batelliPreferences = batelliPreferencesService.loadPreferences();
        return (batelliPreferences.getManualSplitMode() == LapMarkerUnits.TIME);
    }

    private final AdidasSegmentGroup.OnCheckedChangeListener selectionChanged = new AdidasSegmentGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(AdidasSegmentGroup group, int checkedId) {
            // Reads the group's current checked id rather than the callback argument; an id
            // matching neither button is ignored.
            switch (splitsGroup.getCheckedAdidasSegmentButtonId()) {
                case R.id.settings_splits_adidassegmentbutton_time:
                    setManualSplit(LapMarkerUnits.TIME);
                    break;

                case R.id.settings_splits_adidassegmentbutton_distance:
                    setManualSplit(LapMarkerUnits.DISTANCE);
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Loading the full preferences first keeps every other field intact when only the split mode
     * is replaced.
     */
    private void setManualSplit(LapMarkerUnits lapMarkerUnits) {
        BatelliPreferences batelliPreferences = batelliPreferencesService.loadPreferences();
        batelliPreferences.setManualSplitMode(lapMarkerUnits);
        batelliPreferencesService.savePreferencesWithoutSetDirty(batelliPreferences);
        preferencesHelper.setSettingsChanged();
        showNotificationItem();
    }

    /**
     * Sets a warning naming the device only when changes are pending and device info exists; it
     * never clears a bar already shown.
     */
    private void showNotificationItem() {
        if (preferencesHelper.isDirty() && deviceInfo != null) {
            NotificationItem notificationItem = new NotificationItem(NotificationType.WARNING, getString(R.string.notification_bar_sync_dev, deviceInfo.getName()));
            notificationBar.setNotificationItem(notificationItem);
        }
    }
}
