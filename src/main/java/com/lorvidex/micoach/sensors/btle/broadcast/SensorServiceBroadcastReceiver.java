/*
 * Turns Android broadcasts about sensor services, sensors, sensor data and Bluetooth adapter state
 * into calls on the SensorServiceInterface hooks. Each hook is empty here, so a subclass overrides
 * only the ones it needs. onReceive picks a handler by action, and that handler picks a hook by
 * the "extra_eventType" string, so each event takes a two-step dispatch. Every register method
 * first runs a one-time RoboGuice member injection, which supplies the optional default permission
 * and handler providers. It then records the context in receiverContext, which unregister uses and
 * clears.
 */
package com.lorvidex.micoach.sensors.btle.broadcast;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliEventData;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliProgressData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliSessionData;
import com.lorvidex.micoach.sensors.btle.dto.BatteryData;
import com.lorvidex.micoach.sensors.btle.dto.DeviceInfoData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.LocationReading;
import com.lorvidex.micoach.sensors.btle.dto.PedometerData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.btle.dto.SupportedServicesData;
import com.lorvidex.micoach.sensors.btle.dto.WristData;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.CutEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.JumpEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.ReactionTimeEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.ShuttleEvent;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;
import roboguice.inject.ContextScope;

/**
 * SensorServiceBroadcastReceiver class
 * 
 */
public class SensorServiceBroadcastReceiver extends BroadcastReceiver implements SensorServiceInterface
{
    /**
     * Value representing highest possible <code>SensorServicesEvent</code> broadcasting priority
     */
    public static final int PRIORITY_HIGH = 999;

    /**
     * Value representing lowest & default possible <code>SensorServicesEvent</code> broadcasting priority
     */
    public static final int PRIORITY_LOW = -999;

    /**
     * Default name for a <code>Permission</code> to receive <code>SensorServicesEvent</code>'s
     */
    public static final String DEFAULT_PERMISSION_PROVIDER_NAME = "SensorServiceBroadcastReceiverPermission";

    /**
     * Default name for <code>Handler</code> used to schedule <code>Runnabel</code> for receiving
     * <code>SensorServicesEvent</code>'s
     */
    public static final String DEFAULT_HANDLER_PROVIDER_NAME = "SensorServiceBroadcastReceiverHandler";

    /**
     * One logger shared by all instances; it records register and unregister calls and sensor
     * events that arrive without a sensor.
     */
    private final static Logger logger = LoggerFactory.getLogger(SensorServiceBroadcastReceiver.class);

    /**
     * Context this receiver was last registered on. Non-null means registered as far as this class
     * tracks it: registerForAllEvent skips registering when it is set, and unregister clears it.
     */
    private Context receiverContext;

    /**
     * Optional injection: with no binding for this name the field stays null, getPermission
     * returns null, and registerReceiver then requires no permission from senders.
     */
    @Inject(optional = true)
    @Named(DEFAULT_PERMISSION_PROVIDER_NAME)
    private Provider<String> defaultPermissionProvider;

    /**
     * Also optional: when unbound, getHandler returns null, and Android then runs onReceive on the
     * main thread.
     */
    @Inject(optional = true)
    @Named(DEFAULT_HANDLER_PROVIDER_NAME)
    private Provider<Handler> defaultHandlerProvider;

    /**
     * Guards inject so the RoboGuice member injection is attempted at most once per instance.
     */
    private boolean injected;

