package com.lorvidex.micoach.sensors.service.controller.batelli;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.controller.BatelliController;
import com.lorvidex.micoach.batelli.controller.BatelliResponseHandler;
import com.lorvidex.micoach.batelli.controller.BatelliSensorReadings;
import com.lorvidex.micoach.batelli.controller.BatelliSession;
import com.lorvidex.micoach.batelli.controller.BatelliWriteCalibrationFactorListener;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.sensors.batelli.model.BatelliUserConfig;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinition;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinitionHolder;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskFactory;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskQueue;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.GoogleLEGattCallback;
import com.lorvidex.micoach.sensors.service.GoogleLESensorEventReceiver;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutorFactory;
import com.lorvidex.micoach.sensors.util.BatelliUserConfigConverter;
import com.lorvidex.micoach.sensors.util.BatelliWorkoutConverter;
import com.lorvidex.micoach.sensors.util.SensorContextAwareRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GoogleLE background sync controller for Batelli.
 */
public class GoogleLEBatelliBackgroundSyncController extends GoogleLEBatelliAbstractController implements
        BatelliResponseHandler, BatelliWriteCalibrationFactorListener {

    /**
     * Every upload sends exactly this many slots. Missing positions are padded with empty
     * workouts, so slots the device held before get overwritten rather than left stale.
     */
    private static final int MAX_NUMBER_OF_WORKOUTS_STORED = 15;

    private static final Logger LOG = LoggerFactory.getLogger(GoogleLEBatelliBackgroundSyncController.class
            .getSimpleName());

    /** List of workouts to send to batelli. */
    private final List<BatelliWorkoutDefinition> deviceCustomWorkouts = new ArrayList<BatelliWorkoutDefinition>();

    /** Iterator on workout list to sync. */
    private Iterator<BatelliWorkoutDefinition> deviceWorkoutIterator;

    /**
     * Constructor.
     * 
     * @param context
     *            - Android context.
     * @param sensor
     *            - sensor to which connect to.
     * @param sensorUUID
     *            - sensor UUID.
     * @param providedService
     *            - value of provided service to match.
     * @param bluetoothAdapter
     *            - bluetooth adapter.
     * @param sensorServiceBroadcaster
     *            - sensor data broadcaster.
     * @param sensorEventReceiver
     *            - sensor event receiver.
     * @param googleLEGattCallback
     *            - callback.
     * @param taskFactory
     *            -sensor task factory.
     * @param taskQueue
     *            - sensor task queue.
     * @param executorFactory
     *            - task executor factory.
     * @param batelliController
     *            Batelli Controller
     * @param timeProvider
     *            - timestamp provider.
     * @param batelliDataProvider
     *            - Batelli data provider.
     */
    public GoogleLEBatelliBackgroundSyncController(Context context, Sensor sensor, UUID sensorUUID,
            ProvidedService providedService, BluetoothAdapter bluetoothAdapter,
            SensorServiceBroadcaster sensorServiceBroadcaster, GoogleLESensorEventReceiver sensorEventReceiver,
            GoogleLEGattCallback googleLEGattCallback, BluetoothLESensorTaskFactory taskFactory,
            BluetoothLESensorTaskQueue taskQueue, GoogleLETaskExecutorFactory executorFactory,
            BatelliController batelliController, TimeProvider timeProvider, BatelliDataProvider batelliDataProvider) {
        super(context, sensor, sensorUUID, providedService, bluetoothAdapter, sensorServiceBroadcaster,
                sensorEventReceiver, googleLEGattCallback, taskFactory, taskQueue, executorFactory, batelliController,
                timeProvider, batelliDataProvider);
    }

    @Override
    public void sendToBatelli(ProvidedService service, Parcelable data) {
        // Each call opens a sync on the controller before the request is dispatched. Every branch,
        // including BATELLI_FINISH_SYNC, runs after startSync().
        LOG.debug("**** Start sync for: {}", service);

        batelliController.startSync();

        // Only the user config and workout paths close the sync themselves, after a device
        // callback. Session download, delete and finish rely on their own callbacks or later
        // requests.
        switch (service) {
            case BATELLI_UPLOAD_USER_CONFIG:
                batelliController.writeUserConfiguration(BatelliUserConfigConverter
                        .convertTosyncable((BatelliUserConfig) data));
                break;
            case BATELLI_UPLOAD_WORKOUT:
                handleWorkoutUpload(data);
                break;
            case BATELLI_SESSION_DOWNLOAD:
                batelliController.readCalibrationFactor();
                break;
            case BATELLI_DELETE_SESSIONS:
                batelliController.deleteAllSession();
                break;
            case BATELLI_FINISH_SYNC:
                batelliController.endSync();
                break;
            default:
                // Reached after startSync() was already issued, so an unsupported service leaves a
                // sync open when the exception propagates.
                throw new IllegalArgumentException("Unknown seervice: " + service);
        }
    }

    @Override
    public void onWriteCalibrationFactorFinish(boolean result) {
        // NA
    }

    @Override
    public void onDeviceInfo(boolean result) {
        // NA
    }

    @Override
    public void didFinishAllSessionDownload(BatelliSession[] sessions) {
        // NA
    }

    @Override
    public void didUpdateSensorReading(BatelliSensorReadings reading) {
        // NA
    }

    @Override
    public void didUpdateSyncProgress(float progress) {
        // NA
    }

    @Override
    public void didGetEventNotification(int event) {
        // NA
    }

    @Override
    public void onUpdateUserProfile(boolean result) {
        LOG.debug("**** User profil update finished with result: {}", result);

        // Ends the sync and reports the outcome 100 ms after the device answers instead of inside
        // the callback. The runnable only acts while the sensor is still connected, so a late
        // callback after disconnect does nothing.
        getHandler().postDelayed(new SensorContextAwareRunnable(this) {
            @Override
            public void runConnected() {
                batelliController.endSync();
                getBroadcaster().broadcastSensorData(ProvidedService.BATELLI_UPLOAD_USER_CONFIG, getSensor(),
                        result ? BatelliData.success() : BatelliData.failed());
            }
        }, 100L);
    }

    @Override
    public final void onEndSyncAcknoledged(boolean status) {
        // NA
    }

    /**
     * Performs actual workout upload to Batelli.
     * 
     * @param data
     *            - workout list to upload.
     */
    private void handleWorkoutUpload(Parcelable data) {
        // The cast assumes BATELLI_UPLOAD_WORKOUT always carries a BatelliWorkoutDefinitionHolder.
        // Any other payload throws ClassCastException here.
        BatelliWorkoutDefinitionHolder workouts = (BatelliWorkoutDefinitionHolder) data;

        // Fills deviceCustomWorkouts, which the iterator below walks. A null list is treated as
        // empty, so a full set of empty slots is sent.
        List<BatelliWorkoutDefinition> definitions = workouts.getWorkoutDefinitions();
        prepareDeviceWorkouts(definitions != null ? definitions : new ArrayList<BatelliWorkoutDefinition>());

        // A fresh iterator is taken after the list is rebuilt, so one started on the old contents
        // is never reused. The first workout is sent now; the rest follow one per onUploadWorkout
        // callback.
        deviceWorkoutIterator = deviceCustomWorkouts.iterator();
        sendWorkoutToBatelli();
    }

    /**
     * Completes the given list of workouts with empty workouts up to the maximum number of workouts stored.
     * 
     * @param workouts
     *            - workout list to be sent to Batelli
     */
    private void prepareDeviceWorkouts(List<BatelliWorkoutDefinition> workouts) {
        // Null leaves the list untouched. An empty list still yields a full set of empty slots.
        if (workouts != null) {
            deviceCustomWorkouts.clear();

            // add workouts
            if (workouts != null && workouts.size() > 0) {
                deviceCustomWorkouts.addAll(workouts);
            }

            // add empty workouts
            int i = deviceCustomWorkouts.size();
            // Pads from the current size up to MAX_NUMBER_OF_WORKOUTS_STORED, using the position
            // as the index. For example, 3 real workouts produce empty slots 3 to 14. More than 15
            // workouts are all kept and none is padded.
            while (i < MAX_NUMBER_OF_WORKOUTS_STORED) {
                deviceCustomWorkouts.add(getEmptyWorkoutForIndex(i++));
            }
        }
    }

    /**
     * Sends a workout to Batelli.
     */
    private void sendWorkoutToBatelli() {
        // Throws NoSuchElementException if called with nothing left. Callers check hasNext()
        // first, except for the first send, which the padding keeps non-empty.
        BatelliWorkoutDefinition batelliWorkout = deviceWorkoutIterator.next();
        LOG.debug("**** Sending workout to batelli with index: {}", batelliWorkout.getIndex());
        batelliController.uploadWorkout(BatelliWorkoutConverter.convertWorkoutToSyncable(batelliWorkout));
    }

    /**
     * When a workout upload was successful, sends another workout in the queue, if any. When the queue is empty, send
     * the result to the application.
     */
    @Override
    public void onUploadWorkout(final boolean result) {
        LOG.debug("**** Workout upload finished with result: {}", result);

        // Uploads continue only while each step succeeds. The first failure stops the chain and is
        // reported as the overall result.
        if (result && deviceWorkoutIterator.hasNext()) {
            getHandler().postDelayed(new SensorContextAwareRunnable(this) {
                @Override
                public void runConnected() {
                    sendWorkoutToBatelli();
                };
            }, 100L);
        } else {
            // Also reached on success once the last slot is sent. The same delayed,
            // connection-guarded step ends the sync and broadcasts the result.
            getHandler().postDelayed(new SensorContextAwareRunnable(this) {
                @Override
                public void runConnected() {
                    batelliController.endSync();
                    getBroadcaster().broadcastSensorData(ProvidedService.BATELLI_UPLOAD_WORKOUT, getSensor(),
                            result ? BatelliData.success() : BatelliData.failed());
                }
            }, 100L);
        }
    }

    @Override
    public void didFinishAllSessionDelete(boolean result) {
        // NA
    }

    /**
     * Creates an empty Batelli workout for a given index.
     * 
     * @param index
     *            - workout index position in the workout array.
     * @return empty {@link BatelliWorkoutDefinition}.
     */
    private BatelliWorkoutDefinition getEmptyWorkoutForIndex(int index) {
        // The slot is given explicit zero and empty values for every field sent, so nothing
        // depends on the object's defaults.
        BatelliWorkoutDefinition emptyWorkout = new BatelliWorkoutDefinition();

        emptyWorkout.setIndex(index);
        emptyWorkout.setDuration(0);
        emptyWorkout.setId(0L);
        emptyWorkout.setIntervals(new ArrayList<>());
        emptyWorkout.setScheduledDateDay(0);
        emptyWorkout.setScheduledDateMonth(0);
        emptyWorkout.setScheduledDateYear(0);

        return emptyWorkout;
    }

}
