/*
 * Downloads stored sessions from a speed cell over Bluetooth LE by turning the requests of a
 * SpeedCellController into queued GATT tasks and turning its results into broadcasts. The
 * constructor queues connect and service discovery. startServices then turns on notifications or
 * indications for the characteristics the controller asks for, and the last counted descriptor
 * write triggers a directory download. The directory is filtered and sorted, the session list is
 * broadcast, and each file is fetched in turn 250 ms apart. Every session is parsed and broadcast,
 * and after the last file stopServices deregisters and disconnects. Value changes that arrive
 * while an ACK is pending are buffered and later replayed in arrival order.
 */
package com.lorvidex.micoach.sensors.service.controller.sc2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorEvent;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTask;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskFactory;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskQueue;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorUtils;
import com.lorvidex.micoach.sensors.btle.BluetoothLEServiceAndChar;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.GoogleLEAbstractController;
import com.lorvidex.micoach.sensors.service.GoogleLEGattCallback;
import com.lorvidex.micoach.sensors.service.GoogleLESensorEventReceiver;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutorFactory;
import com.lorvidex.micoach.speedcell.SpeedCellBusinessRules;
import com.lorvidex.micoach.speedcell.controller.SpeedCellController;
import com.lorvidex.micoach.speedcell.controller.SpeedCellControllerCallback;
import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;
import com.lorvidex.micoach.speedcell.controller.model.DirectoryList;
import com.lorvidex.micoach.speedcell.controller.model.filter.DirectoryEntryComparator;
import com.lorvidex.micoach.speedcell.controller.model.filter.DirectoryEntryFilter;
import com.lorvidex.micoach.speedcell.model.SessionData;
import com.lorvidex.micoach.utils.LogUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves both as the GATT controller and as the delegate that SpeedCellController reports back to,
 * so the transfer protocol stays in the controller while this class only moves bytes and results.
 */
public class SC2SessionTransferController extends GoogleLEAbstractController implements SpeedCellControllerCallback
{
    private static final Logger LOG = LoggerFactory.getLogger(SC2SessionTransferController.class.getSimpleName());

    private SpeedCellController speedCellController;

    private SpeedCellBusinessRules businessRules;

    /**
     * Set only in didFinishDirectoryDownload, and read by didFinishFileDownload and
     * downloadNextFile, so file handling relies on a directory with at least one entry having been
     * received first.
     */
    private DirectoryList sessionsAndSummariesToDownload;

    private DirectoryEntryFilter speedCellFilter;

    private DirectoryEntryComparator comparator;

    private List<BluetoothLEServiceAndChar> registeredChars;

    /**
     * Counts completed descriptor writes for characteristics in registeredChars; startServices
     * resets it to zero before the queue starts.
     */
    private int numberOfRegisteredChars;

    /**
     * Position in sessionsAndSummariesToDownload of the file being fetched; with 3 entries it
     * takes the values 0, 1 and 2, and reaching 3 ends the transfer.
     */
    private int fileDownloadIndex;

    /**
     * Holds value changes that arrived while an ACK was awaited; they are replayed to the
     * controller in arrival order, ahead of the next change, once no ACK is pending.
     */
    private List<CharacteristicUpdate> updateBuffer;

