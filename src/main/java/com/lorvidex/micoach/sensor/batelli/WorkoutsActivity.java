/*
 * Hosts the tabs fragment for the workouts on a Batelli device and exposes a workouts controller
 * to it through BatelliWorkoutContext. onCreate builds that controller and starts the sync
 * service. The activity binds to the sync messenger service in onStart and unbinds in onStop,
 * keeping the Messenger only while connected. On finish, if the workout list changed and the
 * service is bound, it sends the sync service a message carrying the sensor registered for the
 * Batelli service.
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
import android.view.MenuItem;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliWorkoutsService;
import com.lorvidex.micoach.sensor.batelli.fragments.BatelliWorkoutContext;
import com.lorvidex.micoach.sensor.batelli.fragments.BatelliWorkoutProvider;
import com.lorvidex.micoach.sensor.batelli.fragments.BatelliWorkoutsController;
import com.lorvidex.micoach.sensor.batelli.fragments.TabsFragment;
import com.lorvidex.micoach.sensor.batelli.models.DeviceInfo;
import com.lorvidex.micoach.sensor.batelli.sync.BatelliSyncServiceHelper;
import com.lorvidex.micoach.sensor.batelli.sync.SensorSyncMessengerService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;
import com.google.inject.Inject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectFragment;

public class WorkoutsActivity extends AdidasRoboActivity implements BatelliWorkoutContext {
    @Inject
    private BatelliWorkoutsService batelliWorkoutsService;

    @InjectExtra("device_intent_name")
    private DeviceInfo deviceInfo;

    @Inject
    private BatelliWorkoutProvider workoutProvider;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    @Inject
    private SensorDatabase sensorDatabase;

    /**
     * Set and cleared only by the connection callbacks; finish checks it so a message is sent only
     * through a live Messenger.
     */
    private boolean isSyncServiceBound;
    private Messenger syncMessengerService;

    /**
     * Wraps the binder in a Messenger on connect and drops it on disconnect, so the Messenger and
     * the bound flag change together.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            syncMessengerService = null;
            isSyncServiceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isSyncServiceBound = true;
            syncMessengerService = new Messenger(service);
        }
    };

    @InjectFragment(R.id.tabs_fragment)
    private TabsFragment fragment;

    @Inject
    private BatelliSharedPreferencesHelper preferencesHelper;

    private BatelliWorkoutsController batelliWorkoutsController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workouts);
        enableActionBarBack();
        // Built once per onCreate and handed the injected services; fragments reach it through
        // getBatelliWorkoutsController.
        batelliWorkoutsController = new BatelliWorkoutsController(this, batelliWorkoutsService, workoutProvider,
                preferencesHelper);
        BatelliSyncServiceHelper.startService(this);
    }

    @Override
    public void onStart() {
        // Binding in onStart pairs with the unbind in onStop, so each visible period holds one
        // binding.
        bindService(new Intent(this, SensorSyncMessengerService.class), serviceConnection, Context.BIND_DEBUG_UNBIND);
        super.onStart();
    }

    @Override
    public void onStop() {
        unbindService(serviceConnection);
        super.onStop();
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

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public BatelliWorkoutsController getBatelliWorkoutsController() {
        return batelliWorkoutsController;
    }

    /**
     * Only a changed workout list and a bound service lead to a message; otherwise the activity
     * just closes. The sensor is looked up from the database at that moment and sent as the
     * message object with code 19. A RemoteException becomes an IllegalStateException, so
     * super.finish is not reached in that case.
     */
    @Override
    public void finish() {
        if (batelliSharedPreferencesHelper.isWorkoutListChanged()) {
            Sensor sensor = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
            if (isSyncServiceBound) {
                try {
                    syncMessengerService.send(Message.obtain(null, 19, sensor));
                } catch (RemoteException e) {
                    throw new IllegalStateException("Unable to send message to sync service", e);
                }
            }
        }
        super.finish();
    }
}
