/*
 * Lists the sensors stored in the sensor database, shows their live heart-rate, stride and battery
 * readings, and drives sync and firmware update of the Batelli device through a bound messenger
 * service. Each resume rebuilds the list, starts the non-Batelli sensors, registers the data
 * receiver and binds the sync service. When the service connects, the fragment registers its
 * client messenger and replays any pending sync or firmware request. Service replies come back
 * through the SyncServiceMessageHandler callbacks, which update adapter rows and the two
 * notification areas. The flags syncRequested, isFirmwareUpgradeRequested, stopped and
 * isSyncServiceBound carry state between lifecycle methods, service callbacks and activity
 * results.
 */
package com.lorvidex.micoach.sensor.paired;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.ui.Go.FinishedStatsSummaryScreen;
import com.lorvidex.micoach.client.ui.HomeScreenFragmentFactory;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.sensor.batelli.DeviceDetailsActivity;
import com.lorvidex.micoach.sensor.batelli.DevicePairSuccessActivity;
import com.lorvidex.micoach.sensor.batelli.models.NotificationItem;
import com.lorvidex.micoach.sensor.batelli.models.NotificationType;
import com.lorvidex.micoach.sensor.batelli.sync.BatelliSyncServiceHelper;
import com.lorvidex.micoach.sensor.batelli.sync.SensorSyncMessengerService;
import com.lorvidex.micoach.sensor.batelli.sync.SyncServiceMessageDispatcher;
import com.lorvidex.micoach.sensor.batelli.sync.SyncServiceMessageHandler;
import com.lorvidex.micoach.sensor.batelli.ui.NotificationBar;
import com.lorvidex.micoach.sensor.search.AddDeviceActivity;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatteryData;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.HomeFragment;
import com.lorvidex.ui.widget.AdidasIndexableListView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class PairedDeviceFragment extends RoboFragment implements SyncServiceMessageHandler
{
    public static final String TAG = PairedDeviceFragment.class.getSimpleName();

    /**
     * Used both as the argument key read on first creation and as the saved-state key, so a
     * pending sync request survives recreation.
     */
    public static final String SYNC_WITH_BATELLI = "SYNC_WITH_BATELLI";

    public static final String KEY_HAS_DEVICES = "KEY_HAS_DEVICES";

    public static final int ADD_NEW_DEVICE = 0;

    public static final int REQUEST_CODE_NO_DEVICE_FOUND = 10;

    private static final Logger LOGGER = LoggerFactory.getLogger(PairedDeviceFragment.class);

    /**
     * Shares the same dual role as SYNC_WITH_BATELLI: an argument on first creation, then a
     * saved-state key that overrides the argument.
     */
    public static final String FORCE_ADD_DEVICE = "FORCE_ADD_DEVICE";

    /**
     * The three request codes 0, 10 and 5 are distinct, which is what lets onActivityResult tell
     * the add-device, no-device and pair-success results apart.
     */
    private static final int REQUEST_CODE_PAIR_SUCCESS = 5;

    @Inject
    private SensorService sensorService;

    @Inject
    private SensorDatabase sensorDatabase;

    @InjectView(R.id.PairedDevices_AdidasIndexableListView_pairedDevices)
    private AdidasIndexableListView pairedDevicesListView;

    @InjectView(R.id.PairedDevices_NotificationBar_notificationBar)
    private NotificationBar notificationBar;

    /**
     * Created only when at least one paired sensor exists, and replaced on every resume by
     * initPairedDevicesListView.
     */
    private PairedDeviceAdapter pairedDevicesListAdapter;

    /**
     * True from onCreate until the first startListening, and again after stopSensorCommunication;
     * it keeps wake-lock acquire and release paired one to one.
     */
    private boolean stopped;

    /**
     * Rebuilt from the database on each resume by getPairedDeviceList; the start and stop loops
     * iterate over it.
     */
    private List<Sensor> pairedDeviceList;

    private boolean forceAddDevice;

    /**
     * Set before the register message is sent and cleared on disconnect or unbind;
     * sendMessageToService sends nothing while it is false.
     */
    private boolean isSyncServiceBound;

    /**
     * A pending sync that onServiceConnected replays; it is cleared when the sync starts, fails,
     * is denied, or the fragment stops.
     */
    private boolean syncRequested;

    private PowerManager.WakeLock wakeLock;

    /**
     * Stays true until the user cancels the no-device add screen; after that, an empty list swaps
     * to the home fragment instead of reopening that screen.
     */
    private boolean isFirstStart = true;

    @Inject
    private BatelliDataProvider batelliDataProvider;

    @Inject
    private BatelliSharedPreferencesHelper batelliHelper;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    @InjectView(R.id.PairedDevices_LinearLayout_syncNotification)
    private LinearLayout syncNotificationLayout;

    /**
     * Set when a paired device's firmware differs from the provider's version, so the next sync
     * request sends the firmware-update message instead of a plain sync.
     */
    private boolean isFirmwareUpgradeRequested;

    @Inject
    private SyncMessageContainer messages;

    /**
     * Created in onStart, so the delayed return home posted by unpairBatelli needs the fragment to
     * have started.
     */
    private Handler handler;

    @InjectResource(R.color.sync_green)
    private int greenColor;

    @InjectResource(R.color.red)
    private int redColor;

    /**
     * Only rows whose sensor provides the Batelli service react to a click; selectedDevice ignores
     * every other row.
     */
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            selectedDevice(pairedDevicesListAdapter.getItem(position));
        }
    };

    private Intent syncServiceIntent;

    private Messenger syncMessengerService;

    /**
     * Passed as replyTo in the register message, so the service's replies reach the dispatcher,
     * which calls this fragment's handler methods.
     */
    private final Messenger clientMessenger = new Messenger(
            new SyncServiceMessageDispatcher(this));

    private ServiceConnection serviceConnection = new ServiceConnection()
    {

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Dropping the messenger and the flag makes later sends no-ops until the service
            // connects again.
            syncMessengerService = null;
            isSyncServiceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The flag has to be set before the register message goes out, because
            // sendMessageToService drops any message while it is false.
            isSyncServiceBound = true;
            syncMessengerService = new Messenger(service);
            // register this client with the sync service so it receives callbacks
            Message message = Message.obtain(null, 1,
                    "ClientMessage");
            message.replyTo = clientMessenger;

            sendMessageToService(message);
            
            // Replays a sync or firmware request made before the binding existed, such as a
            // refresh tapped during resume or a version mismatch found after pairing.
            if(syncRequested || isFirmwareUpgradeRequested) 
            {
                syncWithBatelli();
            }
        }

    };

    /**
     * Routes live readings into the matching adapter rows; registered in startListening and
     * unregistered in onPause and stopSensorCommunication.
     */
    private final SensorServiceBroadcastReceiver sensorDataReceiver = new SensorServiceBroadcastReceiver()
    {

        @Override
        public void receivedHeartRate(Sensor sensor, HeartRateData data)
        {
            LOGGER.info("Received heart rate from " + sensor.getSerialNumber() + "= "
                    + data.getHeartRate());
            pairedDevicesListAdapter.updateValue(sensor, data.getHeartRate());
        }

        @Override
        public void receivedStride(Sensor sensor, StrideData data)
        {

            LOGGER.info("Received stride rate from " + sensor.getSerialNumber() + "= "
                    + data.getCurrentStrideRate());
            pairedDevicesListAdapter.updateValue(sensor, data.getCurrentStrideRate());

        }

        @Override
        public void receivedBattery(Sensor sensor, BatteryData data)
        {
            LOGGER.info("Received battery level from " + sensor.getSerialNumber() + "= "
                    + data.getBatteryLevel());
            pairedDevicesListAdapter.updateBattery(sensor, data.getBatteryLevel());

        }
    };

    /**
     * Clears the pending sync, tells the service with message 16, and restores the warning bar; it
     * is reached only from sync error code 100.
     */
    private void denyBluetooth()
    {
        syncRequested = false;
        sendMessageToService(Message.obtain(null, 16));
        showNotification();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Starts as stopped, so the first startListening acquires the wake lock and registers the
        // receiver.
        stopped = true;
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (savedInstanceState == null)
        {
            // On a fresh start the request comes only from the arguments, and null arguments mean
            // no sync; after recreation the saved value is used instead.
            syncRequested = bundle != null && bundle.getBoolean(SYNC_WITH_BATELLI, false);
        }
        else
        {
            syncRequested = savedInstanceState.getBoolean(SYNC_WITH_BATELLI, false);
        }

        // The argument value is read first and then replaced by the saved value when restoring, so
        // a forced add that already ran is not repeated.
        forceAddDevice = (bundle != null) ? bundle.getBoolean(FORCE_ADD_DEVICE, false) : false;
        if (savedInstanceState != null)
        {
            forceAddDevice = savedInstanceState.getBoolean(FORCE_ADD_DEVICE);
        }

        // A screen-dim wake lock, acquired in startListening and released in
        // stopSensorCommunication while the fragment is active.
        wakeLock = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE))
                .newWakeLock(
                        PowerManager.SCREEN_DIM_WAKE_LOCK, "FirmwareUpdateWakeLock");

        syncServiceIntent = new Intent(getActivity(), SensorSyncMessengerService.class);

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The receiver is unregistered on pause and registered again by startListening on the
        // next resume.
        sensorDataReceiver.unregister();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FORCE_ADD_DEVICE, forceAddDevice);
        outState.putBoolean(SYNC_WITH_BATELLI, syncRequested);

    }

    /**
     * Removes the stored Batelli pairing and marks the helper clean; if the fragment is still
     * running, it returns to the home activity after 4000 ms.
     */
    private void unpairBatelli(Sensor sensor)
    {

        sensorDatabase.clearSensorForService(ProvidedService.BATELLI_SERVICE);
        batelliHelper.setClean();

        // return to the home screen after a short delay
        if (!stopped)
        {

            handler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    // The activity is checked again inside the runnable because the fragment may
                    // have been detached during the 4000 ms delay.
                    FragmentActivity activity = getActivity();
                    if (activity != null)
                    {
                        Intent intent = new Intent(activity, HomeActivity.class);
                        intent.putExtra("OPENING_FRAGMENT_TAG", TAG);
                        // CLEAR_TOP combined with the opening tag reopens the existing home
                        // activity at this fragment instead of stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }, 4000);

        }
    }

    /**
     * Counts the workouts stored with status DOWNLOADED_FROM_BATELLI: with 0 nothing opens, with 1
     * its summary opens keyed by its timestamp, with 2 or more the history list opens.
     */
    private void showHistory()
    {
        List<CompletedWorkout> batelliWorkouts;
        batelliWorkouts = getBatelliWorkouts();
        int numberOfUnsavedBatelliWorkouts = batelliWorkouts.size();

        if (numberOfUnsavedBatelliWorkouts == 1)
        {
            // if there is only one workout open stats summary
            Intent statsIntent = new Intent(getActivity().getApplicationContext(),
                    FinishedStatsSummaryScreen.class);

            statsIntent.putExtra("workout_ts",
                    batelliWorkouts.get(0).getWorkoutTs());
            startActivity(statsIntent);
        }
        else if (numberOfUnsavedBatelliWorkouts > 1)
        {
            // if there are more workouts open history
            startActivity(intentFactory.createHistoryList());
        }

    }

    /**
     * Reads the count from the workout store rather than from the sync callback, so it covers
     * every downloaded workout the store holds, not only this session's.
     */
    private List<CompletedWorkout> getBatelliWorkouts()
    {
        return completedWorkoutService.listByWorkoutStatus(WorkoutStatus.DOWNLOADED_FROM_BATELLI);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_paireddevices, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {

        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.paired_device_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Unmatched items go to the superclass; only the default branch sets ret.
        boolean ret = false;
        int id = item.getItemId();
        switch (id)
        {
            case R.id.paired_device_refresh:
                // The flag is set before the call so that, if the service is not bound yet,
                // onServiceConnected still starts the sync.
                syncRequested = true;
                syncWithBatelli();
                break;

            case R.id.paired_device_add_device:
                startActivityForResult(new Intent(getActivity(), AddDeviceActivity.class),
                        ADD_NEW_DEVICE);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        LOGGER.debug("onResume");

        // initViews has to run before startEveryFoundSensor, because it rebuilds pairedDeviceList
        // from the database that the loop then walks.
        initViews();
        startEveryFoundSensor();
        startListening();

        // A forced add runs once and is cleared, so later resumes show the warning bar instead of
        // reopening the add screen.
        if (forceAddDevice)
        {
            startActivityForResult(new Intent(getActivity(), AddDeviceActivity.class), ADD_NEW_DEVICE);
            forceAddDevice = false;
        }
        else
        {
            showNotification();
        }
        // The service is started through the helper before it is bound, and the connection
        // callback then registers this client.
        BatelliSyncServiceHelper.startService(getActivity());
        getActivity().bindService(syncServiceIntent, serviceConnection, Context.BIND_DEBUG_UNBIND);

        hideSyncNotificationIfBatelliIsRemoved();

    }

    /**
     * Does nothing unless a Batelli-service sensor is stored; otherwise it stops every other
     * sensor first, then sends message 3, or 15 when a firmware update is pending, and marks the
     * adapter as syncing.
     */
    private void syncWithBatelli()
    {
        Sensor batelli = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
        if (batelli != null && isBatelli(batelli))
        {
            stopAllSensorsExceptBatelli();

            // 3 starts a sync, 15 a firmware update
            int signalType = 3;
            if (isFirmwareUpgradeRequested)
            {
                signalType = 15;
            }
            sendMessageToService(Message.obtain(null, signalType, batelli));
            pairedDevicesListAdapter.startBatelliSync();
        }
    }

    /**
     * Sets a warning only when the helper is dirty and a Batelli sensor is stored; in every case
     * it hides the sync-in-progress layout.
     */
    private void showNotification()
    {
        Sensor batelli = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
        if (batelliHelper.isDirty() && batelli != null)
        {
            NotificationItem notificationItem = new NotificationItem(NotificationType.WARNING,
                    getString(R.string.notification_bar_sync_dev, batelli.getName()));
            notificationBar.setNotificationItem(notificationItem);
        }
        syncNotificationLayout.setVisibility(View.GONE);
    }

    private void showSyncStartedNotification()
    {
        notificationBar.setVisibility(View.GONE);
        syncNotificationLayout.setVisibility(View.VISIBLE);
    }

    private void hideSyncNotification()
    {
        syncNotificationLayout.setVisibility(View.GONE);
        notificationBar.setVisibility(View.GONE);
    }

    /**
     * Once the helper is clean, both notification areas are hidden on resume.
     */
    private void hideSyncNotificationIfBatelliIsRemoved()
    {
        if (!batelliHelper.isDirty())
        {
            hideSyncNotification();
        }
    }

    private void showErrorNotification()
    {
        NotificationItem notificationItem = new NotificationItem(NotificationType.ERROR,
                getString(R.string.notification_bar_sync_failed));
        notificationBar.setNotificationItem(notificationItem);
        syncNotificationLayout.setVisibility(View.GONE);
    }

    /**
     * Each sensor goes through startSensor, which skips Batelli devices and sensors the service
     * already lists as running, so running this after the list build does not start anything
     * twice.
     */
    private void startEveryFoundSensor()
    {
        if (pairedDeviceList != null)
        {
            for (Sensor sensor : pairedDeviceList)
            {
                startSensor(sensor);
            }
        }
    }

    @Override
    public void onStop()
    {
        // Stops sensors and releases the wake lock before the service is unbound.
        stopSensorCommunication();

        // The unregister message (2) has to go out before unbindService and before the flag is
        // cleared, because sendMessageToService sends nothing once the flag is false.
        if (isSyncServiceBound)
        {
            // unregister this client from the sync service
            Message message = Message.obtain(null, 2,
                    "ClientMessage");
            sendMessageToService(message);

            getActivity().unbindService(serviceConnection);
            isSyncServiceBound = false;
        }

        // Clearing the request here keeps the next connection after a restart from syncing on its
        // own.
        syncRequested = false;
        super.onStop();
    }

    /**
     * Only a stopped-to-running change acquires the wake lock, so repeated resumes never acquire
     * it twice; both branches register the receiver again after onPause unregistered it.
     */
    private void startListening()
    {
        if (stopped)
        {
            stopped = false;
            LOGGER.debug("onStart");
            wakeLock.acquire();
            sensorDataReceiver.registerForAllEvent(getActivity());
        }
        else
        {
            sensorDataReceiver.registerForAllEvent(getActivity());
        }
    }

    /**
     * Runs once per running period, because the flag guards it; the Batelli device is left alone
     * so a sync in progress is not cut off.
     */
    private void stopSensorCommunication()
    {
        if (!stopped)
        {
            stopped = true;
            LOGGER.debug("onStop");
            wakeLock.release();
            sensorDataReceiver.unregister();
            stopAllSensorsExceptBatelli();
        }
    }

    private void stopAllSensorsExceptBatelli()
    {
        if (pairedDeviceList != null)
        {
            for (Sensor sensor : pairedDeviceList)
            {
                if (!sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE))
                {
                    SensorHelper.stopSensor(getActivity(), sensor);
                }
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        handler = new Handler();
    }

    private void initViews()
    {
        initPairedDevicesListView();
    }

    /**
     * With no stored sensors, the adapter and click listener are not set up and control passes to
     * noSensorFound.
     */
    private void initPairedDevicesListView()
    {
        List<Sensor> sensorList = getPairedDeviceList();

        if (sensorList.size() > 0)
        {
            pairedDevicesListAdapter = new PairedDeviceAdapter(getActivity(),
                    sensorList, batelliHelper);
            pairedDevicesListView.setAdapter(pairedDevicesListAdapter);
            pairedDevicesListView.setOnItemClickListener(onItemClickListener);
        }
        else
        {
            noSensorFound();
        }
    }

    /**
     * Replaces the shared list and queries one sensor per service in the order heart rate, stride,
     * Batelli, jump; each sensor found is added and started as returned, with no check for the
     * same sensor under two services.
     */
    private List<Sensor> getPairedDeviceList()
    {
        pairedDeviceList = new ArrayList<Sensor>();
        searchSensorAndAddIfExists(ProvidedService.HEART_RATE);
        searchSensorAndAddIfExists(ProvidedService.STRIDE);
        searchSensorAndAddIfExists(ProvidedService.BATELLI_SERVICE);
        searchSensorAndAddIfExists(ProvidedService.JUMP);

        return pairedDeviceList;
    }

    private void selectedDevice(Sensor sensor)
    {
        if (sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE))
        {
            showBatelliDetailsScreen(sensor, false);
        }
    }

    /**
     * On first start it opens the add screen with code 10; once that screen has been cancelled, an
     * empty list sends the user to the home fragment.
     */
    private void noSensorFound()
    {
        if (isFirstStart)
        {
            Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
            startActivityForResult(intent, REQUEST_CODE_NO_DEVICE_FOUND);
            forceAddDevice = false;
        }
        else
        {
            swapToHomeFragment();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Example: with no stored sensors, the first resume opens the add screen with code 10; a
        // cancel there sets isFirstStart to false, and the next resume finds the list still empty
        // and swaps to the home fragment.
        if (requestCode == REQUEST_CODE_NO_DEVICE_FOUND)
        {
            if (resultCode == Activity.RESULT_CANCELED)
            {
                isFirstStart = false;
            }
            else if (resultCode == Activity.RESULT_OK)
            {
                // A successful first pairing drops any pending sync, so the pair-success flow runs
                // before any sync.
                syncRequested = false;
                showBatelliPairedSuccessIfNewBatteliIsPaired(data);
            }
        }
        else if (requestCode == ADD_NEW_DEVICE)
        {
            // Any result other than a cancel counts here, including custom result codes.
            if (resultCode != Activity.RESULT_CANCELED)
            {
                showBatelliPairedSuccessIfNewBatteliIsPaired(data);
            }
        }
        else if (requestCode == REQUEST_CODE_PAIR_SUCCESS)
        {
            // Runs for any result code from the pair-success screen; a result without a sensor
            // extra makes handleFirmwareVersion return early.
            handleFirmwareVersion(data);
        }
    }

    /**
     * A matching version opens the device details with the pairing popup; a mismatch only sets the
     * flag, so the update message goes out on the next sync request, for example when the service
     * reconnects on resume.
     */
    private void handleFirmwareVersion(Intent data)
    {
        Sensor sensor = getSensorFromIntent(data);
        if (sensor == null)
        {
            return;
        }

        if (checkFirmwareVersionMatch(sensor))
        {
            showBatelliDetailsScreen(sensor, true);
        }
        else
        {
            isFirmwareUpgradeRequested = true;
        }
    }

    /**
     * True only when the provider's firmware version string equals the one the sensor reports.
     */
    private boolean checkFirmwareVersionMatch(Sensor sensor)
    {
        // The sensor must not be null (handleFirmwareVersion returns early for a missing one),
        // because its firmware version is read directly.
        return batelliDataProvider.getBatelliFirmwareVersion().equals(sensor.getFirmwareVersion());
    }

    /**
     * Shows the pair-success screen only when the returned sensor's name equals the fixed name
     * string; other sensors finish pairing without it.
     */
    private void showBatelliPairedSuccessIfNewBatteliIsPaired(Intent data)
    {
        Sensor sensor = getSensorFromIntent(data);
        if (sensor != null && "FIT SMART".equals(sensor.getName()))
        {
            showBatelliPairedSuccessScreen(sensor);
        }
    }

    /**
     * Returns null when there is no result intent or the intent lacks the extra_sensor parcelable.
     */
    private Sensor getSensorFromIntent(Intent data)
    {
        Sensor sensor = data != null ? (Sensor) data
                .getParcelableExtra("extra_sensor") : null;
        return sensor;
    }

    private void showBatelliPairedSuccessScreen(Sensor sensor)
    {
        Intent batelliIntent = new Intent(getActivity(), DevicePairSuccessActivity.class);
        batelliIntent.putExtra("extra_sensor", sensor);
        startActivityForResult(batelliIntent, REQUEST_CODE_PAIR_SUCCESS);
    }

    /**
     * A null sensor opens nothing; the boolean adds the extra that asks the details screen for the
     * pairing-success popup.
     */
    private void showBatelliDetailsScreen(Sensor sensor, boolean showPairingSuccessPopup)
    {
        if (sensor != null)
        {
            Intent batelliIntent = new Intent(getActivity(), DeviceDetailsActivity.class);
            batelliIntent.putExtra("extra_sensor", sensor);

            if (showPairingSuccessPopup)
            {
                batelliIntent.putExtra("device paired sucessfully", true);
            }
            startActivity(batelliIntent);
        }
    }

    /**
     * Reuses a home fragment already held by the fragment manager when there is one, otherwise
     * creates it; its arguments are reset to an empty bundle before it replaces the content frame.
     */
    private void swapToHomeFragment()
    {
        Fragment homeFragment = getActivity().getSupportFragmentManager().findFragmentByTag(
                HomeFragment.TAG);
        if (homeFragment == null)
        {
            homeFragment = HomeScreenFragmentFactory
                    .createHomeScreenFragment(HomeFragment.TAG);
        }
        homeFragment.setArguments(new Bundle());

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, homeFragment).commit();
    }

    private void searchSensorAndAddIfExists(ProvidedService providedService)
    {
        Sensor ret = sensorDatabase.getSensorForService(providedService);
        if (ret != null)
        {
            pairedDeviceList.add(ret);
            startSensor(ret);
        }
    }

    /**
     * Jump sensors run the heart-rate service, then heart rate, then stride, in that order of
     * precedence; Batelli sensors and sensors with none of these services leave serviceToRun null
     * and are never started here.
     */
    private void startSensor(Sensor sensor)
    {
        ProvidedService serviceToRun = null;

        if (!sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE))
        {
            if (sensor.getProvidedServices().contains(ProvidedService.JUMP))
            {
                serviceToRun = ProvidedService.HEART_RATE;
            }
            else if (sensor.getProvidedServices().contains(ProvidedService.HEART_RATE))
            {
                serviceToRun = ProvidedService.HEART_RATE;
            }
            else if (sensor.getProvidedServices().contains(ProvidedService.STRIDE))
            {
                serviceToRun = ProvidedService.STRIDE;
            }
        }

        if (serviceToRun != null && !sensorService.getRunningSensors().contains(sensor))
        {
            SensorHelper.startSensor(getActivity(), sensor, serviceToRun);
        }

    }

    private boolean isBatelli(Sensor sensor)
    {
        return sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE);
    }

    /**
     * While unbound the message is silently dropped; a RemoteException becomes an unchecked
     * IllegalStateException thrown to the caller.
     */
    private void sendMessageToService(Message message)
    {
        try
        {
            if (isSyncServiceBound)
            {
                syncMessengerService.send(message);

            }

        } catch (RemoteException e)
        {
            throw new IllegalStateException("Unable to send message to sync service", e);
        }
    }

    @Override
    public void onProgressUpdate(Sensor sensor, int progress)
    {
        pairedDevicesListAdapter.updateSyncProgress(sensor, progress);
    }

    @Override
    public void onPresyncStarted(Sensor sensor)
    {
        // A presync shows the sync-started layout and resets the row's progress to 0 with a
        // waiting message.
        showSyncStartedNotification();
        pairedDevicesListAdapter.updateProgressMessage(sensor, messages.getWaitingForDevice());
        pairedDevicesListAdapter.updateSyncProgress(sensor, 0);
    }

    @Override
    public void onSensorStarted(Sensor sensor)
    {
        // Once the device starts, both pending flags are cleared so a reconnect does not send the
        // same request again.
        hideSyncNotification();
        syncRequested = false;
        isFirmwareUpgradeRequested = false;
        pairedDevicesListAdapter.updateProgressMessage(sensor, messages.getFitSmartSync());
        pairedDevicesListAdapter.updateSyncProgress(sensor, 0);
    }

    @Override
    public void onSyncStarted(Sensor sensor)
    {
        pairedDevicesListAdapter.updateProgressMessage(sensor, messages.getDownloadingNewWorkouts());
        pairedDevicesListAdapter.updateSyncProgress(sensor, 0);
    }

    @Override
    public void onSyncError(Sensor sensor, int errorCode)
    {

        // The error message is set first, then progress is set to -1 and the pending sync is
        // cleared, for every error code.
        handleSyncError(sensor, errorCode);

        pairedDevicesListAdapter.updateSyncProgress(sensor, -1);
        syncRequested = false;
    }

    /**
     * Example: code 100 only triggers denyBluetooth; code 101 for a Batelli sensor shows the
     * device-not-found text in red; any other code with a non-null sensor shows sync-failed in
     * red; a null sensor with a code other than 100 changes no message.
     */
    private void handleSyncError(final Sensor sensor, int errorCode)
    {
        // 100: bluetooth disabled, 101: device not found
        if (errorCode == 100)
        {
            LOGGER.debug("Bloetooth disabled");
            denyBluetooth();
            return;
        }

        if (sensor != null && errorCode == 101
                && isBatelli(sensor))
        {
            pairedDevicesListAdapter.updateProgressMessage(sensor,
                    messages.getDeviceNotFound(),
                    redColor);
            showErrorNotification();
        }
        else if (sensor != null)
        {
            LOGGER.debug(String.format("Sensor error, sensor = %s, errorCode = %d", sensor,
                    errorCode));
            pairedDevicesListAdapter.updateProgressMessage(sensor, messages.getSyncFailed(), redColor);
            showErrorNotification();

        }

    }

    @Override
    public void onSyncCancelled(Sensor sensor)
    {
        pairedDevicesListAdapter.updateProgressMessage(sensor,
                messages.getSyncCancelled(), redColor);
        pairedDevicesListAdapter.updateSyncProgress(sensor, -1);

    }

    @Override
    public void onSyncFinished(Sensor sensor, int numberOfSessions)
    {
        hideSyncNotification();
        pairedDevicesListAdapter.updateSyncProgress(sensor, -1);

        // A finished sync marks the helper clean, so the warning bar stays hidden until onDirtySet
        // fires again.
        batelliHelper.setClean();

        // History opens only when the service reports at least one session; showHistory then
        // decides between the summary screen and the list.
        if (numberOfSessions > 0)
        {
            showHistory();
        }

    }

    @Override
    public void onDownloadFinished(Sensor sensor, int numberOfDownloadedSessions)
    {
        // Example: 3 downloaded sessions format the x_new_workouts string with 3, while 0 keeps
        // the no-new-workouts text.
        String message = messages.getNoNewWorkouts();
        if (numberOfDownloadedSessions > 0)
        {
            message = getString(R.string.x_new_workouts, numberOfDownloadedSessions);
        }

        pairedDevicesListAdapter.updateProgressMessage(sensor, message);
        pairedDevicesListAdapter.updateSyncProgress(sensor, 0);

    }

    @Override
    public void onFirmwareUpdateStarted(Sensor sensor)
    {
        // The flag is cleared as soon as the update starts, so a later reconnect syncs normally
        // instead of starting another update.
        isFirmwareUpgradeRequested = false;
        hideSyncNotification();
        pairedDevicesListAdapter.updateProgressMessage(sensor, messages.getUpdatingFirmware());
        pairedDevicesListAdapter.updateSyncProgress(sensor, 0);
    }

    @Override
    public void onFirmwareUploadSuccess(Sensor sensor)
    {
        pairedDevicesListAdapter.updateProgressMessage(sensor, messages.getFitSmartRestart());
        pairedDevicesListAdapter.updateSyncProgress(sensor, 0);

    }

    /**
     * A failed update shows the error bar and removes the stored Batelli pairing; unpairBatelli
     * then returns to home after 4000 ms if the fragment is still running.
     */
    @Override
    public void onFirmwareUpdateFailed(Sensor sensor)
    {
        showErrorNotification();
        unpairBatelli(sensor);
        pairedDevicesListAdapter.updateProgressMessage(sensor,
                messages.getUpdateFailed(), redColor);

    }

    @Override
    public void onFirmwareUpdateFinished(Sensor sensor)
    {
        // A finished update opens the device details with the pairing-success popup and refreshes
        // the list rows.
        showBatelliDetailsScreen(sensor, true);
        pairedDevicesListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFirmwareProgressUpdate(Sensor sensor, int convertedPercentage)
    {
        pairedDevicesListAdapter.updateProgressMessage(sensor, messages.getUpdatingFirmware());
        pairedDevicesListAdapter.updateSyncProgress(sensor, convertedPercentage);
    }

    public abstract class DialogCloseRunnable implements Runnable
    {

        private Dialog dialog;

        public Dialog getDialog()
        {
            return dialog;
        }

        public void setDialog(Dialog dialog)
        {
            this.dialog = dialog;
        }

    }

    /**
     * Called when the Batelli data is marked dirty, so the sync warning appears without waiting
     * for the next resume.
     */
    @Override
    public void onDirtySet()
    {
        showNotification();
    }
}
