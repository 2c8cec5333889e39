/*
 * Shows details and options for a paired Batelli sensor passed in the "extra_sensor" extra, copied
 * into a DeviceInfo before the image, option list and footer are filled. Each resume shows either
 * a one-time paired message or a warning while shared preferences are dirty. Options open the
 * workouts, settings or tutorials screen with the DeviceInfo. Removing the device clears it and
 * returns home, and every finish sends a stop request to the sync service for this sensor.
 */
package com.lorvidex.micoach.sensor.batelli;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensor.batelli.models.DeviceInfo;
import com.lorvidex.micoach.sensor.batelli.models.DeviceOption;
import com.lorvidex.micoach.sensor.batelli.models.NotificationItem;
import com.lorvidex.micoach.sensor.batelli.models.NotificationType;
import com.lorvidex.micoach.sensor.batelli.sync.BatelliSyncServiceHelper;
import com.lorvidex.micoach.sensor.batelli.tutorials.TutorialsActivity;
import com.lorvidex.micoach.sensor.batelli.ui.CommonContainer;
import com.lorvidex.micoach.sensor.batelli.ui.DeviceInfoFooter;
import com.lorvidex.micoach.sensor.batelli.ui.ItemsContainer;
import com.lorvidex.micoach.sensor.batelli.ui.NotificationBar;
import com.lorvidex.micoach.sensor.batelli.util.BatelliSerialUtil;
import com.lorvidex.micoach.sensor.paired.PairedDeviceFragment;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.ui.app.AdidasDialogBuilder;
import com.lorvidex.ui.widget.AdidasButton;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class DeviceDetailsActivity extends AdidasRoboActivity implements CommonContainer.OnContainerItemSelected {

    /**
     * Key under which the DeviceInfo is passed to the workouts, settings and tutorials screens.
     */
    public static final String EXTRA_SENSOR = "device_intent_name";
    /**
     * Same string as KEY_DEVICE_PAIRED_SUCESSFULLY, so the intent extra and the saved-state entry
     * share one name.
     */
    public static final String EXTRA_DEVICE_PAIRED_SUCCESSFULLY = "device paired sucessfully";
    
    private static final String KEY_DEVICE_PAIRED_SUCESSFULLY = "device paired sucessfully";
    
    private static final String TAG = DeviceDetailsActivity.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceDetailsActivity.class);

    @InjectView(R.id.items_container)
    private ItemsContainer optionsContainer;

    /**
     * The index of each entry becomes its item position in onContainerItemSelected, so reordering
     * this array changes which screen each option opens.
     */
    @InjectResource(R.array.device_options)
    private String[] options;

    @InjectView(R.id.device_info_footer_layout)
    private DeviceInfoFooter deviceInfoFooter;

    @InjectResource(R.string.device_serial_number)
    private String serialNumber;

    @InjectResource(R.string.device_firmware)
    private String firmware;

    @InjectResource(R.string.device_last_sync)
    private String lastSync;

    @InjectView(R.id.DeviceDetails_NotificationBar_notificationBar)
    private NotificationBar notificationBar;
    
    /**
     * Optional, so it stays false when the extra is absent. Once the paired message has been
     * shown, it is reset to false and kept in saved state so a recreation does not show the
     * message again.
     */
    @Nullable
    @InjectExtra(value = EXTRA_DEVICE_PAIRED_SUCCESSFULLY, optional = true)
    private boolean devicePairedSuccessfully;
    
    @InjectExtra("extra_sensor")
    private Sensor sensor;
    
    @InjectView(R.id.device_image)
    private ImageView deviceImageView;
    
    private DeviceInfo deviceInfo;

    @Inject
    private BatelliSharedPreferencesHelper preferencesHelper;
    
    @Inject
    private LanguageCodeProvider languageCodeProvider;
    
    @Inject
    private SensorDatabase sensorDatabase;
    
    @Inject
    private BatelliSharedPreferencesHelper batelliHelper;
    
    @Inject 
    private LocalSettingsService localSettingsService;

    private final List<DeviceOption> deviceOptions = new ArrayList<DeviceOption>(4);

    /**
     * initDeviceInfo runs before initViews because the footer reads the serial number and firmware
     * from deviceInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_details);
        enableActionBarBack();
        
        initDeviceInfo();
        initViews();
    }

    private void enableActionBarBack() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret = false;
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
    
    private void initDeviceInfo() {
        if (sensor != null) {
            deviceInfo = new DeviceInfo(sensor.getAddress(),
                    sensor.getConnectionType(),
                    sensor.getServiceId(),
                    sensor.getName(),
                    sensor.getSerialNumber(),
                    sensor.getFirmwareVersion());
        }
    }
    
    private void initViews() {
        initDeviceImageView();
        initDeviceOptions();
        refreshDevInfo();
    }
    
    private void initDeviceImageView() {
        deviceImageView.setImageResource(BatelliSerialUtil.getBatelliImageResId(sensor.getSerialNumber()));
    }
    
    private void initDeviceOptions() {
        for (int i = 0; i < options.length; i++) {
            optionsContainer.insertItem(options[i], this, i);    
        }
    }
    
    /**
     * Adds three footer columns in this order: last sync, the serial number as formatted by
     * BatelliSerialUtil, and the firmware version. Last sync holds the preferences clean date
     * formatted for the current language code, or an empty string when no clean date is stored.
     */
    private void refreshDevInfo() {
        LOGGER.debug(TAG, "refreshOptions");

        final Date cleanDate = preferencesHelper.getCleanDate();
        if (cleanDate != null) {
            deviceInfoFooter.insertColumn(lastSync, UIHelper.getShortFormattedDateTimeByLocale(cleanDate, languageCodeProvider.getLanguageCode()));
        } else {
            deviceInfoFooter.insertColumn(lastSync, "");
        }
        deviceInfoFooter.insertColumn(serialNumber, BatelliSerialUtil.getSerialToShow(deviceInfo.getSerialNumber()));
        deviceInfoFooter.insertColumn(firmware, deviceInfo.getFirmwareVersion());
    }
    
    /**
     * The notification is chosen on every resume, so a change to the dirty flag made while this
     * screen was hidden shows up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showNotificationItem();
    }

    private void showNotificationItem() {
        final NotificationItem notificationItem = getNotificationItem();
        // When neither case applies, the notification bar keeps whatever it already shows.
        if (notificationItem != null) {
            notificationBar.setNotificationItem(notificationItem);
        }
    }

    /**
     * The paired message takes precedence over the dirty warning. Arriving with the paired extra
     * true and dirty preferences shows the INFO message on the first resume, then the WARNING on
     * the next because the flag was cleared.
     */
    private NotificationItem getNotificationItem() {
        NotificationItem notificationItem = null;
        if (devicePairedSuccessfully) {
            notificationItem = new NotificationItem(NotificationType.INFO, getString(R.string.notification_bar_paired, deviceInfo.getName()));
            devicePairedSuccessfully = false;
        } else if (preferencesHelper.isDirty()) {
            notificationItem = new NotificationItem(NotificationType.WARNING, null);
        }
        
        return notificationItem;
    }
    
    @Override
    public void onContainerItemSelected(final int position) {
        LOGGER.debug(TAG, "onContainerItemSelected, position: " + position);
        
        // Positions 0, 1 and 2 open workouts, settings and tutorials respectively; any other
        // position does nothing. Each screen receives the DeviceInfo under EXTRA_SENSOR.
        if (position == 1) {
            final Intent settingsIntent = new Intent(this, DeviceSettingsActivity.class);
            settingsIntent.putExtra(EXTRA_SENSOR, deviceInfo);
            startActivity(settingsIntent);
        } else if (position == 0) {
            final Intent workoutsIntent = new Intent(this, WorkoutsActivity.class);
            workoutsIntent.putExtra(EXTRA_SENSOR, deviceInfo);
            startActivity(workoutsIntent);
        }
        
        if(position == 2) {
            final Intent tutorialsIntent = new Intent(this, TutorialsActivity.class);
            tutorialsIntent.putExtra(EXTRA_SENSOR, deviceInfo);
            startActivity(tutorialsIntent);
        }
    }
    
    /**
     * Takes a View, matching a click handler signature. Removal happens only from the dialog's
     * remove button; the dialog is cancelable, so dismissing it otherwise keeps the device.
     */
    public void onRemoveDevice(View view) {
        LOGGER.debug(TAG, "onRemoveDevice");
        final AlertDialog removeDeviceDialog = new AdidasDialogBuilder().createAdidasDialog(
                this, R.layout.dialog_remove_device,
                getString(R.string.device_remove), false);
        removeDeviceDialog.setCancelable(true);
        removeDeviceDialog.show();

        final AdidasButton removeButton = (AdidasButton) removeDeviceDialog.findViewById(
                R.id.RemoveDevice_AdidasButton_remove);
        final AdidasTextView messageTextView = (AdidasTextView) removeDeviceDialog.findViewById(
                R.id.RemoveDevice_AdidasTextView_message);

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                removeDeviceDialog.dismiss();
                removeDevice();
            }
        });

        // The dialog's views are looked up only after show, since an AlertDialog builds its
        // content when first shown; the message names the device.
        messageTextView.setText(getString(R.string.device_remove_alert, deviceInfo.getName()));
    }
    
    /**
     * Clears the stored sensor for the Batelli service and marks shared preferences clean so no
     * dirty warning remains. It turns off Batelli dual mode for workouts, then opens HomeActivity
     * on the paired device fragment. FLAG_ACTIVITY_CLEAR_TOP closes the activities above an
     * existing HomeActivity in the task, including this one.
     */
    private void removeDevice() {
        sensorDatabase.clearSensorForService(ProvidedService.BATELLI_SERVICE);
        batelliHelper.setClean();
        localSettingsService.setBatelliDualModeEnabledForWorkout(false);
        final Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("OPENING_FRAGMENT_TAG", PairedDeviceFragment.TAG);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    
    /**
     * Saves the one-time flag, because a recreated activity would otherwise take it again from the
     * original intent extra and repeat the paired message.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    outState.putBoolean(KEY_DEVICE_PAIRED_SUCESSFULLY, devicePairedSuccessfully);
    super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // Runs after onCreate and before onResume, so the restored value replaces the re-injected
    // extra before showNotificationItem reads it.
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
        devicePairedSuccessfully = savedInstanceState.getBoolean(KEY_DEVICE_PAIRED_SUCESSFULLY, false);
    }
    }
    
    /**
     * Sends the sync stop request on every finish, including the action-bar home path in
     * onOptionsItemSelected, before the activity closes.
     */
    @Override
    public void finish() {
        BatelliSyncServiceHelper.sendStopRequest(this, sensor);
        super.finish();
    }
}
