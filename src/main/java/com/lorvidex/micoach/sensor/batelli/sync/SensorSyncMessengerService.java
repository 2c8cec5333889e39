/*
 * Runs a Batelli sensor sync as an Android service driven by Messages. Clients bind and send
 * commands through serviceMessenger, and doHandle picks one of three sync strategies or the
 * firmware upgrade helper. While the sensor is unpaired, a sync request starts the sensor and
 * waits. Once SensorConnectionHelper reports it ready, onSensorReady runs the stored strategy with
 * this service as its listener. Strategy and firmware callbacks become Messages for the bound
 * client and the notification messenger. The shared flags isPaired, busy and stopRequested decide
 * whether a stop runs at once or after the sync.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.sensors.btle.dto.BatelliSessionData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.service.RoboService;

public class SensorSyncMessengerService extends RoboService implements SyncMessengerService, SyncEventListener,
        BatelliFirmwareUpgradeHelper.FirmWareUpgradeEventListener, SensorConnectionHelper.SensorConnectionListener {

    /**
     * Call this command and provide {@link #EXTRA_SENSOR} to stop sensor
     */
    public static final String EXTRA_SYNC_COMMAND = "EXTRA_SYNC_COMMAND";

    /**
     * Sensor the sync command applies to
     */
    public static final String EXTRA_SENSOR = "EXTRA_SENSOR";

    private static final Logger LOGGER = LoggerFactory.getLogger(SensorSyncMessengerService.class.getSimpleName());

    private Looper serviceLooper;
    /**
     * Handler on the Sync-looper thread; serviceMessenger wraps it and is the binder that onBind
     * returns to clients.
     */
    private SyncServiceHandler serviceHandler;
    private Messenger serviceMessenger;
    /**
     * Reply-to Messenger of the bound client, set by command 1 and cleared by command 2; progress
     * updates are sent only while it is set.
     */
    private Messenger clientMessenger;

    @Inject
    private BatelliFullSyncStrategy batelliFullSyncStrategy;

    @Inject
    BatelliUserConfigSyncStrategy batelliUserConfigSyncStrategy;

    @Inject
    BatelliWorkoutUploadStrategy batelliWorkoutUploadStrategy;

    @Inject
    private BatelliFirmwareUpgradeHelper batelliFirmwareUpgradeHelper;

    @Inject
    private SensorConnectionHelper sensorConnectionHelper;

    @Inject
    private BatelliDataProvider batelliDataProvider;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    @Inject
    private BatelliSyncNotification batelliSyncNotification;

    @Inject
    private Context context;

    private BatelliSyncStrategy batelliSyncStrategy;

    /**
     * Copy of the latest non-progress message that no client has received yet; command 1 replays
     * it when a client connects.
     */
    private Message lastMessage = null;
    /**
     * Off for background commands 0 and 19 and on for 3 and 15; while it is off,
     * sendMessageToClients sends nothing, not even to the notification.
     */
    private boolean isClienMessagesEnabled;

    private int numberOfDownloadedMessages = 0;

    /**
     * Set when preferences held changes at creation; each client that connects afterwards gets
     * message 20.
     */
    private boolean dirtyOnCreate;

    /**
     * True once the sensor reports ready or a firmware update starts; false again after a stop, a
     * firmware failure or a finished upgrade.
     */
    private boolean isPaired;
    private boolean isFirmwareUpdated;
    /**
     * True from a sync request until the sync finishes or fails or the sensor stops or is not
     * found.
     */
    private boolean busy;
    /**
     * A stop that arrived while busy; onSyncFinished carries it out and clears it.
     */
    private boolean stopRequested;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOGGER.info("onStartCommand()");
        sensorConnectionHelper.setListener(this);
        if (intent.hasExtra(EXTRA_SYNC_COMMAND)) {
            handleStartCommand(intent);
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private void handleStartCommand(Intent intent) {
        // Only command 16 is acted on here; any other value is ignored.
        if (intent.getIntExtra(EXTRA_SYNC_COMMAND, -1) == 16) {
            Sensor sensor = intent.getParcelableExtra(EXTRA_SENSOR);
            handleStopRequest(sensor);
        }
    }

    private void handleStopRequest(Sensor sensor) {
        LOGGER.info("handleStopRequest()");
        // A stop for an unpaired sensor is ignored; while a sync runs, the stop is deferred to
        // onSyncFinished.
        if (isPaired) {
            if (!busy) {
                LOGGER.debug("Stopping sensor {} ", sensor);
                stopSensorByRequest(sensor);
            } else {
                LOGGER.debug("Sensor busy set stopRequested = {}", stopRequested);
                stopRequested = true;
            }
        }
    }

    private void stopSensorByRequest(Sensor sensor) {
        if (batelliSharedPreferencesHelper.isWorkoutListChanged() || batelliSharedPreferencesHelper.isSettingsChanged()) {
            batelliSharedPreferencesHelper.setDirty();
        }

        SensorHelper.stopSensor(context, sensor);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return serviceMessenger.getBinder();
    }

    private void handleSyncRequest(BatelliSyncStrategy batelliSyncStrategy, Sensor sensor,
            ProvidedService providedService) {
        // busy is set first so that a stop request arriving during the sync is deferred.
        busy = true;

        // Stored before the sensor starts, because onSensorReady later runs whichever strategy is
        // stored here.
        this.batelliSyncStrategy = batelliSyncStrategy;
        if (isPaired) {
            startSync(sensor);
        } else {
            sensorConnectionHelper.registerForAllEvent(context);
            SensorHelper.startSensor(context, sensor, providedService);
            LOGGER.info("Presync started");
            Message msg = Message.obtain(null, 5, sensor);
            sendMessageToClients(msg);
        }
    }

    private void startSync(Sensor sensor) {
        // The service passes itself as SyncEventListener, so strategy callbacks come back to the
        // methods below.
        batelliSyncStrategy.sync(sensor, this);
    }

    private void startBatelliFirmwareUpdate(Sensor sensor) {
        batelliFirmwareUpgradeHelper.updateFirmware(sensor, this);
    }

    @Override
    public void onPreSyncStart(Sensor sensor) {
        // do nothing
    }

    @Override
    public void onSyncStarted(Sensor sensor) {
        LOGGER.info("Sync started");
        Message msg = Message.obtain(null, 6, sensor);
        sendMessageToClients(msg);
    }

    @Override
    public void onSyncError(Sensor sensor, ErrorData error) {
        LOGGER.error("Error received during sync");
        LOGGER.debug("Sync error: {}", error.getInternalMessage());
        busy = false;
        Message msg = Message.obtain(null, 7, sensor);
        // arg1 carries the error code to the client.
        msg.arg1 = error.getErrorCode();
        sendMessageToClients(msg);
    }

    @Override
    public void onSyncCancelled(Sensor sensor) {
        LOGGER.info("Sync cancelled");
        Message msg = Message.obtain(null, 8, sensor);
        sendMessageToClients(msg);
    }

    @Override
    public void onSyncFinished(Sensor sensor) {
        LOGGER.info("onSyncFinished()");
        busy = false;
        Message msg;
        // After a firmware upgrade the finish is reported as 18 and the sensor is stopped.
        // Otherwise 9 carries the downloaded session count, for example 3 after downloadFinished
        // reported three sessions.
        if (isFirmwareUpdated) {
            LOGGER.debug("Sync finished after firmware upgrade");
            msg = Message.obtain(null, 18, sensor);
            isFirmwareUpdated = false;
            SensorHelper.stopSensor(context, sensor);
        } else {
            msg = Message.obtain(null, 9, sensor);
            msg.arg1 = numberOfDownloadedMessages;
        }
        sendMessageToClients(msg);
        numberOfDownloadedMessages = 0;

        // A deferred stop runs only while the sensor is still paired; the flag is cleared either
        // way.
        if (stopRequested && isPaired) {
            LOGGER.debug("Stop sensor on sync finish");
            stopSensorByRequest(sensor);
        }
        stopRequested = false;
    }

    @Override
    public void downloadFinished(Sensor sensor, BatelliSessionData sessions) {
        Message msg = Message.obtain(null, 17, sensor);
        numberOfDownloadedMessages = sessions.getNumberOfSessions();
        msg.arg1 = numberOfDownloadedMessages;
        sendMessageToClients(msg);
    }

    @Override
    public void syncProgressUpdated(Sensor sensor, float percentage) {
        if (clientMessenger != null) {
            Message message = Message.obtain(null, 4, sensor);
            // percentage is scaled to whole percent and floored: 0.457 becomes 45.7 and then 45.
            message.arg1 = (int) Math.floor(percentage * 100.0);
            sendMessageToClients(message);
        }
    }

    @Override
    public void onFirmWareUpdateStarted(Sensor sensor) {
        LOGGER.info("Firmware update started");
        // Marked paired so that stop requests during the upgrade are not ignored.
        isPaired = true;
        Message msg = Message.obtain(null, 14, sensor);
        sendMessageToClients(msg);
    }

    @Override
    public void onFirmWareUpdateFailed(Sensor sensor) {
        LOGGER.error("Firmware update failed");
        isPaired = false;
        Message msg = Message.obtain(null, 11, sensor);
        sendMessageToClients(msg);
    }

    @Override
    public void onFirmwareUploadSuccess(Sensor sensor) {
        LOGGER.info("Firmware upload finished successfully");
        // onSyncFinished reads this flag to report 18 and stop the sensor after the sync that
        // follows the upgrade.
        isFirmwareUpdated = true;
        Message msg = Message.obtain(null, 12, sensor);
        sendMessageToClients(msg);
    }

    @Override
    public void onFirmwareUpdateProgress(Sensor sensor, float percentage) {
        Message msg = Message.obtain(null, 21, sensor);
        msg.arg1 = (int) Math.floor(percentage * 100.0);
        sendMessageToClients(msg);
    }

    @Override
    public void onFirmwareUpdateFinished(final Sensor sensor) {
        LOGGER.info("Sensor stopped after upgrade");
        // Cleared so that the sync request below starts the sensor and waits for pairing again.
        isPaired = false;
        // Runs 15000 ms later on the calling thread's Looper. The new firmware version is set on
        // the sensor before the user-config sync starts.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                LOGGER.debug("Start sync after upgrade");
                sensor.setFirmwareVersion(batelliDataProvider.getBatelliFirmwareVersion());
                handleSyncRequest(batelliUserConfigSyncStrategy, sensor, ProvidedService.BATELLI_BACKGROUND_SYNC);
                Message msg = Message.obtain(null, 6, sensor);
                sendMessageToClients(msg);
            }
        }, 15000);

    }

    @Override
    public void sendMessageToClients(Message message) {
        if (isClienMessagesEnabled) {
            if (message.what != 4) {
                // Progress (4) is never kept, so a client that connects later gets the last state
                // change rather than an old percentage.
                lastMessage = Message.obtain(message);
            }
            if (clientMessenger != null) {
                // The client gets its own copy and the original goes to the notification messenger
                // below; once the client has it, nothing is left pending.
                sendToClient(clientMessenger, Message.obtain(message));
                lastMessage = null;
            }

            sendToClient(batelliSyncNotification.getNotificationMessenger(), message);
        }
    }

    private void sendToClient(Messenger messenger, Message message) {
        try {
            LOGGER.debug("Sending message: {}", message);
            messenger.send(message);
        } catch (RemoteException e) {
            // A RemoteException becomes an unchecked IllegalStateException that propagates to the
            // caller.
            throw new IllegalStateException("Unable to send message to the client", e);
        }
    }

    @Override
    public void onCreate() {
        LOGGER.info("Sync service started...");
        super.onCreate();
        // Commands run on this background thread; serviceMessenger delivers them to serviceHandler
        // there.
        HandlerThread handlerThread = new HandlerThread("Sync-looper");
        handlerThread.start();
        serviceLooper = handlerThread.getLooper();
        serviceHandler = new SyncServiceHandler(serviceLooper, this);
        serviceMessenger = new Messenger(serviceHandler);
        // Changes pending at creation are flagged dirty and remembered, so clients can be notified
        // when they connect.
        if (batelliSharedPreferencesHelper.isWorkoutListChanged() || batelliSharedPreferencesHelper.isSettingsChanged()) {
            batelliSharedPreferencesHelper.setDirty();
            dirtyOnCreate = true;
        }

    }

    private void notifyClientAboutDirty() {
        if (clientMessenger != null) {
            Message msg = Message.obtain(null, 20, null);
            sendToClient(clientMessenger, msg);
        }
    }

    @Override
    public void onDestroy() {
        LOGGER.info("Sync service destroyed...");
        super.onDestroy();
        quitLooper();
    }

    @Override
    public void onSensorReady(Sensor sensor) {
        // Only the first ready report starts the sync; repeated reports while paired are ignored.
        if (!isPaired) {
            isPaired = true;
            LOGGER.info("Sensor paired");
            startSync(sensor);
        }

    }

    @Override
    public void onSensorStopped(Sensor sensor) {
        isPaired = false;
        busy = false;
        // Connection events are ignored until the next unpaired sync request registers again.
        sensorConnectionHelper.unregister();
    }

    @Override
    public void onSensorStarted(Sensor sensor) {
        LOGGER.info("Sensor active");
        Message msg = Message.obtain(null, 10, sensor);
        sendMessageToClients(msg);
    }

    @Override
    public boolean doHandle(Message msg) {
        switch (msg.what) {
            case 0:
                // Command 0 runs a background user-config sync with client messages off.
                isClienMessagesEnabled = false;
                handleSyncRequest(batelliUserConfigSyncStrategy, ((Sensor) msg.obj),
                        ProvidedService.BATELLI_BACKGROUND_SYNC);
                break;
            case 1:
                LOGGER.info("Client connected to sync service");
                clientMessenger = msg.replyTo;
                // Replays the message missed while no client was bound, then dismisses the
                // notification.
                if (lastMessage != null && isClienMessagesEnabled) {
                    LOGGER.debug("Sending last message on bind");
                    sendToClient(clientMessenger, lastMessage);
                    batelliSyncNotification.dismissNotification();
                    lastMessage = null;
                }
                if (dirtyOnCreate) {
                    notifyClientAboutDirty();
                }
                break;
            case 2:
                LOGGER.info("Client disconnected from sync service");
                clientMessenger = null;
                // A paired sensor keeps the service running after the client leaves; otherwise it
                // stops itself.
                if (!isPaired) {
                    stopSelf();
                }
                break;
            case 3:
                // Command 3 runs a full sync with client messages on and starts the sensor for
                // BATELLI_SERVICE.
                isClienMessagesEnabled = true;
                handleSyncRequest(batelliFullSyncStrategy, ((Sensor) msg.obj), ProvidedService.BATELLI_SERVICE);
                break;
            case 16:
                // Without an earlier sync request no strategy is set and there is nothing to end.
                if (batelliSyncStrategy != null) {
                    batelliSyncStrategy.endSync((Sensor) msg.obj);
                }
                break;
            case 15:
                isClienMessagesEnabled = true;
                startBatelliFirmwareUpdate((Sensor) msg.obj);
                break;
            case 19:
                // Command 19 runs a background workout upload with client messages off.
                isClienMessagesEnabled = false;
                handleSyncRequest(batelliWorkoutUploadStrategy, (Sensor) msg.obj,
                        ProvidedService.BATELLI_BACKGROUND_SYNC);
                break;
            default:
                throw new IllegalStateException("Not supported command: " + msg.what);
        }
        return false;
    }

    @Override
    public void messageNotHandled(Message msg) {
    }

    @Override
    public void stopService() {
        stopSelf();
    }

    private void quitLooper() {
        // quitSafely, from API 18, still delivers messages already due. Older versions remove
        // pending messages and callbacks before quitting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            serviceLooper.quitSafely();
        } else {
            serviceHandler.removeCallbacksAndMessages(null);
            serviceLooper.quit();
        }
    }

    @Override
    public void onSensorNotFound(Sensor sensor, ErrorData error) {
        busy = false;
        // Pending changes are flagged dirty again and the client gets message 20. onSyncError then
        // sends message 7 with the error code.
        if (batelliSharedPreferencesHelper.isSettingsChanged() || batelliSharedPreferencesHelper.isWorkoutListChanged()) {
            batelliSharedPreferencesHelper.setClean();
            batelliSharedPreferencesHelper.setDirty();
            notifyClientAboutDirty();
        }
        onSyncError(sensor, error);
    }
}
