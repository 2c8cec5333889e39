/*
 * Shows a list of device setting options taken from a string array resource and opens a settings
 * screen for the tapped row, passing on the DeviceInfo extra this screen was started with. On
 * creation it starts the sync service, then binds to the messenger service in each onStart and
 * unbinds in each onStop. When the binding connects, it looks up the sensor that provides the sync
 * service. If the stored flags report changed settings or a changed workout list, it sends that
 * sensor to the service in one message, and settings take precedence. Rows map to screens by
 * index, so the order of the string array must match the click listener's switch.
 */
package com.lorvidex.micoach.sensor.batelli;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.sensor.batelli.models.DeviceInfo;
import com.lorvidex.micoach.sensor.batelli.models.NotificationItem;
import com.lorvidex.micoach.sensor.batelli.models.NotificationType;
import com.lorvidex.micoach.sensor.batelli.sync.BatelliSyncServiceHelper;
import com.lorvidex.micoach.sensor.batelli.sync.SensorSyncMessengerService;
import com.lorvidex.micoach.sensor.batelli.ui.NotificationBar;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.ui.widget.AdidasIndexableListView;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Activity with bridge to start different activities to configure sensor (device) settings.
 */
public class DeviceSettingsActivity extends AdidasRoboActivity {

    /** Intent extra key for the device info. */
    public static final String DEVICE_INTENT_NAME = "device_intent_name";
    
    /**
     * Sent on unchanged under the same key to each screen opened from the list.
     */
    @InjectExtra(DeviceSettingsActivity.DEVICE_INTENT_NAME) private DeviceInfo deviceInfo;
    @InjectView(R.id.DeviceSettings_AdidasIndexableListView_options_list) private AdidasIndexableListView optionsList;
    @InjectView(R.id.DeviceSettings_NotificationBar_notificationBar) private NotificationBar notificationBar;

    @Inject private SensorDatabase sensorDatabase;
    @Inject private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    private DeviceSettingsAdapter adapter;
    /**
     * Both are set only by the connection callbacks: unset until onServiceConnected runs, and
     * cleared again by onServiceDisconnected.
     */
    private boolean isSyncServiceBound;
    private Messenger syncMessengerService;

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_settings);
        enableActionBarBack();
        initViews();
        // Started once per creation, separately from the bind and unbind pair in onStart and
        // onStop.
        BatelliSyncServiceHelper.startService(this);
    }

    private void initViews() {
        initList();
    }

    private void initList() {
        adapter = new DeviceSettingsAdapter(this);
        optionsList.setAdapter(adapter);
        optionsList.setOnItemClickListener(onItemClickListener);
    }

    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 opens the in-workout display, 1 the manual splits and 2 the clock; any
            // further rows in the string array do nothing when tapped.
            switch (position) {
                case 0:
                    launchInWorkoutDisplay();
                    break;
                case 1:
                    launchManualSplits();
                    break;
                case 2:
                    launchClock();
                    break;
                default:
                    break;
            }
        }
    };

    // handles the back button on top left corner
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true when the home arrow is handled here; any other item gets the superclass
        // result.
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

    /** {@inheritDoc} */
    @Override
    public void onStart() {
        // The flags omit BIND_AUTO_CREATE, so this bind does not create the service; the
        // connection arrives only while the service started in onCreate is running.
        bindService(new Intent(this, SensorSyncMessengerService.class), serviceConnection, Context.BIND_DEBUG_UNBIND);
        super.onStart();
    }

    /** {@inheritDoc} */
    @Override
    public void onStop() {
        // Must pass the same serviceConnection instance that onStart bound with.
        unbindService(serviceConnection);
        super.onStop();
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showNotificationItem() {
        // The warning text is formatted with the device name from the launching intent.
        final NotificationItem notificationItem = new NotificationItem(NotificationType.WARNING,
                getString(R.string.notification_bar_sync_dev, deviceInfo.getName()));

        notificationBar.setNotificationItem(notificationItem);
    }

    private void launchInWorkoutDisplay() {
        // Each launcher passes deviceInfo under DEVICE_INTENT_NAME, the key the target screens
        // inject from.
        Intent inWorkoutIntent = new Intent(this, SettingsMetricsActivity.class);
        inWorkoutIntent.putExtra(DEVICE_INTENT_NAME, deviceInfo);
        startActivity(inWorkoutIntent);
    }

    private void launchManualSplits() {
        Intent splitsIntent = new Intent(this, SettingsSplitsActivity.class);
        splitsIntent.putExtra(DEVICE_INTENT_NAME, deviceInfo);
        startActivity(splitsIntent);
    }

    private void launchClock() {
        Intent clockIntent = new Intent(this, SettingsClockActivity.class);
        clockIntent.putExtra(DEVICE_INTENT_NAME, deviceInfo);
        startActivity(clockIntent);
    }

    private void launchDeviceDetails() {
        onBackPressed();
    }

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Cleared so that nothing sends through a messenger whose service has gone away.
            syncMessengerService = null;
            isSyncServiceBound = false;
        }

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            isSyncServiceBound = true;
            syncMessengerService = new Messenger(service);
            // May be null; in that case nothing is sent.
            Sensor sensor = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);

            // When both flags are set, only message type 0 is sent. Type 19 is sent only when the
            // settings flag is clear and the workout-list flag is set.
            if ((batelliSharedPreferencesHelper.isSettingsChanged() || batelliSharedPreferencesHelper.isWorkoutListChanged())
                    && sensor != null && isSyncServiceBound) {
                if (batelliSharedPreferencesHelper.isSettingsChanged()) {
                    // write settings to the sensor
                    sendMessageToService(sensor, 0);
                } else if (batelliSharedPreferencesHelper.isWorkoutListChanged()) {
                    // write workouts to the sensor
                    sendMessageToService(sensor, 19);
                }
            }
        }

        private void sendMessageToService(final Sensor sensor, final int messageType) {
            try {
                // The message has no target handler, uses messageType as its what field and
                // carries the sensor as obj. A RemoteException is rethrown unchecked, so it
                // propagates out of onServiceConnected.
                syncMessengerService.send(Message.obtain(null, messageType, sensor));
            } catch (final RemoteException e) {
                throw new IllegalStateException("Unable to send message to sync service", e);
            }
        }
    };

    /**
     * Adapter for list of settings.
     */
    private static class DeviceSettingsAdapter extends BaseAdapter {

        private final LayoutInflater layoutInflater;
        private final List<String> settigns;

        public DeviceSettingsAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
            // The row list is fixed when the adapter is built; getCount and getItem index directly
            // into it.
            settigns = Arrays.asList(context.getResources().getStringArray(R.array.device_settings_options_list));
        }

        @Override
        public int getCount() {
            return settigns.size();
        }

        @Override
        public String getItem(int position) {
            return settigns.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position itself, matching the position-based switch in the click
            // listener.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;

            // Recycling: a new row is inflated and its holder cached in the tag only when no
            // convertView is given; otherwise the cached holder is reused, so findViewById is
            // avoided per row.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.list_item_settings, parent, false);
                holder = new ViewHolder();
                holder.titleTextView = (AdidasTextView) view.findViewById(R.id.device_settings_adidastextview_title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            String title = settigns.get(position);
            holder.titleTextView.setText(title);

            return view;
        }

        private static class ViewHolder {
            AdidasTextView titleTextView;
        }
    }
}
