/*
 * Runs a sensor search for one device type, lists what is found and pairs the sensor the user
 * taps, returning it to the caller. The injected factory turns the type code from the intent extra
 * into a search model and a pairing strategy. The header, footer and lifecycle receiver are built
 * around the same list view and adapter. Searching starts in onStart, after a try-again tap or a
 * tap on the error notification, and stops in onStop and before pairing. A progress dialog covers
 * pairing; the pair listener closes it and either returns the sensor with RESULT_OK or shows an
 * error notification.
 */
package com.lorvidex.micoach.sensor.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensor.batelli.models.NotificationItem;
import com.lorvidex.micoach.sensor.batelli.models.NotificationType;
import com.lorvidex.micoach.sensor.batelli.ui.NotificationBar;
import com.lorvidex.micoach.sensor.batelli.ui.NotificationBar.OnNotificationClickListener;
import com.lorvidex.micoach.sensor.search.controller.DevicePairingStrategy;
import com.lorvidex.micoach.sensor.search.controller.DevicePairingStrategy.OnPairListener;
import com.lorvidex.micoach.sensor.search.controller.DeviceSearchFooterController;
import com.lorvidex.micoach.sensor.search.controller.DeviceSearchFooterController.TryAgainListener;
import com.lorvidex.micoach.sensor.search.controller.DeviceSearchHeaderController;
import com.lorvidex.micoach.sensor.search.controller.DeviceSearchLifecycleReceiver;
import com.lorvidex.micoach.sensor.search.controller.DeviceSearchModelFactory;
import com.lorvidex.micoach.sensor.search.controller.SensorFilter;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.ui.app.AdidasDialogBuilder;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

/**
 * DeviceSearchActivity
 */
public class DeviceSearchActivity extends AdidasRoboActivity {

    @InjectView(R.id.device_search_found_devices)
    private ListView deviceListView;

    @InjectView(R.id.DeviceSearch_NotificationBar_notificationBar)
    private NotificationBar notificationBar;

    private SensorAdapter deviceListAdapter;

    private DeviceSearchLifecycleReceiver searchReceiver;

    /**
     * Search model from the model package, distinct from the same-named class in this package that
     * supplies the intent key and type codes.
     */
    private com.lorvidex.micoach.sensor.search.model.DeviceSearchModel deviceType;

    @Inject
    private DeviceSearchHeaderController headerController;

    private DeviceSearchFooterController footerController;

    /**
     * Chosen in initHeaderFooter from the search model's main service; it reports back through
     * pairListener.
     */
    private DevicePairingStrategy devicePairingStrategy;

    @Inject
    private DeviceSearchModelFactory searchModelFactory;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    /**
     * Created on the first showProgress and set to null by closeProgress, so each pairing attempt
     * builds a new dialog.
     */
    private AlertDialog progressDialog;

    private TryAgainListener tryAgainListener = new TryAgainListener() {
        @Override
        public void onTryAgainSelected() {
            // Updates the header text, then restarts the search, which also empties the list.
            headerController.toggleTextOnFitsmartTrySearchingAgain();
            startSearch();
        }
    };

    private OnItemClickListener itemSelectedListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts one to turn the list position into an adapter index, skipping the row
            // shown ahead of the first sensor.
            Sensor sensor = deviceListAdapter.getItem(position - 1);
            pairDevice(sensor);
        }
    };

    /**
     * OnPairListener implmentation
     */
    private OnPairListener pairListener = new OnPairListener() {
        @Override
        public void onPairFinished(Sensor sensor) {
            // The result is set before finish, so the caller receives the sensor under the key
            // extra_sensor.
            closeProgress();
            Intent data = new Intent();
            data.putExtra("extra_sensor", sensor);
            setResult(Activity.RESULT_OK, data);
            finish();
            // For a sensor offering the Batelli service, its stored preferences are reset and dual
            // mode is turned on for workouts; a failed pair turns dual mode off instead.
            if (sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE)) {
                batelliSharedPreferencesHelper.setClean();
                localSettingsService.setBatelliDualModeEnabledForWorkout(true);
            }
        }

        @Override
        public void onPairFailed(Sensor sensor) {
            closeProgress();
            // The error notification is clickable; onErrorNotificationClickListener hides it and
            // starts a new search.
            NotificationItem notificationItem = new NotificationItem(NotificationType.ERROR, getString(
                    R.string.cannot_pair_device));
            notificationBar.setNotificationItem(notificationItem);
            if (sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE)) {
                localSettingsService.setBatelliDualModeEnabledForWorkout(false);
            }
        }
    };

    private OnNotificationClickListener onErrorNotificationClickListener = new OnNotificationClickListener() {
        @Override
        public void onNotificationClick(Context context, NotificationItem notificationItem) {
            notificationBar.hide();
            startSearch();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        notificationBar.setOnNotificationClickListener(onErrorNotificationClickListener);
        deviceListAdapter = new SensorAdapter(this);
        deviceListView.setOnItemClickListener(itemSelectedListener);
        // Needs deviceListAdapter, created above, for the lifecycle receiver, and runs before the
        // list gets its adapter.
        initHeaderFooter();
        deviceListView.setAdapter(deviceListAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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

    private void initHeaderFooter() {
        // A missing extra yields -1; the factory maps the code to a search model whose main
        // service also selects the pairing strategy.
        deviceType = searchModelFactory.getRequestedDeviceType(getIntent().getIntExtra(
                DeviceSearchModel.EXTRA_DEVICE_TYPE, -1));
        devicePairingStrategy = searchModelFactory.getPairingStrategy(deviceType.getMainService(), pairListener);
        headerController.initializeDeviceHeader(deviceListView, deviceType);
        footerController = new DeviceSearchFooterController(getLayoutInflater(), deviceListView, tryAgainListener);
        // The receiver gets the adapter, both controllers and a filter built from the search
        // model.
        searchReceiver = new DeviceSearchLifecycleReceiver(deviceListAdapter, headerController, footerController,
                new SensorFilter(deviceType));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopSearch in onStop, so the search runs only while the screen is started.
        startSearch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the dialog early when the activity is finishing; the repeat call in onDestroy
        // then does nothing because the field is already null.
        if (isFinishing()) {
            closeProgress();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        searchReceiver.stopSearch(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeProgress();
    }

    private void startSearch() {
        notificationBar.hide();
        // Clears earlier results, so each search starts from an empty list.
        deviceListAdapter.clear();
        searchReceiver.startSearch(getApplicationContext(), deviceType);
    }

    private void pairDevice(final Sensor sensor) {
        showProgress();
        // The search stops before pairing begins; it restarts only through try-again, the error
        // notification or the next onStart.
        searchReceiver.stopSearch(getApplicationContext());
        devicePairingStrategy.pair(sensor, deviceType.getMainService());
        // The dialog may already be closed if the strategy reported back during pair, so the
        // listener is attached only while the dialog still exists. Any dismissal, including the
        // one closeProgress performs after a pair result, stops the sensor.
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SensorHelper.stopSensor(DeviceSearchActivity.this, sensor);
                }
            });
        }
    }

    private void showProgress() {
        // Reuses an existing dialog, so repeated calls while pairing show a single dialog.
        if (progressDialog == null) {
            progressDialog = new AdidasDialogBuilder().createAdidasDialog(this, R.layout.dialog_device_pairing,
                    getString(R.string.pairing_device_inprogress_title), false);

        }
        progressDialog.show();
    }

    private void closeProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
