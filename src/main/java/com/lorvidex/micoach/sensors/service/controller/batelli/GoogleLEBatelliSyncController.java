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
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSession;
import com.lorvidex.micoach.sensors.batelli.model.BatelliUserConfig;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinition;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinitionHolder;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskFactory;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskQueue;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliProgressData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliSessionData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.GoogleLEGattCallback;
import com.lorvidex.micoach.sensors.service.GoogleLESensorEventReceiver;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutorFactory;
import com.lorvidex.micoach.sensors.util.BatelliSessionConverter;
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
 * Handles sync of batelli. <br>
 * The sync consists of the following steps:<br>
 * 1. Give back batelli the user config<br>
 * 2. Hand over custom workouts to batelli and let batelli store them.<br>
 * 3. Now ask batelli for sessions (sensor histories) to be downloaded.<br>
 * 4. Finish sync by c onfirming the data ack partet with batelli<br>
 * All data transfer are asyncron and called by sync type requests by the activity layer.<br>
 */
public class GoogleLEBatelliSyncController extends GoogleLEBatelliAbstractController implements
		BatelliResponseHandler, BatelliWriteCalibrationFactorListener {

	/** how much custom workouts are stored on the watch. */
	private static final int MAX_NUMBER_OF_WORKOUTS_STORED = 15;
	

	/** first syncing workouts will be send. */
	private final List<BatelliWorkoutDefinition> deviceCustomWorkouts = new ArrayList<BatelliWorkoutDefinition>();
	
	/** iterates over the workouts send to batelli. */
	private Iterator<BatelliWorkoutDefinition> deviceWorkoutIterator;

	/** stores the last sync percent to calculate only changes. */
	private float lastPercent = -1;

	/**
	 * during downloading data from batelli keep the sessions in memory until download finished. 
	 */
	private BatelliSession[] syncSessions;

	/**
	 * during downloading data from batelli the calibration factor is needed to convert the data.
	 */
	private float receivedCalibrationFactor;

	/** This classes simple name for logs. */
	private static final Logger LOG = LoggerFactory.getLogger(GoogleLEBatelliSyncController.class.getSimpleName());

	
	/** 
	 * Instantiates a new batelli sync controller.
	 * 
	 * @param context a context
	 *            Android context
	 * @param sensor
	 *            the sensor
	 * @param profileUUID
	 *            the profile uuid
	 * @param providedService
	 *            the provided service
	 * @param bluetoothAdapter
	 *            the bluetooth adapter
	 * @param broadcaster
	 *            the broadcaster
	 * @param receiver
	 *            the event receiver
	 * @param callback the GATT callback info
	 * @param taskFactory  task factory for GATT actions
	 * @param taskQueue the BTLE task queue
	 * @param executorFactory creates task executors
	 * @param batelliController controller access
	 * @param timeProvider provides time values
	 * @param batelliDataProvider helps to store and retrieve the batelli data from memory
	 */
	public GoogleLEBatelliSyncController(final Context context, final Sensor sensor,
			final UUID profileUUID, final ProvidedService providedService, final BluetoothAdapter bluetoothAdapter, 
			final SensorServiceBroadcaster broadcaster, 
			final GoogleLESensorEventReceiver receiver, 
			final GoogleLEGattCallback callback,
			final BluetoothLESensorTaskFactory taskFactory,
			final BluetoothLESensorTaskQueue taskQueue,
			final GoogleLETaskExecutorFactory executorFactory, 
			final BatelliController batelliController, 
			final TimeProvider timeProvider,
			final BatelliDataProvider batelliDataProvider) { 
		super(context, sensor, profileUUID, providedService, bluetoothAdapter,
				broadcaster, receiver, callback,
				taskFactory, taskQueue, executorFactory, batelliController, timeProvider, batelliDataProvider);
	}
	
	

	@Override
	public void sendToBatelli(final ProvidedService providedService, final Parcelable data) {
		LOG.debug("**** Start sync for: {}", providedService);
		// A case that does not match the payload type makes the cast fail with ClassCastException.
		// Each case expects the Parcelable type its handler casts to.
		switch(providedService) {
			case BATELLI_UPLOAD_USER_CONFIG:
				batelliController.startSync();
				batelliController.writeUserConfiguration(BatelliUserConfigConverter.convertTosyncable((BatelliUserConfig)data));
				break;
			case BATELLI_UPLOAD_WORKOUT:
				handleWorkoutUpload(data);
				break;
			// Session download starts by reading the calibration factor.
			// didReceiveCalibrationFactor then triggers downloadAllSession.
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
				throw new IllegalArgumentException("Unknown seervice: " + providedService);
			
		}
	}


	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.batelli.controller.BatelliResponseHandler#onUpdateUserProfile(boolean)
	 */
	@Override
	public void onUpdateUserProfile(final boolean success) {
		LOG.debug("**** User profil update finished with result: {}", success);
		getHandler().postDelayed(new SensorContextAwareRunnable(this) {
            
            @Override
            public void runConnected() {
        		getBroadcaster().broadcastSensorData(
        				ProvidedService.BATELLI_UPLOAD_USER_CONFIG, getSensor(), success ? BatelliData.success() : BatelliData.failed());
            }
        }, 20L);
	}

	/**
	 * Prepares the workouts for uploading and sends the first one to batelli.
	 * 
	 * @param data the workouts to upload
	 */
	private void handleWorkoutUpload(final Parcelable data) {
		final BatelliWorkoutDefinitionHolder batelliWorkoutDefinitionHolder = (BatelliWorkoutDefinitionHolder) data;
		// A null workout list is treated as empty, so a full set of empty slots is sent.
		final List<BatelliWorkoutDefinition> definitions = batelliWorkoutDefinitionHolder.getWorkoutDefinitions();
		prepareDeviceWorkouts(definitions != null ? definitions : new ArrayList<BatelliWorkoutDefinition>());
		deviceWorkoutIterator = deviceCustomWorkouts.iterator();
		sendWorkoutToBatelli();
	}

	/**
	 * Batelli works with a static workout list it has to be updated completely but MiCoach
	 * has a dynamic list. So we fill up the workout list in the correct order with
	 * empty workouts. After that the iterator has to be reseted to start from beginning.
	 * @param initialDeviceCustomWorkouts the workouts to upload
	 */
	private void prepareDeviceWorkouts(final List<BatelliWorkoutDefinition> initialDeviceCustomWorkouts) {
        if (initialDeviceCustomWorkouts != null) {
        	deviceCustomWorkouts.clear();
            if ((initialDeviceCustomWorkouts != null) && (initialDeviceCustomWorkouts.size() > 0)) {
            	deviceCustomWorkouts.addAll(initialDeviceCustomWorkouts);
            }
            // The list is padded with empty workouts up to 15 slots, because the device list is
            // fixed and replaced in full. For example, 4 workouts plus 11 empty ones at indices 4
            // to 14. More than 15 workouts are not trimmed.
            for (int i = deviceCustomWorkouts.size(); i < MAX_NUMBER_OF_WORKOUTS_STORED; i++) {
            	deviceCustomWorkouts.add(getEmptyWorkoutForIndex(i));
            }
        }
	}

	/**
	 * Send the next iterated workout to batelli. 
	 */
	private void sendWorkoutToBatelli() {
		// The iterator must have been set up by handleWorkoutUpload before this is called.
		final BatelliWorkoutDefinition batelliWorkoutDefinition = deviceWorkoutIterator.next();
		LOG.debug("**** Sending workout to batelli with index: {}", batelliWorkoutDefinition.getIndex());
		batelliController.uploadWorkout(BatelliWorkoutConverter.convertWorkoutToSyncable(batelliWorkoutDefinition));
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.batelli.controller.BatelliResponseHandler#onUploadWorkout(boolean)
	 */
	@Override
	public void onUploadWorkout(final boolean success) {
		LOG.debug("**** Workout upload finished with result: {}", success);
		// Workouts are sent one at a time, each after the previous one succeeds. The first failure
		// stops the upload and reports failure.
		if (success && deviceWorkoutIterator.hasNext()) {
			getHandler().postDelayed(new SensorContextAwareRunnable(this) {
	            
	            @Override
	            public void runConnected() {
					sendWorkoutToBatelli();
	            }
	        }, 100L);
		} else {
			getHandler().postDelayed(new SensorContextAwareRunnable(this) {
	            
	            @Override
	            public void runConnected() {
	        		getBroadcaster().broadcastSensorData(
	        				ProvidedService.BATELLI_UPLOAD_WORKOUT, getSensor(), success ? BatelliData.success() : BatelliData.failed());
	            }
	        }, 100L);
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.batelli.controller.BatelliResponseHandler
	 * 		#didFinishAllSessionDownload(com.lorvidex.micoach.batelli.controller.BatelliSession[])
	 */
	@Override
	public void didFinishAllSessionDownload(final BatelliSession[] sessions) {
		LOG.warn("didFinishAllSessionDownload ", new Exception());
		// The sessions stay in memory until the calibration factor write completes, because
		// conversion needs the factor read earlier.
		this.syncSessions = sessions; // store here until we got the calibration factor
		// The progress filter is reset so the next sync reports its first percentage again.
		lastPercent = -1;
		// This is a plain Runnable, so the write runs even if the sensor is no longer connected.
		getHandler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
            	GoogleLEBatelliSyncController.this.batelliController.writeCalibrationFactor(
                    GoogleLEBatelliSyncController.this.batelliDataProvider.getCalibrationFactor(), 
                    GoogleLEBatelliSyncController.this);
            }
        }, 100L);
	}

	/**
	 * This is called after all sessions are downloaded from the device and the calibration factor
	 * was retrieved from the device.
	 */
	private void finishSessionDownload() {
		// No sessions, or a null array, still sends a broadcast with a count of 0 and saves
		// nothing.
		int numberOfSession = 0;
		final BatelliSensorSession[] sessions = getSensorSessionFromSyncSessions(this.syncSessions);
		if (sessions != null) {
			numberOfSession = sessions.length;
			batelliDataProvider.saveBatelliSessions(sessions);
		}
		final BatelliSessionData batteliSessionData = new BatelliSessionData(numberOfSession);
		getBroadcaster().broadcastSensorData(
                ProvidedService.BATELLI_SESSION_DOWNLOAD, getSensor(), batteliSessionData);
	}
	
	/**
	 * Convert batelli session to sensor session. As session need also the calibration factor values
	 * are taken from batelli and stored into the sesson.
	 * @param syncSessions the sessions in batelli format
	 * @return the sessions in MiCoach format
	 */
	private BatelliSensorSession[] getSensorSessionFromSyncSessions(
			final BatelliSession[] syncSessions) {
		BatelliSensorSession[] sessions = null;
		if ((syncSessions != null) && (syncSessions.length > 0)) {
			sessions = new BatelliSensorSession[syncSessions.length];
			for (int i = 0; i < syncSessions.length; i++) {
				sessions[i] = BatelliSessionConverter.convert(syncSessions[i]);
				// Every session gets the factor from didReceiveCalibrationFactor. If that read
				// failed, the previous value, initially 0, is used.
				sessions[i].setCalibrationFactor(receivedCalibrationFactor);
			}
		}
		return sessions;
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.batelli.controller.BatelliResponseHandler#didUpdateSyncProgress(float)
	 */
	@Override
	public void didUpdateSyncProgress(final float percentage) {
		// this one is called too often. lets send just every percentage representation change
		final int currentPercent = (int) (percentage * 100.0);
		if (lastPercent != currentPercent) {
			LOG.info("Sync progress {}", percentage);
			final BatelliProgressData progress = new BatelliProgressData(percentage);
			getBroadcaster().broadcastSensorData(
					ProvidedService.BATELLI_SYNC_PROGRESS_CHANGE, getSensor(), progress);
		}
		// This is updated even when nothing was broadcast, so only changes from the previous call
		// count.
		lastPercent = currentPercent;
	}



	@Override
	public void onDeviceInfo(final boolean success) {
		// NOP
	}
	 
	/**
	 * Creates an empty workout for the given slot of the static batelli workout list.
	 * @param forIndex 	the index of the workout to replace
	 * @return 	empty workout
	 */
	private BatelliWorkoutDefinition getEmptyWorkoutForIndex(final int forIndex) {
		final BatelliWorkoutDefinition workout = new BatelliWorkoutDefinition();
		// Empty slots keep their position index, with zero dates and no intervals, so the fixed
		// device list is overwritten in order.
		workout.setIndex(forIndex);
		workout.setDuration(0);
		workout.setId(0L);
		workout.setIntervals(new ArrayList<>());
		workout.setScheduledDateDay(0);
		workout.setScheduledDateMonth(0);
		workout.setScheduledDateYear(0);
		return workout;
	}
	

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.batelli.controller.BatelliResponseHandler#didFinishAllSessionDelete(boolean)
	 */
	@Override
	public void didFinishAllSessionDelete(final boolean success) {
		LOG.debug("**** Session delete finished with result: {}", success);
		getHandler().postDelayed(new SensorContextAwareRunnable(this) {
            
            @Override
            public void runConnected() {
        		getBroadcaster().broadcastSensorData(
        						ProvidedService.BATELLI_SESSION_DELETE_FINISHED, getSensor(), success ? BatelliData.success() : BatelliData.failed());
            }
        }, 100L);
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.batelli.controller.BatelliWriteCalibrationFactorListener
	 * 				#onWriteCalibrationFactorFinish(boolean)
	 */
	@Override
	public void onWriteCalibrationFactorFinish(final boolean success) {
		LOG.info("onWriteCalibrationFactorFinish: {}", success);
		if (success) {
			finishSessionDownload();
		} else {
			// The downloaded sessions were converted with the factor read earlier, so they are
			// still saved and broadcast.
			LOG.warn("Unable to write calibration factor ");
			finishSessionDownload();
		}
	}
	
	@Override
	public void didUpdateSensorReading(final BatelliSensorReadings sensorReadings) {
		// NOP
	}

	@Override
	public void didGetEventNotification(final int event) {
		// NOP
	}
	
	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.batelli.controller.BatelliWriteCalibrationFactorListener
	 * 				#didReceiveCalibrationFactor(boolean, float)
	 */
	@Override
	public void didReceiveCalibrationFactor(final boolean success, final float calibrationFactor) {
		if (success) {
			this.receivedCalibrationFactor = calibrationFactor;
		} else {
			LOG.warn("Error receiving calibration factor.");
		}
		// The download goes ahead even if reading the factor failed, so the sessions then get the
		// old or default factor.
		getHandler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
            	GoogleLEBatelliSyncController.this.batelliController.downloadAllSession();
            }
        }, 100L);
	}



	@Override
	public final void onEndSyncAcknoledged(final boolean success) {
		// NOP
	}


}