    /**
     * Final, so subclasses cannot replace the dispatch and must react through the hook methods
     * instead.
     */
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if (action.equals("com.lorvidex.micoach.ACTION_SERVICE_EVENT"))
        {
            String eventType = intent.getStringExtra("extra_eventType");
            // A service event without the serviceId extra reports service id 0.
            int serviceId = intent.getIntExtra("extra_serviceId", 0);

            this.handleServiceEvent(eventType, serviceId, intent);
        }
        else if (action.equals("com.lorvidex.micoach.ACTION_SENSOR_EVENT"))
        {
            String eventType = intent.getStringExtra("extra_eventType");
            // Null when the intent carries no sensor; handleSensorEvent has a separate branch for
            // that case.
            Sensor sensor = intent.getParcelableExtra("extra_sensor");

            this.handleSensorEvent(eventType, sensor, intent);
        }
        else if (action.equals("com.lorvidex.micoach.ACTION_SENSOR_DATA_EVENT"))
        {
            String eventType = intent.getStringExtra("extra_eventType");
            Sensor sensor = intent.getParcelableExtra("extra_sensor");

            this.handleSensorDataEvent(intent, eventType, sensor);
        }
        else if ("com.lorvidex.micoach.ACTION_SENSOR_READY".equals(action))
        {
            Sensor sensor = intent.getParcelableExtra("extra_sensor");

            this.handleSensorReady(sensor);
        }
        else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
        {
            // A missing state extra yields BluetoothAdapter.ERROR, which the switch below ignores.
            int bluetoothStateActual = intent
                .getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            int bluetoothStatePrevious = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE,
                BluetoothAdapter.ERROR);