    public SC2SessionTransferController(Context context,
                                        Sensor sensor,
                                        UUID profileUUID,
                                        ProvidedService providedService,
                                        BluetoothAdapter adapter,
                                        SensorServiceBroadcaster broadcaster,
                                        GoogleLESensorEventReceiver eventReceiver,
                                        GoogleLEGattCallback gattCallback,
                                        BluetoothLESensorTaskFactory taskFactory,
                                        BluetoothLESensorTaskQueue taskQueue,
                                        GoogleLETaskExecutorFactory taskExecutorFactory,
                                        SpeedCellController speedCellController,
                                        DirectoryEntryFilter speedCellFilter,
                                        SpeedCellBusinessRules businessRules)
    {
        super(context,
              sensor,
              profileUUID,
              providedService,
              adapter,
              broadcaster,
              eventReceiver,
              gattCallback,
              taskFactory,
              taskQueue,
              taskExecutorFactory);

        this.speedCellController = speedCellController;
        this.businessRules = businessRules;
        // The controller reports through this instance, so the delegate is set before any task
        // runs.
        this.speedCellController.setDelegate(this);

        this.speedCellFilter = speedCellFilter;

        this.comparator = new DirectoryEntryComparator();

        this.updateBuffer = new LinkedList<CharacteristicUpdate>();

        // enqueue tasks that must execute
        getTaskQueue().add(getTaskFactory().getConnDev(true));
        // Connect is queued ahead of discovery because discovery needs a live link;
        // executeNextTask then starts the head of the queue.
        getTaskQueue().add(getTaskFactory().getDiscServ(true));

        executeNextTask();
    }

