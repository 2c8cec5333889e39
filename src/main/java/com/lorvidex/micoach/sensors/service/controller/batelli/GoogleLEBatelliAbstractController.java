/*
 * Runs a Bluetooth LE connection to a batelli device by feeding a shared task queue and passing
 * GATT results to a BatelliController, which calls back through the listener and response-handler
 * interfaces this class implements. Construction queues connect and service discovery;
 * startServices then queues reads of firmware version, serial number and battery level, plus
 * notification registration for the characteristics the controller asks for. Once a descriptor
 * write has completed for each registered characteristic, the native controller is started with
 * the sensor's user id, and pairing goes on through onPairFinished, a device-time write and a
 * delayed PAIRING broadcast. Notifications that arrive while a task awaits acknowledgement are
 * held in updateBuffer and replayed in arrival order before newer data. The read and write
 * callbacks remove the head task and then either run the next task or leave the queue idle for the
 * batelli controller's next request.
 */
package com.lorvidex.micoach.sensors.service.controller.batelli;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.controller.BTLECommunicationListener;
import com.lorvidex.micoach.batelli.controller.BatelliController;
import com.lorvidex.micoach.batelli.controller.BatelliResponseHandler;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.sensors.batelli.model.CharacteristicUpdate;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorEvent;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTask;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskFactory;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskQueue;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorUtils;
import com.lorvidex.micoach.sensors.btle.BluetoothLEServiceAndChar;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.BatteryData;
import com.lorvidex.micoach.sensors.btle.dto.DeviceInfoData;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.GoogleLEAbstractController;
import com.lorvidex.micoach.sensors.service.GoogleLEGattCallback;
import com.lorvidex.micoach.sensors.service.GoogleLESensorEventReceiver;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutorFactory;
import com.lorvidex.micoach.sensors.util.GoogleLEControllerUtil;
import com.lorvidex.micoach.sensors.util.SensorContextAwareRunnable;
import com.lorvidex.micoach.utils.LogUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract google controller class for batelli sensors.
 * 
 */