            // Only the four adapter states reach a hook, each with the previous state. Example:
            // switching Bluetooth off from on delivers STATE_TURNING_OFF with previous STATE_ON,
            // which calls onBluetoothTurningOff(STATE_ON). Any other value, including ERROR, is
            // dropped without a log.
            switch (bluetoothStateActual)
            {
                case BluetoothAdapter.STATE_ON:
                    this.onBluetoothOn(bluetoothStatePrevious);
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    this.onBluetoothTurningOn(bluetoothStatePrevious);
                    break;
                case BluetoothAdapter.STATE_OFF:
                    this.onBluetoothOff(bluetoothStatePrevious);
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    this.onBluetoothTurningOff(bluetoothStatePrevious);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Compares eventType against each ProvidedService extra in turn, and the first match wins. The
     * payload always comes from "extra_data", but its parcelable type depends on the branch taken.
     * An unmatched event type is dropped silently.
     */
    protected void handleSensorDataEvent(Intent intent, String eventType, Sensor sensor)
    {
        // Location data
        if (eventType.equals(ProvidedService.LOCATION.getExtra()))
        {
            LocationReading data = intent.getParcelableExtra("extra_data");

            this.receivedLocation(sensor, data);
        }
        // Heart Rate Data
        else if (eventType.equals(ProvidedService.HEART_RATE.getExtra()))
        {
            HeartRateData data = intent.getParcelableExtra("extra_data");

            this.receivedHeartRate(sensor, data);
        }
        else if (eventType.equals(ProvidedService.WRIST_STRIDE.getExtra()))
        {
            WristData data = intent.getParcelableExtra("extra_data");

            this.receivedWristData(sensor, data);
        }
        // Stride data
        else if (eventType.equals(ProvidedService.STRIDE.getExtra()))
        {
            StrideData data = intent.getParcelableExtra("extra_data");

            this.receivedStride(sensor, data);
        }
        else if (eventType.equals(ProvidedService.PEDOMETER_ACTIVITY.getExtra()))
        {
            PedometerData data = intent.getParcelableExtra("extra_data");

            this.receivedPedometerActivity(sensor, data);
        }
        // Battery data
        else if (eventType.equals(ProvidedService.BATTERY.getExtra()))
        {
            BatteryData data = intent.getParcelableExtra("extra_data");

            this.receivedBattery(sensor, data);
        }
        // Supported services data
        else if (eventType.equals(ProvidedService.DISCOVERY.getExtra()))
        {
            SupportedServicesData data = intent.getParcelableExtra("extra_data");

            this.receivedServices(sensor, data);
        }
        // CUT data
        else if (eventType.equals(ProvidedService.CUT.getExtra()))
        {
            CutEvent data = intent.getParcelableExtra("extra_data");

            this.receivedCut(sensor, data);
        }
        // Device info data
        else if (eventType.equals(ProvidedService.DEVICE_INFO.getExtra()))
        {
            DeviceInfoData data = intent.getParcelableExtra("extra_data");

            this.receivedDeviceInfo(sensor, data);
        }
        // Jump data
        else if (eventType.equals(ProvidedService.JUMP.getExtra()))
        {
            JumpEvent data = intent.getParcelableExtra("extra_data");

            this.receivedJump(sensor, data);
        }
        // Reaction time data
        else if (eventType.equals(ProvidedService.REACTION.getExtra()))
        {
            ReactionTimeEvent data = intent.getParcelableExtra("extra_data");

            this.receivedReaction(sensor, data);
        }
        // List of all sessions on device(batelli)
        else if (eventType.equals(ProvidedService.SESSION_LIST.getExtra()))
        {
            // Session list and session transfer payloads go to the hooks as plain Parcelable, so
            // the receiving subclass must know their concrete type.
            Parcelable data = intent.getParcelableExtra("extra_data");

            this.receivedSessionList(sensor, data);
        }
        // Session data
        else if (eventType.equals(ProvidedService.SESSION_TRANSFER.getExtra()))
        {
            Parcelable data = intent.getParcelableExtra("extra_data");

            this.receivedSessionTransfer(sensor, data);
        }
        // Shuttle data
        else if (eventType.equals(ProvidedService.SHUTTLE.getExtra()))
        {
            ShuttleEvent data = intent.getParcelableExtra("extra_data");

            this.receivedShuttle(sensor, data);
        }
        // Batelli device pairing finished
        else if (eventType.equals(ProvidedService.PAIRING.getExtra()))
        {
            BatelliData data = intent.getParcelableExtra("extra_data");

            this.onBatelliPairFinished(sensor, data);
        }
        // Batelli user config upload finished
        else if (eventType.equals(ProvidedService.BATELLI_UPLOAD_USER_CONFIG.getExtra()))
        {
            BatelliData data = intent.getParcelableExtra("extra_data");

            this.onUserConfigUploadFinished(sensor, data);
        }
        // Batelli workout details upload finished
        else if (eventType.equals(ProvidedService.BATELLI_UPLOAD_WORKOUT.getExtra()))
        {
            BatelliData data = intent.getParcelableExtra("extra_data");

            this.onWorkoutUploadFinished(sensor, data);
        }
        // Batelli workout download finished
        else if (eventType.equals(ProvidedService.BATELLI_SESSION_DOWNLOAD.getExtra()))
        {
            BatelliSessionData data = intent.getParcelableExtra("extra_data");

            this.onWorkoutDownloadFinished(sensor, data);
        }
        // Batelli device sync progress change event
        else if (eventType.equals(ProvidedService.BATELLI_SYNC_PROGRESS_CHANGE.getExtra()))
        {
            BatelliProgressData data = intent.getParcelableExtra("extra_data");

            this.onBatelliSyncProgressChanged(sensor, data);
        }
        // Batelli dual mode event
        else if (eventType.equals(ProvidedService.BATELLI_DUAL_MODE_EVENT.getExtra()))
        {
            BatelliEventData data = intent.getParcelableExtra("extra_data");

            // An UPDATE_METRICS command must carry a BatelliStatisticsEventData, because the
            // payload is cast to that type and passed on whole. Any other command sends only the
            // command to onBatelliDualModeEvent, and the rest of the payload is not forwarded.
            if (data.getCommand() == BatelliDualModeEvent.UPDATE_METRICS)
            {
                this.onBatelliEventDataReceived(sensor, (BatelliStatisticsEventData) data);
            }
            else
            {
                this.onBatelliDualModeEvent(sensor, data.getCommand());
            }

        }
        // Batelli all sessions deleted event
        else if (eventType.equals(ProvidedService.BATELLI_SESSION_DELETE_FINISHED.getExtra()))
        {
            BatelliData data = intent.getParcelableExtra("extra_data");

            this.onAllSessionsDeletedFromDevice(sensor, data);
        }
        // Device firmware update finished
        else if (eventType.equals(ProvidedService.FIRMWARE_UPDATE.getExtra()))
        {
            BatelliData data = intent.getParcelableExtra("extra_data");

            this.onFirmwareUpdateFinished(sensor, data);
        }

    }

    /**
     * With a sensor present, eventType picks one of eight hooks, and unknown types are ignored.
     * With a null sensor only SENSOR_ERROR is forwarded, carrying that null sensor; every other
     * type is logged as a warning and dropped.
     */
    protected void handleSensorEvent(String eventType, Sensor sensor, Intent intent)
    {
        if (sensor != null)
        {
            if (eventType.equals(SensorServiceEvent.SENSOR_FOUND.getExtra()))
            {
                this.sensorFound(sensor);
            }
            else if (eventType.equals(SensorServiceEvent.SENSOR_STARTED.getExtra()))
            {
                this.sensorStarted(sensor);
            }
            else if (eventType.equals(SensorServiceEvent.SENSOR_LOST.getExtra()))
            {
                this.sensorLost(sensor);
            }
            else if (eventType.equals(SensorServiceEvent.SENSOR_NOT_FOUND.getExtra()))
            {
                // Reached only when the intent still carries a sensor, even though the hook takes
                // none; a SENSOR_NOT_FOUND without a sensor ends in the warning branch below.
                this.sensorNotFound();
            }
            else if (eventType.equals(SensorServiceEvent.SENSOR_STOPPED.getExtra()))
            {
                this.sensorStopped(sensor);
            }
            else if (eventType.equals(SensorServiceEvent.SENSOR_FIRMWARE_NOT_MATCH.getExtra()))
            {
                this.sensorFirmwareNotMatch(sensor);
            }
            else if (eventType.equals(SensorServiceEvent.SENSOR_ERROR.getExtra()))
            {
                // The error payload is read from "extra_error", not "extra_data", and is null if
                // that extra is absent.
                ErrorData error = intent.getParcelableExtra("extra_error");
                this.sensorError(sensor, error);
            }
            else if (eventType.equals(SensorServiceEvent.SENSOR_REBOOT.getExtra()))
            {
                this.sensorReboot(sensor);
            }
        }
        else
        {
            if (eventType.equals(SensorServiceEvent.SENSOR_ERROR.getExtra()))
            {
                ErrorData error = intent.getParcelableExtra("extra_error");
                // Passes a null sensor, so sensorError overrides must accept null.
                this.sensorError(sensor, error);
            }
            else
            {
                logger.warn("Unable to handle sensor event {}. Sensor is null.", eventType);
            }
        }
    }

    /**
     * Unknown service event types are ignored without logging. Only SERVICE_ERROR reads an extra
     * beyond the service id.
     */
    protected void handleServiceEvent(String eventType, int serviceId, Intent intent)
    {
        if (eventType.equals(SensorServiceEvent.SERVICE_STARTED.getExtra()))
        {
            this.serviceStarted(serviceId);
        }
        else if (eventType.equals(SensorServiceEvent.SERVICE_STOPPED.getExtra()))
        {
            this.serviceStopped(serviceId);
        }
        else if (eventType.equals(SensorServiceEvent.SERVICE_SEARCHING_STARTED.getExtra()))
        {
            this.searchingStarted(serviceId);
        }
        else if (eventType.equals(SensorServiceEvent.SERVICE_SEARCHING_FINISHED.getExtra()))
        {
            this.searchingStopped(serviceId);
        }
        else if (eventType.equals(SensorServiceEvent.SERVICE_ERROR.getExtra()))
        {
            ErrorData error = intent.getParcelableExtra("extra_error");
            this.serviceError(serviceId, error);
        }
    }

    @Override
    public void sensorStarted(Sensor sensor)
    {
        // override in subclasses
    }

    @Override
    public void sensorLost(Sensor sensor)
    {
        // override in subclasses
    }

    @Override
    public void sensorStopped(Sensor sensor)
    {
        // override in subclasses
    }

    @Override
    public void serviceStarted(int serviceId)
    {
        // override in subclasses
    }

    @Override
    public void searchingStarted(int serviceId)
    {
        // override in subclasses
    }

    @Override
    public void sensorFound(Sensor sensor)
    {
        // override in subclasses
    }

    @Override
    public void sensorReboot(Sensor sensor)
    {
        // override in subclasses
    }


    @Override
    public void searchingStopped(int serviceId)
    {
        // override in subclasses
    }

    @Override
    public void serviceStopped(int serviceId)
    {
        // override in subclasses
    }

    @Override
    public void receivedStride(Sensor sensor, StrideData data)
    {
        // override in subclasses
    }

    @Override
    public void receivedWristData(Sensor sensor, WristData data)
    {
        // override in subclasses
    }

    /**
     *
     * @param sensor sensor
     * @param data pedometerData
     */
    protected void receivedPedometerActivity(Sensor sensor, final PedometerData data)
    {
        // override in subclasses
    }

    @Override
    public void receivedLocation(Sensor sensor, LocationReading data)
    {
        // override in subclasses
    }

    @Override
    public void receivedHeartRate(Sensor sensor, HeartRateData data)
    {
        // override in subclasses
    }

    @Override
    public void receivedServices(Sensor sensor, SupportedServicesData data)
    {
        // override in subclasses
    }

    @Override
    public void receivedBattery(Sensor sensor, BatteryData data)
    {
        // override in subclasses
    }

    @Override
    public void receivedCut(Sensor sensor, CutEvent data)
    {
        // override in subclasses
    }

    @Override
    public void receivedDeviceInfo(Sensor sensor, DeviceInfoData data)
    {
        // override in subclasses
    }

    @Override
    public void receivedJump(Sensor sensor, JumpEvent data)
    {
        // override in subclasses
    }

    @Override
    public void receivedReaction(Sensor sensor, ReactionTimeEvent data)
    {
        // override in subclasses
    }

    @Override
    public void receivedSessionList(Sensor sensor, Parcelable data)
    {
        // override in subclasses

    }

    @Override
    public void receivedSessionTransfer(Sensor sensor, Parcelable data)
    {
        // override in subclasses
    }

    @Override
    public void receivedShuttle(Sensor sensor, ShuttleEvent data)
    {
        // override in subclasses
    }

    @Override
    public void onBatelliPairFinished(Sensor sensor, BatelliData data)
    {
        // override in subclasses
    }

    @Override
    public void onUserConfigUploadFinished(Sensor sensor, BatelliData data)
    {
        // override in subclasses
    }

    @Override
    public void onWorkoutUploadFinished(Sensor sensor, BatelliData data)
    {
        // override in subclasses
    }

    @Override
    public void onBatelliSyncProgressChanged(Sensor sensor, BatelliProgressData data)
    {
        // override in subclasses
    }

    @Override
    public void onWorkoutDownloadFinished(Sensor sensor, BatelliSessionData workoutSessionId)
    {
        // override in subclasses
    }

    /**
     * Receives every dual mode command except UPDATE_METRICS, which goes to
     * onBatelliEventDataReceived instead.
     */
    @Override
    public void onBatelliDualModeEvent(Sensor sensor, BatelliDualModeEvent dualModeCommand)
    {
        // override in subclasses
    }

    @Override
    public void onAllSessionsDeletedFromDevice(Sensor sensor, BatelliData data)
    {
        // override in subclasses
    }

    @Override
    public void onFirmwareUpdateFinished(Sensor sensor, BatelliData data)
    {
        // override in subclasses
    }

    /**
     * Called only for the UPDATE_METRICS dual mode command.
     */
    @Override
    public void onBatelliEventDataReceived(Sensor sensor, BatelliStatisticsEventData event)
    {
        // override in subclasses
    }

    @Override
    public void sensorNotFound()
    {
        // override in subclasses
    }

    /**
     * The sensor argument may be null when the error came without a sensor extra.
     */
    @Override
    public void sensorError(Sensor sensor, ErrorData data)
    {
        // override in subclasses
    }

    @Override
    public void serviceError(int serviceId, ErrorData error)
    {
        // override in subclasses
    }

    /**
     * For each of the four Bluetooth hooks, the argument is the previous adapter state, or
     * BluetoothAdapter.ERROR when the broadcast lacks that extra.
     */
    @Override
    public void onBluetoothTurningOn(int bluetoothStatePrevious)
    {
        // override in subclasses
    }

    @Override
    public void onBluetoothOn(int bluetoothStatePrevious)
    {
        // override in subclasses
    }

    @Override
    public void onBluetoothTurningOff(int bluetoothStatePrevious)
    {
        // override in subclasses
    }

    @Override
    public void onBluetoothOff(int bluetoothStatePrevious)
    {
        // override in subclasses
    }

    /**
     * Not part of SensorServiceInterface. It runs only for the sensor ready action, which the
     * default filter from createIntentFilter does not include.
     */
    public void handleSensorReady(Sensor sensor)
    {
        // override in subclasses
    }

    @Override
    public void sensorFirmwareNotMatch(Sensor sensor)
    {
        // override in subclasses
    }

    /**
     * Regiseter for receiving all <code>SensorServicesEvent</code>'s. Broadcasting is done with priority
     * <code>PRIORITY_LOW</code> and default handler.
     * 
     * @param context Context
     */
    public void registerForAllEvent(Context context)
    {
        // Injection must run before getHandler, because the handler provider field is only filled
        // by inject; without it the default handler would always be null.
        this.inject(context);
        this.registerForAllEvent(context, this.getHandler());
    }

    /**
     * Regiseter for receiving all <code>SensorServicesEvent</code>'s. Broadcasting is done with priority
     * <code>PRIORITY_LOW</code>.
     * 
     * @param context Context
     */
    public void registerForAllEvent(Context context, Handler scheduler)
    {
        // Injects before getPermission for the same reason, then registers with PRIORITY_LOW.
        this.inject(context);
        this.registerForAllEvent(context, PRIORITY_LOW, this.getPermission(), scheduler);
    }

    /**
     * Regiseter for receiving all <code>SensorServicesEvent</code>'s.
     * 
     * @param context Context
     * @param priority int
     */
    public void registerForAllEvent(Context context, int priority)
    {
        // Uses the caller's priority but the injected default permission and handler, each
        // possibly null.
        this.inject(context);
        this.registerForAllEvent(context, priority, this.getPermission(), this.getHandler());
    }

    /**
     * Regiseter for receiving all <code>SensorServicesEvent</code>'s. For explanation of
     * <code>priority, broadcastPermission</code> and <code>handler</code> please read
     * <code>Context.registerReceiver()</code>.
     * 
     * @param context Context
     * @param priority int
     * @param broadcastPermission String
     * @param handler Handler
     */
    public void registerForAllEvent(Context context, int priority, String broadcastPermission, Handler handler)
    {
        this.inject(context);

        // Registers only when receiverContext is null, so a repeat call while registered does
        // nothing, and its priority, permission and handler are ignored. Calling unregister first
        // allows registering again.
        if (this.receiverContext == null)
        {
            logger.info("Registred receiver {}.", this.getClass().getName());

            // The filter covers service, sensor and sensor data events plus Bluetooth state
            // changes.
            IntentFilter filter = createIntentFilter(priority);

            this.registerForFilteredEvents(context, filter, broadcastPermission, handler);
        }
    }

    /**
     * The priority only orders this receiver against others for ordered broadcasts. PRIORITY_HIGH
     * and PRIORITY_LOW (999 and -999) lie inside Android's allowed range.
     */
    private IntentFilter createIntentFilter(int priority)
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorvidex.micoach.ACTION_SERVICE_EVENT");
        intentFilter.addAction("com.lorvidex.micoach.ACTION_SENSOR_EVENT");
        intentFilter.addAction("com.lorvidex.micoach.ACTION_SENSOR_DATA_EVENT");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.setPriority(priority);
        return intentFilter;
    }