    @Override
    public void startServices()
    {
        // Nothing happens without a connection. getCharacteristicSupported below walks the GATT
        // client's services, so discovery must already have filled them.
        if (isSensorConnected())
        {
            speedCellController.startRunLoop(getHandler());
            // Starts the controller's run loop on this controller's handler and clears any state
            // left from an earlier transfer.
            speedCellController.reset();

            String[] requiredCharacteristics = speedCellController.getCharacteristicsForNotification();

            // Strings that fromUUID128 cannot map are dropped here with an error log, so this list
            // can be shorter than the requested array.
            List<BluetoothLEServiceAndChar> charUuids = convertCharacteristics(requiredCharacteristics);

            registeredChars = new LinkedList<BluetoothLEServiceAndChar>();
            if (charUuids.size() > 0)
            {
                for (BluetoothLEServiceAndChar charUuid : charUuids)
                {
                    BluetoothGattCharacteristic supportedService = getCharacteristicSupported(charUuid);
                    if (supportedService != null)
                    {
                        int props = supportedService.getProperties();
                        // Registration is queued before the descriptor write for the same
                        // characteristic. INDICATE is tested first, so a characteristic with both
                        // bits set gets ENABLE_INDICATION_VALUE.
                        getTaskQueue().add(getTaskFactory().getRegNotif(false, charUuid));

                        if ((props & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0)
                        {
                            getTaskQueue()
                                          .add(getTaskFactory().getWriteCharDesc(true,
                                                 charUuid,
                                                 BluetoothGattDescriptor.ENABLE_INDICATION_VALUE));
                        }
                        else if ((props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
                        {
                            getTaskQueue()
                                          .add(getTaskFactory().getWriteCharDesc(true,
                                                 charUuid,
                                                 BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
                        }

                        // Recorded so that onWriteCharDesc can count it toward starting the
                        // directory download and stopServices can deregister it later.
                        registeredChars.add(charUuid);
                    }
                    else
                    {
                        LOG.error("Sensor {} does not support characteristic {}({})", getSensor().toString(),
                                charUuid.name(), charUuid.uuid16());
                    }
                }
            }

            // Task execution begins even when the device lacks a requested characteristic. The
            // counter is reset here so that onWriteCharDesc can count completed descriptor writes
            // from zero.
            numberOfRegisteredChars = 0;
            executeNextTask();
        }
    }

    /**
     * Maps each 128-bit UUID string through fromUUID128 and keeps the input order. A null result
     * is logged and skipped, and an empty input gives an empty list.
     */
    private List<BluetoothLEServiceAndChar> convertCharacteristics(String[] characteristics)
    {
        List<BluetoothLEServiceAndChar> uuids = new LinkedList<BluetoothLEServiceAndChar>();

        for (String characteristic : characteristics)
        {
            BluetoothLEServiceAndChar bluetoothLEServiceAndChar = BluetoothLEServiceAndChar
                    .fromUUID128(characteristic);

            if (bluetoothLEServiceAndChar != null)
            {
                uuids.add(bluetoothLEServiceAndChar);
            }
            else
            {
                LOG.error("Tried to use unsupported characteristic {}", characteristic);
            }
        }

        return uuids;
    }

    /**
     * Searches every characteristic of every discovered service, comparing UUID strings
     * case-insensitively. The break only leaves the inner loop, so a later service with a matching
     * characteristic replaces an earlier match. Returns null when nothing matches.
     */
    private BluetoothGattCharacteristic getCharacteristicSupported(BluetoothLEServiceAndChar charUuid)
    {
        BluetoothGattCharacteristic foundChar = null;

        for (BluetoothGattService service : getGATTClient().getServices())
        {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics())
            {
                if (charUuid.uuid().toString().equalsIgnoreCase(characteristic.getUuid().toString()))
                {
                    foundChar = characteristic;
                    break;
                }
            }
        }

        return foundChar;
    }

    @Override
    public void sendData(ProvidedService providedService, Parcelable parcelable)
    {
        // not used in session transfer controller
    }

    @Override
    public void stopServices(boolean force)
    {
        setStopping();

        // With no connection this only marks the controller as stopping and queues no tasks.
        if (isSensorConnected() == true)
        {
            clearTasks();
            LOG.warn("Task queue cleaned {} for {}", getTaskQueue().toString(), getSensor().toString());

            // A forced stop skips deregistration and goes straight to disconnect. registeredChars
            // is still null if startServices never got past its connection check. All
            // deregistration tasks are queued before any descriptor writes, and disconnect is
            // always queued last.
            if ((force == false) && (registeredChars != null))
            {
                for (BluetoothLEServiceAndChar charUuid : registeredChars)
                {
                    getTaskQueue().add(getTaskFactory().getDeregNotif(false, charUuid));
                }

                for (BluetoothLEServiceAndChar charUuid : registeredChars)
                {
                    getTaskQueue().add(getTaskFactory().getWriteDeregNotif(true, charUuid));
                }
            }

            getTaskQueue().add(getTaskFactory().getDisconnDev(true));

            executeNextTask();
        }
    }

    @Override
    protected void onUnexpectedResponse(String tag, BluetoothLESensorEvent event, String charUuid, Object value)
    {
        // Value changes that arrive outside the expected task flow go through the same
        // buffer-or-forward logic as onChangeCharValue; every other event goes to the superclass.
        if (event.equals(BluetoothLESensorEvent.CHANGE_CHARVALUE))
        {
            LOG.debug("Got {} from {}", eventToString(event, charUuid, value), tag);

            if (isWaitingForACK() == false)
            {
                // The buffer is flushed before the new value so the controller sees all changes in
                // the order they arrived.
                for (CharacteristicUpdate update : updateBuffer)
                {
                    LOG.info("*** IN {} {} From buffer",
                            BluetoothLESensorUtils.uuidToString16(BluetoothLEServiceAndChar.fromUUID128(
                                    update.getCharUuid()).uuid()), LogUtils.toHexString(update.getValue()));
                    speedCellController.didUpdateValueForCharacteristic(update.getValue(), update.getCharUuid());
                }
                updateBuffer.clear();

                LOG.info("*** IN {} {}",
                        BluetoothLESensorUtils
                                .uuidToString16(BluetoothLEServiceAndChar.fromUUID128(charUuid).uuid()), LogUtils
                                .toHexString((byte[]) value));
                speedCellController.didUpdateValueForCharacteristic((byte[]) value, charUuid);
            }
            else
            {
                LOG.info("*** IN {} {} To buffer",
                        BluetoothLESensorUtils
                                .uuidToString16(BluetoothLEServiceAndChar.fromUUID128(charUuid).uuid()), LogUtils
                                .toHexString((byte[]) value));
                // The CharacteristicUpdate constructor casts value to byte[], just as the
                // forwarding branch above does.
                updateBuffer.add(new CharacteristicUpdate(charUuid, value));
            }
        }
        else
        {
            super.onUnexpectedResponse(tag, event, charUuid, value);
        }
    }

    @Override
    protected void onDisconnectDevice()
    {
        super.onDisconnectDevice();

        // Both disconnect paths reset the controller before stopping its run loop, which leaves it
        // ready for the next startServices.
        speedCellController.reset();
        speedCellController.stopRunLoop();
    }

    @Override
    protected void onUnexpectedDisconnectDevice()
    {
        super.onUnexpectedDisconnectDevice();

        speedCellController.reset();
        speedCellController.stopRunLoop();
    }

    @Override
    public void didFinishSetTime(boolean success)
    {
        // not used in session transfer controller
    }

    @Override
    public void didFinishGetTime(Date time)
    {
        // not used in session transfer controller
    }

    /**
     * Queues a write that expects a response. Execution is only started when no task is running;
     * otherwise the write waits until earlier tasks complete.
     */
    @Override
    public void writeCharacteristics(String uuid, byte[] value)
    {
        BluetoothLEServiceAndChar bluetoothLEServiceAndChar = BluetoothLEServiceAndChar.fromUUID128(uuid);

        if (bluetoothLEServiceAndChar != null)
        {
            getTaskQueue().add(getTaskFactory().getWriteCharValue(true, bluetoothLEServiceAndChar, value));

            if (getExecutingTask() == null)
            {
                executeNextTask();
            }
        }
        else
        {
            LOG.error("Tried to use unsupported characteristic {}", uuid);
        }
    }

    /**
     * Same as writeCharacteristics except for the false flag handed to the task factory.
     */
    @Override
    public void writeCharacteristicsWithoutResponse(String uuid, byte[] value)
    {
        BluetoothLEServiceAndChar bluetoothLEServiceAndChar = BluetoothLEServiceAndChar.fromUUID128(uuid);

        if (bluetoothLEServiceAndChar != null)
        {
            getTaskQueue().add(getTaskFactory().getWriteCharValue(false, bluetoothLEServiceAndChar, value));

            if (getExecutingTask() == null)
            {
                executeNextTask();
            }
        }
        else
        {
            LOG.error("Tried to use unsupported characteristic {}", uuid);
        }
    }

    @Override
    public void readValueFromCharacteristic(String uuid)
    {
        // not used in session transfer controller
    }

    /**
     * Summary entries are fetched and logged but never parsed. A session that the business rules
     * reject is still broadcast as an empty SessionData, so receivers get one result for each
     * session. Example with 2 entries: after index 0 the index becomes 1, which is below 2, so
     * another download is posted; after index 1 it becomes 2 and a graceful stop follows.
     */
    @Override
    public void didFinishFileDownload(byte[] file)
    {
        logRawSession(file);

        if (sessionsAndSummariesToDownload.isSession(fileDownloadIndex))
        {
            SessionData parseRawData = businessRules.parseRawData(file);
            if (parseRawData != null)
            {
                logParsedSession(parseRawData);
                getBroadcaster().broadcastSensorData(ProvidedService.SESSION_TRANSFER,
                        getSensor(), parseRawData);
            }
            else
            {
                LOG.warn("Junk session dropped by business rules");
                getBroadcaster()
                        .broadcastSensorData(ProvidedService.SESSION_TRANSFER, getSensor(), new SessionData());

            }
        }

        fileDownloadIndex++;

        if (fileDownloadIndex < sessionsAndSummariesToDownload.getEntries().size())
        {
            getHandler().postDelayed(new FileDownloadStarter(), 250);
        }
        else
        {
            stopServices(false);
        }
    }

    @Override
    public void didFinishDirectoryDownload(DirectoryEntry[] directoryEntries)
    {
        // A null or empty directory is only logged; no download or stop is queued from here.
        if ((directoryEntries != null) && (directoryEntries.length > 0))
        {
            for (int i = 0; i < directoryEntries.length; i++)
            {
                LOG.info("Downloaded {}. speed cell directory entry {}", (i + 1), directoryEntries[i].toString());
            }

            // Two lists are derived from the same unfiltered directory. The broadcast list holds
            // only undownloaded sessions, while the download list also includes summaries. Both
            // are sorted with the same comparator, so the download order follows that comparator.
            List<DirectoryEntry> directoryList = Arrays.asList(directoryEntries);
            List<DirectoryEntry> entryList = speedCellFilter.filterNotDownloadedSessions(directoryList);

            Collections.sort(entryList, comparator);

            getBroadcaster().broadcastSensorData(ProvidedService.SESSION_LIST, getSensor(),
                    new DirectoryList(entryList));

            entryList = speedCellFilter.filterNotDownloadedSessionsAndSummaries(directoryList);

            Collections.sort(entryList, comparator);

            sessionsAndSummariesToDownload = new DirectoryList(entryList);

            if (sessionsAndSummariesToDownload.getEntries().size() > 0)
            {
                fileDownloadIndex = 0;
                // Downloads start at index 0 after a 250 ms delay on the handler, not directly
                // inside this callback.
                getHandler().postDelayed(new FileDownloadStarter(), 250);
            }
            else
            {
                stopServices(false);
            }
        }
        else
        {
            LOG.info("No directory entries downloaded");
        }
    }

    /**
     * Looks up the entry at fileDownloadIndex and hands its file index to the controller, which
     * later answers through didFinishFileDownload.
     */
    private void downloadNextFile()
    {
        DirectoryEntry entry = sessionsAndSummariesToDownload.getEntries().get(fileDownloadIndex);
        speedCellController.downloadFile(entry.getFileIndex());
    }

    @Override
    protected void onReadCharValue(String charUuid, byte[] value)
    {
        // A completed read only drops its task and moves on; the read value is not used.
        getTaskQueue().remove();
        executeNextTask();
    }

    @Override
    protected void onReadCharDesc(String charUuid, byte[] value)
    {
        getTaskQueue().remove();
        executeNextTask();
    }

    @Override
    protected void onChangeCharValue(String charUuid, byte[] value)
    {
        // Same logic as the CHANGE_CHARVALUE branch of onUnexpectedResponse: while an ACK is
        // pending the value is buffered, otherwise the buffer is flushed and then the new value is
        // forwarded.
        if (isWaitingForACK() == false)
        {
            for (CharacteristicUpdate update : updateBuffer)
            {
                LOG.info("*** IN {} {} From buffer",
                        BluetoothLESensorUtils.uuidToString16(BluetoothLEServiceAndChar.fromUUID128(
                                update.getCharUuid()).uuid()), LogUtils.toHexString(update.getValue()));
                speedCellController.didUpdateValueForCharacteristic(update.getValue(), update.getCharUuid());
            }
            updateBuffer.clear();

            LOG.info("*** IN {} {}",
                    BluetoothLESensorUtils.uuidToString16(BluetoothLEServiceAndChar
                            .fromUUID128(charUuid).uuid()), LogUtils.toHexString(value));

            speedCellController.didUpdateValueForCharacteristic(value, charUuid);
        }
        else
        {
            LOG.info("*** IN {} {} To buffer",
                    BluetoothLESensorUtils.uuidToString16(BluetoothLEServiceAndChar
                            .fromUUID128(charUuid).uuid()), LogUtils.toHexString(value));
            updateBuffer.add(new CharacteristicUpdate(charUuid, value));
        }
    }

    @Override
    protected void onWriteCharDesc(String charUuid)
    {
        // Clears the pending ACK and drops the finished task, then counts only characteristics
        // found in registeredChars. Example with 2 registered characteristics: the first write
        // makes the count 1 and runs the next task; the second makes it 2, which equals the size,
        // so the directory download starts instead. Any later completions push the count past the
        // size, so the queue keeps running.
        setWaitingForACK(false);
        getTaskQueue().remove();

        if (registeredChars.contains(BluetoothLEServiceAndChar.fromUUID128(charUuid)))
        {
            numberOfRegisteredChars++;

            if (numberOfRegisteredChars == registeredChars.size())
            {
                speedCellController.downloadDirectory();
            }
            else
            {
                executeNextTask();
            }
        }
        else
        {
            executeNextTask();
        }
    }

    @Override
    protected void onWriteCharValue(String charUuid)
    {
        // Clears the pending ACK before the buffered updates are checked at the end of this
        // method.
        setWaitingForACK(false);

        // The task is fetched before removal. If it waits for an ACK, the controller is told of
        // the write with an empty value and the queue is not advanced here; otherwise the next
        // task runs.
        BluetoothLESensorTask nextTask = getTaskQueue().getNext();
        getTaskQueue().remove();

        if ((nextTask != null) && (nextTask.isWaitForAck()))
        {
            speedCellController.didWriteValueForCharacteristic(new byte[0], charUuid);
        }
        else
        {
            executeNextTask();
        }

        // The callbacks above may have set waiting for an ACK again, so the state is re-checked
        // before buffered updates are replayed.
        if (isWaitingForACK() == false)
        {
            for (CharacteristicUpdate update : updateBuffer)
            {
                speedCellController.didUpdateValueForCharacteristic(update.getValue(), update.getCharUuid());
            }
            updateBuffer.clear();
        }
    }

    /**
     * Logs the file as hex in 100-byte chunks. The final line holds the remainder, which is empty
     * when the length is a multiple of 100. Example: 250 bytes log as 0–99 and 100–199, then
     * 200–249.
     */
    private void logRawSession(byte[] file)
    {
        LOG.debug("Downloaded {}. raw speed cell session", (fileDownloadIndex + 1));
        int index = 0;
        for (index = 0; index < (file.length / 100); index++)
        {
            LOG.debug("{}", LogUtils.toHexString(Arrays.copyOfRange(file, index * 100, (index + 1) * 100)));
        }
        LOG.debug("{}", LogUtils.toHexString(Arrays.copyOfRange(file, index * 100, file.length)));
    }

    /**
     * Logs records ten per line, then the rest on a closing line. Example: 23 records give two
     * full lines, then records 20–22 with the closing bracket; with 20 records the closing line
     * has only the bracket.
     */
    private void logParsedSession(SessionData parseRawData)
    {
        LOG.debug("Downaloded {}. parsed speed cell session SessionData\\{sessionStart={},sessionEnd={},"
                + "sessionRecords=[", (fileDownloadIndex + 1), parseRawData.getSessionStart(), parseRawData
                .getSessionEnd());

        StringBuilder lineToLog = new StringBuilder();
        int index = 0;
        for (index = 0; index < (parseRawData.getSessionRecords().size() / 10); index++)
        {
            for (int i = 0; i < 10; i++)
            {
                if (i > 0)
                {
                    lineToLog.append(",");
                }
                lineToLog.append(parseRawData.getSessionRecords().get(index * 10 + i).toString());
            }
            LOG.debug("{}", lineToLog.toString());
            lineToLog = new StringBuilder();
        }

        for (int i = 0; i < (parseRawData.getSessionRecords().size() % 10); i++)
        {
            if (i > 0)
            {
                lineToLog.append(",");
            }
            lineToLog.append(parseRawData.getSessionRecords().get(index * 10 + i).toString());
        }

        LOG.debug("{}]\\}", lineToLog.toString());
    }

    /**
     * Posted through the handler with a delay, so each download starts outside the callback that
     * finished the previous one.
     */
    private class FileDownloadStarter implements Runnable
    {
        @Override
        public void run()
        {
            downloadNextFile();
        }
    }

    /**
     * Holds one buffered value change; the constructor throws ClassCastException if value is not a
     * byte array.
     */
    private class CharacteristicUpdate
    {
        private String charUuid;

        private byte[] value;

        public CharacteristicUpdate(String charUuid, Object value)
        {
            this.charUuid = charUuid;
            this.value = (byte[]) value;
        }

        public String getCharUuid()
        {
            return charUuid;
        }

        public byte[] getValue()
        {
            return value;
        }
    }
}