public abstract class GoogleLEBatelliAbstractController extends GoogleLEAbstractController implements BTLECommunicationListener,
    BatelliResponseHandler {

    /** The Constant LOG. */
    private static final Logger LOG = LoggerFactory.getLogger(GoogleLEBatelliAbstractController.class.getSimpleName());

    /** The batelli controller. */
    protected BatelliController batelliController;

    /** The batelli data provider. */
    protected BatelliDataProvider batelliDataProvider;

    /** The time provider. */
    private final TimeProvider timeProvider;

    /** The registered chars. */
    private LinkedList<BluetoothLEServiceAndChar> registeredChars;

    /** The number of registered chars. */
    private int numberOfRegisteredChars;

    /**
     * List where we buffer all characteristic updates we receive from the sensor while waiting for an ACK.
     */
    protected List<CharacteristicUpdate> updateBuffer;

    /** The device info data. It will be broadcasted when both firmware version and serial number are present. */
    private DeviceInfoData deviceInfo;

    /**
     * Instantiates a new google le batelli abstract controller.
     * 
     * @param context
     *            the context
     * @param sensor
     *            the sensor
     * @param serviceUuid
     *            the service uuid
     * @param service
     *            the service
     * @param bluetoothAdapter
     *            the bluetooth adapter
     * @param broadcaster
     *            the broadcaster
     * @param eventReceiver
     *            the event receiver
     * @param mCallback
     *            the m callback
     * @param connectionTaskFactory
     *            the connection task factory
     * @param connectionTasks
     *            the connection tasks
     * @param executorFactory
     *            the executor factory
     * @param batelliController
     *            the batelli controller
     * @param timeProvider
     *            the time provider
     * @param batelliDataProvider
     *            the batelli data provider
     */
    public GoogleLEBatelliAbstractController(Context context, Sensor sensor, UUID serviceUuid, ProvidedService service,
        BluetoothAdapter bluetoothAdapter, SensorServiceBroadcaster broadcaster,
        GoogleLESensorEventReceiver eventReceiver, GoogleLEGattCallback mCallback,
        BluetoothLESensorTaskFactory connectionTaskFactory, BluetoothLESensorTaskQueue connectionTasks,
        GoogleLETaskExecutorFactory executorFactory, BatelliController batelliController, TimeProvider timeProvider,
        BatelliDataProvider batelliDataProvider) {

        super(context, sensor, serviceUuid, service, bluetoothAdapter, broadcaster, eventReceiver, mCallback,
            connectionTaskFactory, connectionTasks, executorFactory);

        this.batelliController = batelliController;
        this.batelliDataProvider = batelliDataProvider;
        // The listener is registered before reset and before any task is queued, so every
        // GATT-driven call from the controller reaches this instance.
        this.batelliController.setBtleCommunicatonListener(this);
        this.timeProvider = timeProvider;
        this.updateBuffer = new LinkedList<>();
        this.deviceInfo = new DeviceInfoData();

        // The controller is reset before the connect and discover tasks are queued, so it starts
        // from its initial state for this connection.
        batelliController.reset();
        // we need to connect to the device
        getTaskQueue().add(getTaskFactory().getConnDev(true));
        // discover services
        getTaskQueue().add(getTaskFactory().getDiscServ(true));
        // The response handler is set after queuing but before executeNextTask, so it is in place
        // before the first task runs.
        batelliController.setBatelliResponseHandler(this);
        // start executing.
        executeNextTask();
    }

    @Override
    public void startServices() {
        // When the sensor is not connected nothing is queued and the registration counter is left
        // unchanged.
        if (isSensorConnected()) {
            // read extra information
            getTaskQueue().add(
                getTaskFactory().getReadCharValue(true, BluetoothLEServiceAndChar.DeviceInfo_FirmwareVersion_Char));

            getTaskQueue().add(
                getTaskFactory().getReadCharValue(true, BluetoothLEServiceAndChar.DeviceInfo_SerialNumber_Char));

            getTaskQueue().add(getTaskFactory().getReadCharValue(true, BluetoothLEServiceAndChar.BatteryLevel_Char));

            // Registration tasks are queued behind the three reads, so the descriptor writes, and
            // with them startNativeController, can only come after those reads have been handled.
            registerSupportedCharacteristics(batelliController.getCharacteristicsForNotification());

            // The queued tasks are started even when the device lacks a requested characteristic.
            // The counter is reset first, so onWriteCharDesc counts descriptor writes for this
            // registration from zero.
            numberOfRegisteredChars = 0;
            executeNextTask();
        }
    }

    /**
     * Register supported characteristics.
     * 
     * @param chars
     *            the chars
     */
    private void registerSupportedCharacteristics(String[] chars) {
        List<BluetoothLEServiceAndChar> characteristicDiscoser = GoogleLEControllerUtil.convertCharacteristics(chars);
        // The list is replaced on every registration, so an empty request leaves it empty.
        registeredChars = new LinkedList<>();
        if (characteristicDiscoser.size() > 0) {
            for (BluetoothLEServiceAndChar bluetoothLEServiceAndChar : characteristicDiscoser) {
                // The lookup uses the services held by the GATT client, so it depends on the
                // discovery queued by the constructor having completed.
                BluetoothGattCharacteristic foundChar =
                    GoogleLEControllerUtil.getCharacteristicSupported(bluetoothLEServiceAndChar,
                        getGATTClient().getServices());
                // An unsupported characteristic is neither queued nor added to registeredChars, so
                // it does not count toward the total that onWriteCharDesc waits for.
                if (foundChar != null) {
                    int notifyProperty = foundChar.getProperties();
                    // we register for notifications
                    getTaskQueue().add(getTaskFactory().getRegNotif(false, bluetoothLEServiceAndChar));

                    // Indication wins when both bits are set. For example, properties 0x30 (NOTIFY
                    // 0x10 plus INDICATE 0x20) queue ENABLE_INDICATION_VALUE, so at most one
                    // descriptor write is queued per characteristic.
                    if ((notifyProperty & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        // indication is supported.
                        getTaskQueue().add(
                            getTaskFactory().getWriteCharDesc(true, bluetoothLEServiceAndChar,
                                BluetoothGattDescriptor.ENABLE_INDICATION_VALUE));
                    } else if ((notifyProperty & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        // we write for notif on Desc we support.
                        getTaskQueue().add(
                            getTaskFactory().getWriteCharDesc(true, bluetoothLEServiceAndChar,
                                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
                    }
                    // The size of registeredChars is the number that onWriteCharDesc compares its
                    // counter against before starting the native controller.
                    registeredChars.add(bluetoothLEServiceAndChar);
                } else {
                    LOG.error("Sensor {} does not support characteristic {}({})", getSensor().toString(),
                        bluetoothLEServiceAndChar.name(), bluetoothLEServiceAndChar.uuid16());
                }
            }
        }
    }

    @Override
    public void sendData(ProvidedService service, Parcelable data) {
        // If the sensor is not connected or the firmware differs, the data is dropped without any
        // log or event.
        if (this.isSensorConnected() && isFirmwareVersionMatch()) {
            sendToBatelli(service, data);
        }
    }

    /**
     * Checks if is firmware version match.
     * 
     * @return true, if is firmware version match
     */
    private boolean isFirmwareVersionMatch() {
        // The comparison is exact and is made on the provider's value, so that value must not be
        // null.
        return this.batelliDataProvider.getBatelliFirmwareVersion().equals(getSensor().getFirmwareVersion());
    }

    /**
     * Send to batelli.
     * 
     * @param service
     *            the service
     * @param data
     *            the data
     */
    protected abstract void sendToBatelli(ProvidedService service, Parcelable data);

    @Override
    public void stopServices(boolean unexpected) {
        // The stopping state is set first, even when the sensor is not connected and nothing else
        // happens.
        setStopping();
        // we need to de register in case we are stopping.
        if (isSensorConnected()) {
            // Pending reads and writes are dropped, so the deregistration and disconnect tasks
            // queued below come next.
            this.clearTasks();
            LOG.warn("Task queue cleaned {} for {}", getTaskQueue().toString(), getSensor().toString());
            // On an unexpected stop, or if startServices never registered anything, only the
            // disconnect task is queued.
            if (!unexpected && this.registeredChars != null) {
                for (BluetoothLEServiceAndChar bluetoothLEServiceAndChar : registeredChars) {
                    getTaskQueue().add(getTaskFactory().getDeregNotif(false, bluetoothLEServiceAndChar));
                    // Each registered characteristic gets a deregistration task followed by a
                    // descriptor write, mirroring the two steps used to register it.
                    getTaskQueue().add(getTaskFactory().getWriteDeregNotif(true, bluetoothLEServiceAndChar));
                }
            }
            getTaskQueue().add(getTaskFactory().getDisconnDev(true));
            if (this.getExecutingTask() == null) {
                LOG.warn("Stopping, during executing task: {}", getExecutingTask());
            }
            // This starts the queue; the disconnect task is the last one queued.
            executeNextTask();
        }

    }

    @Override
    protected void onReadCharValue(String charUUID, byte[] value) {
        this.setWaitingForACK(false);
        // The head task is read before it is removed, so the wait-for-ack flag of the completed
        // task can still be checked below.
        BluetoothLESensorTask bluetoothLESensorTask = getTaskQueue().getNext();
        getTaskQueue().remove();
        if (value != null) {
            // UUIDs are compared in full 128-bit form and ignoring case.
            if (BluetoothLEServiceAndChar.DeviceInfo_FirmwareVersion_Char.uuid128().equalsIgnoreCase(charUUID)) {
                this.deviceInfo.setFirmwareVersion(BluetoothLESensorUtils.extractUTF8(value));
                // Only the second of the two device-info reads triggers the broadcast, because
                // both values must be present.
                checkAndSendDeviceInfoBroadcast();
                executeNextTask();
            } else if (BluetoothLEServiceAndChar.DeviceInfo_SerialNumber_Char.uuid128().equalsIgnoreCase(charUUID)) {
                this.deviceInfo.setSerialNumber(BluetoothLESensorUtils.extractSerialNumber(value));
                checkAndSendDeviceInfoBroadcast();
                executeNextTask();
            } else if (BluetoothLEServiceAndChar.BatteryLevel_Char.uuid128().equalsIgnoreCase(charUUID)) {
                BatteryData data = new BatteryData();
                data.setBatteryLevel(BluetoothLESensorUtils.extractBatteryLevel(value));
                getBroadcaster().broadcastSensorData(ProvidedService.BATTERY, getSensor(), data);
                executeNextTask();
            } else if (bluetoothLESensorTask != null && bluetoothLESensorTask.isWaitForAck()) {
                this.batelliController.didUpdateCharacteristics(value, charUUID);
            } else {
                // skip task.
                executeNextTask();
            }
        } else {
            // A null value still advances the queue, so a failed read does not stop the tasks
            // behind it.
            executeNextTask();
        }
    }

    /**
     * Check and send device info broadcast.
     */
    private void checkAndSendDeviceInfoBroadcast() {
        // Once both values are set, each later firmware or serial read broadcasts DEVICE_INFO
        // again.
        if (this.deviceInfo.getFirmwareVersion() != null && this.deviceInfo.getSerialNumber() != null) {
            getBroadcaster().broadcastSensorData(ProvidedService.DEVICE_INFO, getSensor(), this.deviceInfo);
            // The mismatch event is sent in addition to the DEVICE_INFO broadcast, using the same
            // check that gates sendData.
            if (!isFirmwareVersionMatch()) {
                getBroadcaster().broadcastSensorEvent(SensorServiceEvent.SENSOR_FIRMWARE_NOT_MATCH, getSensor());
            }
        }
    }

    /**
     * Left empty because no descriptor read is queued in this class.
     */
    @Override
    protected void onReadCharDesc(String charUUID, byte[] rawValue) {
        // Do nothing
    }

    /**
     * Left empty; this class handles CHANGE_CHARVALUE events in onUnexpectedResponse instead.
     */
    @Override
    protected void onChangeCharValue(String charUUID, byte[] value) {
        // Do nothing
    }

    @Override
    protected void onWriteCharDesc(String charUUID) {
        this.setWaitingForACK(false);
        // The head task is removed before the check, so the completed descriptor write leaves the
        // queue in both branches.
        getTaskQueue().remove();
        // fromUUID128 maps the raw UUID back to the enum. Writes for characteristics that are not
        // registered only advance the queue.
        if (registeredChars.contains(BluetoothLEServiceAndChar.fromUUID128(charUUID))) {
            numberOfRegisteredChars++;
            // For example, with three registered characteristics the first two completions run the
            // next task, while the third calls startNativeController and does not run the queue.
            if (numberOfRegisteredChars == registeredChars.size()) {
                // start native controller
                startNativeController();
            } else {
                // more notifications being activated.
                executeNextTask();
            }
        } else {
            executeNextTask();
        }
    }

    @Override
    protected void onWriteCharValue(String charUUID) {
        this.setWaitingForACK(false);
        BluetoothLESensorTask bluetoothLESensorTask = getTaskQueue().getNext();
        getTaskQueue().remove();
        if (bluetoothLESensorTask != null && bluetoothLESensorTask.isWaitForAck()) {
            // Buffered updates are flushed only when no other task is queued. Otherwise they stay
            // buffered until a later acknowledged write finds the queue empty or a notification
            // arrives while no ACK is awaited.
            if (!getTaskQueue().hasNext() && !updateBuffer.isEmpty()) {
                for (CharacteristicUpdate charUpdate : updateBuffer) {
                    LOG.info("*** IN {} {}{}", BluetoothLESensorUtils.uuidToString16(BluetoothLEServiceAndChar
                        .fromUUID128(charUpdate.getCharUuid()).uuid()), LogUtils.toHexString(charUpdate.getValue()),
                        " From buffer");
                    this.batelliController.didUpdateCharacteristics(charUpdate.getValue(), charUpdate.getCharUuid());
                }
                updateBuffer.clear();
            }
            // An empty array is passed because a write acknowledgement carries no payload. As with
            // acknowledged reads, the queue is not advanced here.
            this.batelliController.didWriteCharacteristics(new byte[0], charUUID);
        } else {
            // Writes whose task did not wait for an acknowledgement only advance the queue.
            executeNextTask();
        }
    }

    @Override
    protected void onUnexpectedResponse(String address, BluetoothLESensorEvent event, String uuid, Object value) {
        // Only value-change events are handled here; every other event goes to the base class.
        if (event.equals(BluetoothLESensorEvent.CHANGE_CHARVALUE)) {
            LOG.debug("Got {} from {}", eventToString(event, uuid, value), address);
            // When no ACK is awaited, older buffered updates are delivered before the current one,
            // so the controller sees them in arrival order.
            if (!this.isWaitingForACK()) {
                // we send all updates in case we have.
                for (CharacteristicUpdate charUpdate : updateBuffer) {
                    LOG.info("*** IN {} {}{}", BluetoothLESensorUtils.uuidToString16(BluetoothLEServiceAndChar
                        .fromUUID128(charUpdate.getCharUuid()).uuid()), LogUtils.toHexString(charUpdate.getValue()),
                        " From buffer");
                    this.batelliController.didUpdateCharacteristics(charUpdate.getValue(), charUpdate.getCharUuid());
                }
                updateBuffer.clear();
                LOG.info("*** IN {} {}", BluetoothLESensorUtils.uuidToString16(BluetoothLEServiceAndChar.fromUUID128(
                    uuid).uuid()), LogUtils.toHexString((byte[]) value));
                this.batelliController.didUpdateCharacteristics((byte[]) value, uuid);
            } else {
                // we add it to the buffer.
                LOG.info("*** IN {} {}{}", BluetoothLESensorUtils.uuidToString16(BluetoothLEServiceAndChar.fromUUID128(
                    uuid).uuid()), LogUtils.toHexString((byte[]) value), " To buffer");
                // The value is stored as it is, with the raw UUID, to be replayed later by this
                // method or by onWriteCharValue.
                updateBuffer.add(new CharacteristicUpdate(uuid, (byte[]) value));
            }
        } else {
            super.onUnexpectedResponse(address, event, uuid, value);
        }
    }

    @Override
    public void writeCharacteristics(String charUUID, byte[] data) {
        // fromUUID128 gives null for a UUID that is not in the enum, in which case the request is
        // logged and nothing is queued.
        BluetoothLEServiceAndChar bluetoothLEServiceAndChar = BluetoothLEServiceAndChar.fromUUID128(charUUID);
        if (bluetoothLEServiceAndChar != null) {
            BluetoothLESensorTaskFactory taskFactory = getTaskFactory();
            BluetoothLESensorTaskQueue connectionTaskQueue = getTaskQueue();
            // The task is built with the flag set to true, unlike
            // writeCharacteristicsWithoutResponse, which passes false.
            connectionTaskQueue.add(taskFactory
                .getWriteCharValue(true, bluetoothLEServiceAndChar, data));
            // The queue is only started when no task is executing; otherwise the new task waits
            // behind the running one.
            if (this.getExecutingTask() == null) {
                executeNextTask();
            }
        } else {
            LOG.error("Tried to use unsupported characteristic {}", charUUID);
        }
    }

    @Override
    public void writeCharacteristicsWithoutResponse(String charUUID, byte[] data) {
        BluetoothLEServiceAndChar bluetoothLEServiceAndChar = BluetoothLEServiceAndChar.fromUUID128(charUUID);
        if (bluetoothLEServiceAndChar != null) {
            BluetoothLESensorTaskQueue connectionTaskQueue = getTaskQueue();
            // With the flag set to false, the completion goes to the executeNextTask branch of
            // onWriteCharValue instead of reaching didWriteCharacteristics.
            connectionTaskQueue.add(getTaskFactory().getWriteCharValue(false, bluetoothLEServiceAndChar, data));
            if (this.getExecutingTask() == null) {
                executeNextTask();
            }
        } else {
            LOG.error("Tried to use unsupported characteristic {}", charUUID);
        }
    }

    @Override
    public void readValueFromCharacteristic(String forChar) {
        BluetoothLEServiceAndChar bluetoothLEServiceAndChar = BluetoothLEServiceAndChar.fromUUID128(forChar);
        if (bluetoothLEServiceAndChar != null) {
            // The result comes back through onReadCharValue and reaches the controller in its
            // wait-for-ack branch, unless the UUID is one of the three device-info or battery
            // characteristics.
            getTaskQueue().add(getTaskFactory().getReadCharValue(true, bluetoothLEServiceAndChar));
            if (this.getExecutingTask() == null) {
                executeNextTask();
            }
        } else {
            LOG.error("Tried to use unsupported characteristic {}", forChar);
        }
    }

    /**
     * Start native controller.
     */
    protected void startNativeController() {
        // This is reached from onWriteCharDesc once every registered characteristic has confirmed
        // its descriptor write. Later results from the controller arrive through the
        // BatelliResponseHandler methods below.
        this.batelliController.connectWithUserId(getSensor().getUserId());
    }

    @Override
    public void onPairFinished(boolean success) {
        if (success) {
            // After 100 ms on the handler, sync is started and then the device time is set;
            // onDeviceTime completes the pairing.
            getHandler().postDelayed(new SensorContextAwareRunnable(this) {

                @Override
                public void runConnected() {
                    batelliController.startSync();
                    batelliController.setDeviceTime(getLocalDeviceTime());
                }
            }, 100);
        } else {
            LOG.error("Unsuccessful pairing");
            // A failed pairing is still reported through the same 1000 ms delayed PAIRING
            // broadcast as a successful one.
            finishPairing(BatelliData.failed());
        }

    }

    /**
     * Gets the local device time.
     * 
     * @return the local device time
     */
    private Date getLocalDeviceTime() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The offset is subtracted from the provider's current time. For example, now 10,000,000
        // ms and offset 3,600,000 ms give a Date of 6,400,000 ms after the epoch. The UTC calendar
        // does not shift that instant.
        calendar.setTimeInMillis(this.timeProvider.now() - this.timeProvider.getOffset());
        return calendar.getTime();
    }

    @Override
    public void onDeviceInfo(boolean success) {
        // we don't need this callback.
    }

    /**
     * Finish pairing.
     * 
     * @param pairData
     *            The pairing data.
     */
    protected void finishPairing(final BatelliData pairData) {
        // The PAIRING broadcast is posted to the handler with a 1000 ms delay rather than sent at
        // once.
        getHandler().postDelayed(new SensorContextAwareRunnable(this) {

            @Override
            public void runConnected() {
                getBroadcaster().broadcastSensorData(ProvidedService.PAIRING, getSensor(), pairData);
            }
        }, 1000);
    }

    @Override
    public void didReceiveCalibrationFactor(boolean success, float factor) {
        // we don't need this callback.
    }

    @Override
    public void onDeviceTime(boolean success) {
        // A failed time write is only logged.
        if (!success) {
            LOG.error("Set time failed");
        }
        // pairing is finished even if setting the time failed
        finishPairing(BatelliData.success());
    }

}