    /**
     * Regiseter for receiving filtered <code>SensorServicesEvent</code>'s. Broadcasting is done with handler specified
     * by <code>DEFAULT_HANDLER_PROVIDER_NAME</code> and <code>DEFAULT_PERMISSION_PROVIDER_NAME</code>.
     * 
     * @param context Context
     * @param filter IntentFilter
     */
    public void registerForFilteredEvents(Context context, IntentFilter filter)
    {
        // Applies the injected default permission and handler to a caller-built filter, which may
        // include the sensor ready action.
        this.inject(context);
        this.registerForFilteredEvents(context, filter, this.getPermission(), this.getHandler());
    }

    /**
     * Regiseter for receiving filtered <code>SensorServicesEvent</code>'s. For explanation of <code>permission</code>
     * and <code>handler</code> please read <code>Context.registerReceiver()</code>.
     * 
     * @param context Context
     * @param permission String
     * @param handler Handler
     */
    public synchronized void registerForFilteredEvents(Context context, IntentFilter filter, String permission,
        Handler handler)
    {
        // Synchronized with unregister on this instance, so the stored context and the
        // registration change together. Unlike registerForAllEvent, there is no already-registered
        // check: a second call registers again and overwrites receiverContext.
        this.inject(context);

        this.receiverContext = context;

        // Registered on the given context, not the application context, so unregister must be
        // called on that same context, which it does through receiverContext.
        context.registerReceiver(this, filter, permission, handler);
    }

