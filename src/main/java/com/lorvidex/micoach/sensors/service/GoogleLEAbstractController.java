package com.lorvidex.micoach.sensors.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorEvent;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTask;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskFactory;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskQueue;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorUtils;
import com.lorvidex.micoach.sensors.btle.BluetoothLEServiceAndChar;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.sensor.controller.AbstractSensorController;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutor;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutorFactory;
import com.lorvidex.micoach.utils.LogUtils;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.CustomRequest;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.CustomResponse;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bluetooth LE GATT client top-level controller
 */
public abstract class GoogleLEAbstractController extends AbstractSensorController implements GoogleLESensorEventCallback,
        GoogleLEControllerContext {

    /** The log. */
    private static final Logger LOG = LoggerFactory.getLogger(GoogleLEAbstractController.class.getSimpleName());

    // Events expecting response from GATT server
    private static final Set<BluetoothLESensorEvent> AcknowledgedEvents = EnumSet.of(

    BluetoothLESensorEvent.CONNECT_DEVICE,

    BluetoothLESensorEvent.DISCONNECT_DEVICE, BluetoothLESensorEvent.READ_CHARVALUE,
            BluetoothLESensorEvent.WRITE_CHARVALUE, BluetoothLESensorEvent.READ_CHARDESC,
            BluetoothLESensorEvent.WRITE_CHARDESC, BluetoothLESensorEvent.CHANGE_CHARVALUE,

            BluetoothLESensorEvent.UPDATE_SERVICES);

    /**
     * Event types that wait at the head of the queue for a matching response from the GATT server.
     * Registering and deregistering notifications are not among them, so they are removed as soon
     * as they are sent.
     */
    private Context context;

    // Used to report data back to SensorService
    private SensorServiceBroadcaster broadcaster;

    // Access to GATT client
    private BluetoothGatt gattClient;
    private BluetoothGattCallback gattCallback;
    private GoogleLESensorEventReceiver receiver;

    // Related sensor
    private Sensor sensor;
    private ProvidedService providedService;
    private UUID profileUuid;

    // Task's queue/sequence to be executed and related tasks executor
    private BluetoothLESensorTaskQueue taskQueue;
    private GoogleLETaskExecutor executingTask;

    // for X-Cell
    private boolean waitingForACK;
    private boolean sensorConnected;
    private boolean xCell;

    private Handler handler;

    // service adapter
    private BluetoothAdapter bluetoothAdapter;

    // Factories
    private GoogleLETaskExecutorFactory executorFactory;
    private BluetoothLESensorTaskFactory taskFactory;

    private boolean stopping;

    public GoogleLEAbstractController(
            Context context,
            Sensor sensor,
            UUID profileUUID,
            ProvidedService providedService,
            BluetoothAdapter adapter,
            SensorServiceBroadcaster broadcaster,
            GoogleLESensorEventReceiver eventReceiver,
            GoogleLEGattCallback callback,
            BluetoothLESensorTaskFactory taskFactory,
            BluetoothLESensorTaskQueue queue,
            GoogleLETaskExecutorFactory executorFactory) {
        this.profileUuid = profileUUID;
        this.setSensor(sensor);
        this.setProvidedService(providedService);
        this.setContext(context);
        this.setBluetoothAdapter(adapter);
        this.setBroadcaster(broadcaster);
        this.receiver = eventReceiver;
        this.setGATTCallback(callback);
        this.setTaskFactory(taskFactory);
        this.setTaskQueue(queue);
        this.setExecutorFactory(executorFactory);
        // A Handler created with no arguments binds to the looper of the constructing thread. That
        // thread must have a looper, and event callbacks are delivered on it.
        this.setHandler(new Handler());
        // Events can arrive from this point on, so every field they rely on is set above this
        // line.
        this.receiver.register(this.getContext(), this, this.getHandler());
        this.setSensorConnected(false);
        this.stopping = false;
        // The X-Cell mode is on only when the sensor provides both session transfer and jump.
        setXCell(sensor.getProvidedServices().contains(ProvidedService.SESSION_TRANSFER)
                && sensor.getProvidedServices().contains(ProvidedService.JUMP));
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public SensorServiceBroadcaster getBroadcaster() {
        return this.broadcaster;
    }

    @Override
    public void setBroadcaster(SensorServiceBroadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    @Override
    public BluetoothAdapter getBluetoothAdapter() {
        return this.bluetoothAdapter;
    }

    @Override
    public void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter) {
        this.bluetoothAdapter = bluetoothAdapter;
    }

    @Override
    public Sensor getSensor() {
        return this.sensor;
    }

    @Override
    public void setSensor(Sensor sensor) {
        this.sensor = sensor;
    }

    @Override
    public ProvidedService getProvidedService() {
        return this.providedService;
    }

    @Override
    public void setProvidedService(ProvidedService providedService) {
        this.providedService = providedService;
    }

    @Override
    public BluetoothGatt getGATTClient() {
        return this.gattClient;
    }

    @Override
    public void setGATTClient(BluetoothGatt gatt) {
        // A null client is rejected here. Closing the client is the only way this field becomes
        // null again.
        if (gatt == null) {
            throw new IllegalArgumentException("null not expected");
        }
        this.gattClient = gatt;
    }

    @Override
    public BluetoothGattCallback getGATTCallback() {
        return this.gattCallback;
    }

    @Override
    public void setGATTCallback(BluetoothGattCallback callback) {
        this.gattCallback = callback;
    }

    @Override
    public void closeGATTClient() {
        try {
            // Disconnect comes before close. Any exception, including one caused by the client
            // being null, is only logged, so the references below are always cleared.
            this.gattClient.disconnect();
            this.gattClient.close();
        } catch (Exception e) {
            if (e != null && e.getMessage() != null) {
                LOG.error(e.getMessage());
            }
        }

        this.gattClient = null;
        this.gattCallback = null;
    }

    @Override
    public Handler getHandler() {
        return this.handler;
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public GoogleLETaskExecutorFactory getExecutorFactory() {
        return this.executorFactory;
    }

    @Override
    public void setExecutorFactory(GoogleLETaskExecutorFactory executorFactory) {
        this.executorFactory = executorFactory;
    }

    @Override
    public GoogleLETaskExecutor getExecutingTask() {
        return this.executingTask;
    }

    @Override
    public void setExecutingTask(GoogleLETaskExecutor executor) {
        this.executingTask = executor;
    }

    @Override
    public BluetoothLESensorTaskFactory getTaskFactory() {
        return this.taskFactory;
    }

    @Override
    public void setTaskFactory(BluetoothLESensorTaskFactory factory) {
        this.taskFactory = factory;
    }

    @Override
    public BluetoothLESensorTaskQueue getTaskQueue() {
        return this.taskQueue;
    }

    @Override
    public void setTaskQueue(BluetoothLESensorTaskQueue queue) {
        this.taskQueue = queue;
    }

    @Override
    public boolean isWaitingForACK() {
        return this.waitingForACK;
    }

    @Override
    public void setWaitingForACK(boolean waitingForACK) {
        this.waitingForACK = waitingForACK;
    }

    @Override
    public boolean isSensorConnected() {
        return this.sensorConnected;
    }

    @Override
    public void setSensorConnected(boolean connected) {
        this.sensorConnected = connected;
    }

    @Override
    public boolean isXCell() {
        return this.xCell;
    }

    @Override
    public void setXCell(boolean enabled) {
        this.xCell = enabled;
    }

    @Override
    public abstract void sendData(ProvidedService service, Parcelable p);

    @Override
    public abstract void startServices();

    @Override
    public abstract void stopServices(boolean forced);

    @Override
    public void onSensorEventReceived(BluetoothLESensorEvent event, String addr, String profile, String charUuid,
            Object value) {
        // Check it is expected or not
        if (this.isExpected(event, addr, profile, charUuid, value)) {
            LOG.info("Got {} from {} is expected", this.eventToString(event, charUuid, value), addr);

            // Cancelling current task
            if (this.executingTask != null) {
                LOG.debug("Canceling {}", this.executingTask.getClass().getSimpleName());
                this.executingTask.cancel();
            }

            // Notify handlers
            switch (event) {
            case CONNECT_DEVICE:
                // The connected flag is set before the handler runs, so the next task it starts is
                // not rerouted through a new connect.
                this.setSensorConnected(true);
                this.onConnectDevice();
                break;
            case DISCONNECT_DEVICE:
                this.onDisconnectDevice();
                break;
            case UPDATE_SERVICES:
                this.onUpdateServices();
                break;
            case READ_CHARVALUE:
                // For read and change events, the value must be a byte array, or this cast throws.
                this.onReadCharValue(charUuid, (byte[])value);
                break;
            case READ_CHARDESC:
                this.onReadCharDesc(charUuid, (byte[])value);
                break;
            case CHANGE_CHARVALUE:
                LOG.info(
                        "*** IN {} {}",
                        BluetoothLESensorUtils.uuidToString16(BluetoothLEServiceAndChar.fromUUID128(charUuid).uuid()),
                        LogUtils.toHexString((byte[])value));
                this.onChangeCharValue(charUuid, (byte[])value);
                break;
            case WRITE_CHARVALUE:
                this.onWriteCharValue(charUuid);
                break;
            case WRITE_CHARDESC:
                this.onWriteCharDesc(charUuid);
                break;
            default:
                break;
            }
        } else if (!event.equals(BluetoothLESensorEvent.DISCONNECT_DEVICE)) {
            this.onUnexpectedResponse(addr, event, charUuid, value);
        } else {
            this.onUnexpectedDisconnectDevice();
        }
    }

    /**
     * @param event
     *            event
     * @param addr
     *            address
     * @param profile
     *            profile
     * @param charUuid
     *            characteristic UUID
     * @param value
     *            value
     * @return true if it is expected
     */
    protected boolean isExpected(BluetoothLESensorEvent event, String addr, String profile, String charUuid,
            Object value) {
        boolean expected = false;

        // Check it is expected address, profile and sensor response
        if (this.isSensorAndProfileExpected(addr, profile, this.sensor) && this.taskQueue.hasNext()) {
            // The head of the queue is passed as the "next" task and the one after it as the
            // "after next" task, so the names shift by one position when they reach
            // isResponseExpected. A response can only be expected while the queue holds at least
            // one task.
            BluetoothLESensorTask lastTask = this.taskQueue.getNext();
            BluetoothLESensorTask nextTask = this.taskQueue.getAfterNext();
            BluetoothLESensorTask prevTask = this.taskQueue.getPrev();

            // Check simple and conditional responses
            expected = this.isResponseExpected(event, charUuid, prevTask, lastTask, nextTask);
        }

        return expected;
    }

    /**
     * @param addr
     *            address
     * @param profile
     *            profile
     * @param sensor
     *            sensor
     * @return true if sensor and profile are expected
     */
    private boolean isSensorAndProfileExpected(String addr, String profile, Sensor sensor) {
        return this.isSensorExpected(addr, sensor) && this.isProfileExpected(profile);
    }

    /**
     * @param addr
     *            address
     * @param sensor
     *            sensor
     * @return true if the address is expected
     */
    private boolean isSensorExpected(String addr, Sensor sensor) {
        return addr.equalsIgnoreCase(sensor.getAddress());
    }

    /**
     * @param profile
     *            profile
     * @return true if the profile is expected
     */
    private boolean isProfileExpected(String profile) {
        return profile.equalsIgnoreCase(this.profileUuid.toString());
    }

    /**
     * @param event
     *            event
     * @param charUuid
     *            charUUID to be matching
     * @param previousTask
     *            previous task
     * @param nextTask
     *            next task
     * @param afterNextTask
     *            the task subsequent to the nextTask
     * @return true if the response was expected
     */
    private boolean isResponseExpected(BluetoothLESensorEvent event, String charUuid,
            BluetoothLESensorTask previousTask, BluetoothLESensorTask nextTask, BluetoothLESensorTask afterNextTask) {

        return this.isSimpleEventExpected(event, charUuid, nextTask)
                || this.isCombinedEventExpected(event, charUuid, previousTask, nextTask, afterNextTask);
    }

    /**
     * @param task
     *            task
     * @return true if it's ChangeCharValue or wait for ack
     */
    private boolean isChangeOrACK(BluetoothLESensorTask task) {
        return task.isWaitForAck() || task.isEvent(BluetoothLESensorEvent.CHANGE_CHARVALUE);
    }

    /**
     * @param event
     *            event name
     * @param charUuid
     *            characteristic uuid
     * @param nextTask
     *            next task
     * @return {@code true} if the event is as expected; {@code false}
     *         otherwise.
     */
    private boolean isSimpleEventExpected(BluetoothLESensorEvent event, String charUuid, BluetoothLESensorTask nextTask) {
        boolean result = nextTask.isEvent(event) && this.isSimpleEventCharExpected(charUuid, nextTask);

        if (result) {
            LOG.debug("Simple event is expected");
        }

        return result;
    }

    /**
     * @param charUuid
     *            characteristic uuid
     * @param nextTask
     *            next task
     * @return true if the simple event's characteristic id expected
     */
    private boolean isSimpleEventCharExpected(String charUuid, BluetoothLESensorTask nextTask) {
        // If both UUIDs are present, they are compared without regard to case against the task's
        // 128-bit form. If both are null, that counts as a match. If only one of them is null, it
        // never matches.
        return ((charUuid != null) && (nextTask.getCharUUID() != null)) ? charUuid
                .equalsIgnoreCase(nextTask.getCharUUID().uuid128())
                : (charUuid == null && nextTask.getCharUUID() == null);
    }

    /**
     * @param event
     *            event
     * @param charUuid
     *            charUUID
     * @param previousTask
     *            previousTask
     * @param nextTask
     *            next task
     * @param afterNextTask
     *            afterNextTask
     * @return true if it's a combined event
     */
    private boolean isCombinedEventExpected(BluetoothLESensorEvent event, String charUuid,
            BluetoothLESensorTask previousTask, BluetoothLESensorTask nextTask, BluetoothLESensorTask afterNextTask) {
        boolean result = false;

        // This handles the case where a notification overtakes a write response. The head task
        // must be WRITE_CHARVALUE and the task after it CHANGE_CHARVALUE. Only the second task's
        // characteristic is compared with the incoming one.
        if (event.equals(BluetoothLESensorEvent.CHANGE_CHARVALUE) && nextTask != null
                && nextTask.isEvent(BluetoothLESensorEvent.WRITE_CHARVALUE) && afterNextTask != null
                && afterNextTask.isEvent(BluetoothLESensorEvent.CHANGE_CHARVALUE)) {

            // check the char associated
            result = this.isSimpleEventCharExpected(charUuid, afterNextTask);

            if (result) {
                LOG.debug("Combined event expected");

                // This check changes state. When it matches, the queue is reordered so that the
                // change notification, which arrived before the write's response, sits at the
                // head. The write then stays queued for its own response. Calling this method
                // twice for the same event would swap the two tasks back.
                this.reorderTasks();
            }
        }

        return result;
    }

    /**
     * Swaps the first two tasks in the queue
     */
    private void reorderTasks() {
        BluetoothLESensorTask first = this.taskQueue.getNext();
        this.taskQueue.remove();

        BluetoothLESensorTask second = this.taskQueue.getNext();
        this.taskQueue.remove();

        this.taskQueue.addFirst(first);
        this.taskQueue.addFirst(second);

        LOG.info("Tasks in queue reordered: {}", this.taskQueue.toString());
    }

    @Override
    public void executeNextTask() {
        BluetoothLESensorTask task = this.getNextTaskToExecute();

        if (task != null) {
            LOG.debug("Executing next task: {}", task.getEvent());

            GoogleLETaskExecutor executor = null;

            // The second argument passed to each executor differs by task type. Task types not
            // listed here start nothing, while the task stays queued.
            switch (task.getEvent()) {
            case CONNECT_DEVICE:
                executor = this.executorFactory.getConnectionExecutor(this, 1);
                executor.post();
                break;
            case DISCONNECT_DEVICE:
                executor = this.executorFactory.getDisconnectionExecutor(this, 2);
                executor.post();
                break;
            case UPDATE_SERVICES:
                executor = this.executorFactory.getServiceDiscoveryExecutor(this, 2);
                executor.post();
                break;
            case READ_CHARVALUE:
                executor = this.executorFactory.getReadCharValueExecutor(this, 3, task.getCharUUID().uuid());
                executor.post();
                break;
            case READ_CHARDESC:
                executor = this.executorFactory.getReadCharDescExecutor(this, 2, task.getCharUUID().uuid());
                executor.post();
                break;
            case CHANGE_CHARVALUE:
                // do not change value if it's a augmented notification
                if (task.getCharUUID() != BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char) {
                    executor = this.executorFactory.getChangeCharValueExecutor(this, 1, task.getCharUUID().uuid());
                    executor.post();
                }
                break;
            case WRITE_CHARVALUE:
                LOG.info("*** OUT{} {} {}", (task.isWaitForAck() ? "ACK" : ""),
                        BluetoothLESensorUtils.uuidToString16(task.getCharUUID().uuid()),
                        LogUtils.toHexString(task.getToWrite()));

                // let the executor filter for which concrete executor will be
                // used
                executor = this.executorFactory.getWriteCharValueExecutor(this, 3, task.getCharUUID().uuid(),
                        task.getToWrite(), task.isWaitForAck());
                executor.post();
                break;
            case WRITE_CHARDESC:
                executor = this.executorFactory.getWriteCharDescExecutor(this, 2, task.getCharUUID().uuid(),
                        task.getToWrite(), task.isWaitForAck());

                // Descriptor writes are the only tasks posted with a delay. All others are posted
                // straight away.
                executor.postDelayed(20L);
                break;
            case REGISTER_NOTIFICATION:
                executor = this.executorFactory.getNotificaitonExecutor(this, 1, task.getCharUUID().uuid(), true);
                executor.post();
                break;
            case DEREGISTER_NOTIFICATION:
                executor = this.executorFactory.getNotificaitonExecutor(this, 1, task.getCharUUID().uuid(), false);
                executor.post();
                break;
            default:
                break;
            }
        }
    }

    /**
     * @return next task to execute from the queue if allowed
     */
    protected BluetoothLESensorTask getNextTaskToExecute() {
        BluetoothLESensorTask result = null;

        if (this.taskQueue.hasNext()) {
            result = this.taskQueue.getNext();

            // A head task that is not in the "do" state is already waiting for a response, so null
            // is returned and nothing new starts.
            if (result.isDo()) {
                // A disconnect request made while already disconnected does not run. The
                // controller is finished at once, and null is returned, so executeNextTask does
                // nothing.
                if (!this.sensorConnected && result.isEvent(BluetoothLESensorEvent.DISCONNECT_DEVICE)) {
                    result = null;

                    this.finish();
                } else {
                    // When the sensor is not connected, the returned task is a new connect task
                    // that is placed at the head of the queue, followed by a discovery task, ahead
                    // of the task that was asked for, and that task stays queued behind them.
                    if (!this.sensorConnected && !result.isEvent(BluetoothLESensorEvent.CONNECT_DEVICE)) {
                        // if we're not connected, we must first connect before
                        // executing the actual task
                        result = this.taskFactory.getConnDev(true);

                        // also add a service discovery task
                        this.taskQueue.addFirst(this.taskFactory.getDiscServ(true));
                        this.taskQueue.addFirst(result);
                    }

                    // Tasks that expect a response from the GATT server stay at the head of the
                    // queue in the waiting state until isExpected matches them. All other tasks
                    // are removed as soon as they are handed out.
                    if (!AcknowledgedEvents.contains(result.getEvent())) {
                        this.taskQueue.remove();
                    } else {
                        // change task's state to waiting if it is expected
                        result.setWait();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Clearing current queue, tasks and notification
     *
     * @return true if it's waiting for ACK
     */
    protected boolean clearTasks() {
        // check flag for ACK in advance
        boolean isWaitingForACK = this.isNextTaskWaitingForAcknowledgement();

        LOG.warn("Cleaning task queue {} for {}", this.taskQueue, this.sensor);

        // Only the head task is kept, and the running executor is not cancelled, so the response
        // it awaits can still be matched. In every other case the executor is cancelled as well.
        if (isWaitingForACK) {
            // Leave next task for next execution cycle which is awaiting for
            // ACK
            BluetoothLESensorTask nextTask = this.getTaskQueue().getNext();
            this.taskQueue.removeAll();

            if (nextTask != null) {
                LOG.warn("{} is waiting for acknowledgement", nextTask.toString());
                this.taskQueue.add(nextTask);
            }
        } else {
            // In any other case simply reset queue and tasks
            this.taskQueue.removeAll();

            if (this.executingTask != null) {
                this.executingTask.cancel();
            }
        }

        // Return flag to estimate if caller code was waiting for ACK
        return isWaitingForACK;
    }

    /**
     * @return true if there is next task waiting for acknowledgement
     */
    private boolean isNextTaskWaitingForAcknowledgement() {
        boolean isWaitingForACK = false;
        if (this.getTaskQueue().hasNext()) {
            BluetoothLESensorTask nextTask = this.getTaskQueue().getNext();
            // A head task that has left the "do" state and belongs to an acknowledged event is one
            // already sent and awaiting its response. An empty queue counts as not waiting.
            if (!nextTask.isDo() && AcknowledgedEvents.contains(nextTask.getEvent())) {
                isWaitingForACK = true;
            } else {
                isWaitingForACK = false;
            }
        }

        return isWaitingForACK;
    }

    @Override
    public void finish() {
        // Clean activity
        this.profileUuid = null;

        this.setProvidedService(null);

        // The receiver is unregistered first, so no further events reach this controller while it
        // is being torn down. The null check lets finish run a second time without failing.
        if (this.receiver != null) {
            this.receiver.unregister();
        }
        this.clearTasks();

        // If there is no GATT client, the exception this throws is caught inside closeGATTClient.
        // The fields are cleared either way.
        this.closeGATTClient();
        this.receiver = null;

        // Stop processing data
        this.taskQueue.removeAll();

        // cleaning dependencies
        this.setBluetoothAdapter(null);
        this.setContext(null);

        if (this.broadcaster != null) {
            // The stop event must be broadcast before the broadcaster is cleared. A repeated
            // finish skips the broadcast.
            this.broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STOPPED, this.sensor);
        }

        this.setBroadcaster(null);

        // Leave sensor as a this abstract controller's member until last due
        // to all logging in use
        this.setSensor(null);
    }

    /**
     * Triggering next task to execute.
     */
    protected void onConnectDevice() {
        // The connect task is dropped from the head, and the next task is started right away.
        this.taskQueue.remove();
        this.executeNextTask();
    }

    /**
     * Removes the finished task and reports the sensor as started
     */
    protected void onUpdateServices() {
        // After discovery, nothing new is started here. The finished task is removed, and
        // listeners are told the sensor is ready.
        this.taskQueue.remove();

        // notify everyone else that this sensor has finished connecting
        this.broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STARTED, this.sensor);
    }

    /**
     * Making sure things are cleared
     */
    protected void onDisconnectDevice() {
        // The flag is cleared before finish, so later task handling treats the sensor as
        // disconnected.
        this.setSensorConnected(false);
        this.finish();
    }

    @Override
    public void onError(int errCode, String internalDetails) {
        LOG.error(internalDetails);
        // This requires the broadcaster and sensor to still be set, so it must not be called after
        // finish.
        this.broadcaster.broadcastSensorError(SensorServiceEvent.SENSOR_ERROR, this.sensor, new ErrorData(errCode,
                internalDetails));
    }

    /**
     * @param addr
     *            address
     * @param event
     *            event
     * @param charUuid
     *            characteristic uuid
     * @param value
     *            value
     */
    protected void onUnexpectedResponse(String addr, BluetoothLESensorEvent event, String charUuid, Object value) {
        // While stopping, characteristic-change notifications are ignored quietly. Every other
        // unexpected event is still reported with error code 401.
        if (!this.stopping || !event.equals(BluetoothLESensorEvent.CHANGE_CHARVALUE)) {
            String err;
            if (this.taskQueue.hasNext()) {
                err = String.format("Got %s from %s but expected %s from %s", this.eventToString(event, charUuid, value),
                        addr, this.taskQueue.toString(), this.sensor.toString());
            } else {
                err = String.format("Got %s from %s but task queue is empty", this.eventToString(event, charUuid, value),
                        addr);
            }

            this.onError(401, err);
        }
    }

    /**
     * Disconnecting sensor unexpectedly
     */
    protected void onUnexpectedDisconnectDevice() {
        // We have to clean this explicitly here
        this.setSensorConnected(false);

        if (this.executingTask != null) {
            this.executingTask.cancel();
        }

        String err = String.format("Sensor %s disconnected unexpectedly", this.sensor.toString());
        // The error goes out with code 402 while the broadcaster and sensor are still set, because
        // finish clears both.
        this.onError(402, err);

        this.finish();
    }

    /**
     * @param event event
     * @param charUuid characteristic id
     * @param value value
     * @return event representation
     */
    protected String eventToString(BluetoothLESensorEvent event, String charUuid, Object value) {
        // Byte and UUID arrays are printed element by element. Any other value uses its toString.
        return new StringBuilder().append("Event{").append("name=").append(event.name()).append(", char=")
                .append((charUuid == null) ? "null" : BluetoothLESensorUtils.uuidToString16(charUuid)).append(", value=")
                .append((value == null) ? "null"
                // Depending on value type the string representation differs
                  : (value instanceof byte[]) ? Arrays.toString((byte[])value) : (value instanceof UUID[])
                        ? Arrays.toString((UUID[])value) : value.toString()).append("}").toString();
    }

    /**
     * @param request
     *            CustomRequest
     * @return request representation
     */
    protected String requestToString(CustomRequest request) {
        return new StringBuilder().append("Request{").append("command=").append(request.getCommandType().name())
                .append(", action=").append(request.getActionType().name()).append("}").toString();
    }

    /**
     * @param response
     *            CustomResponse
     * @return response representation
     */
    protected String responseToString(CustomResponse response) {
        // This always returns an empty string, whatever the response.
        return new StringBuilder().toString();
    }

    /**
     * Processing a characteristic change
     *
     * @param charUuid
     *            characteristic id
     * @param value
     *            new value
     */
    protected abstract void onChangeCharValue(String charUuid, byte[] value);

    /**
     * Processing a descriptor read
     *
     * @param charUuid
     *            characteristic UUID
     * @param value
     *            descriptor value
     */
    protected abstract void onReadCharDesc(String charUuid, byte[] value);

    /**
     * Processing a characteristic read
     *
     * @param charUuid
     *            characteristic id
     * @param value
     *            characteristic value
     */
    protected abstract void onReadCharValue(String charUuid, byte[] value);

    /**
     * Processing a descriptor write
     *
     * @param charUuid
     *            characteristic id
     */
    protected abstract void onWriteCharDesc(String charUuid);

    /**
     * Processing a characteristic write
     *
     * @param charUuid
     *            characteristic id
     */
    protected abstract void onWriteCharValue(String charUuid);

    /**
     * Marking stopping logic started
     */
    protected void setStopping() {
        // The flag is never reset. Once it is set, it only affects how unexpected notifications
        // are reported.
        this.stopping = true;
    }
}