    /**
     * Unregister this receiver.
     */
    public synchronized void unregister()
    {
        // Unregistering when not registered does nothing; clearing the field afterward re-enables
        // registerForAllEvent.
        if (this.receiverContext != null)
        {
            logger.info("Unregistred receiver {}.", this.getClass().getName());
            this.receiverContext.unregisterReceiver(this);
            this.receiverContext = null;
        }
    }

    /**
     * Do default handler
     * 
     * @return Handler
     */
    private Handler getHandler()
    {
        // Returns null when no handler binding was injected; registerReceiver then delivers on the
        // main thread.
        Handler result = null;

        if (this.defaultHandlerProvider != null)
        {
            result = this.defaultHandlerProvider.get();
        }

        return result;
    }

    /**
     * Do default permission
     * 
     * @return String
     */
    private String getPermission()
    {
        // Returns null when no permission binding was injected, and any sender may then reach this
        // receiver.
        String result = null;

        if (this.defaultPermissionProvider != null)
        {
            result = this.defaultPermissionProvider.get();
        }

        return result;
    }

    /**
     * Get registered context.
     * 
     * @return Context
     */
    public Context getReceiverContext()
    {
        // Null when the receiver is not registered, or after unregister.
        return this.receiverContext;
    }

    /**
     * Looks up the base injector of the Application that owns the context, which requires
     * getApplicationContext to return an Application.
     */
    private void inject(Context context)
    {
        if (!this.injected)
        {
            // The flag is set before injecting, so a failed injection is not retried by later
            // register calls.
            this.injected = true;

            Injector injector = RoboGuice.getBaseApplicationInjector((Application) context.getApplicationContext());
            ContextScope scope = injector.getInstance(ContextScope.class);

            // Entering the ContextScope for the application context lets context-scoped bindings
            // resolve during injectMembers. The finally block exits the scope even if injection
            // throws, so it is never left open.
            scope.enter(context.getApplicationContext());
            try
            {
                injector.injectMembers(this);
            }
            finally
            {
                scope.exit(context.getApplicationContext());
            }
        }

    }

}
