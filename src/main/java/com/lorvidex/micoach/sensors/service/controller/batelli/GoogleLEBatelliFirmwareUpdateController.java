package com.lorvidex.micoach.sensors.service.controller.batelli;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.controller.BatelliController;
import com.lorvidex.micoach.batelli.controller.BatelliFirmwareUpdateListener;
import com.lorvidex.micoach.batelli.controller.BatelliSensorReadings;
import com.lorvidex.micoach.batelli.controller.BatelliSession;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskFactory;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskQueue;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliProgressData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.GoogleLEGattCallback;
import com.lorvidex.micoach.sensors.service.GoogleLESensorEventReceiver;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutor;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutorFactory;
import com.lorvidex.micoach.sensors.util.SensorContextAwareRunnable;

import java.io.IOException;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drives a firmware update after pairing: it starts sync, uploads the firmware, and on success
 * reboots the device and handles the disconnect that follows the reboot.
 */
public class GoogleLEBatelliFirmwareUpdateController extends GoogleLEBatelliAbstractController implements
		BatelliFirmwareUpdateListener {

	/** log tag - the simple name of this class */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(GoogleLEBatelliFirmwareUpdateController.class.getSimpleName());
	
	/**
	 * Flag to indicate a reboot of the batelli was initiated after a successful firmware update.
	 */
	private boolean rebootInprogress;

	/**
	 * Instantiates a new FirmwareUpdateController.
	 * 
	 * @param context
	 *            the context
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
	 * @param callback 
	 * @param taskFactory 
	 * @param taskQueue 
	 * @param executorFactory 
	 * @param batelliController controller access
	 * @param timeProvider the TimeProvider
	 * @param batelliDataProvider provides access to the storage
	 */
	public GoogleLEBatelliFirmwareUpdateController(final Context context, final Sensor sensor,
			final UUID profileUUID, final ProvidedService providedService, final BluetoothAdapter bluetoothAdapter,
			final SensorServiceBroadcaster broadcaster, final GoogleLESensorEventReceiver receiver,
			final GoogleLEGattCallback callback, final BluetoothLESensorTaskFactory taskFactory, 
			final BluetoothLESensorTaskQueue taskQueue, 
			final GoogleLETaskExecutorFactory executorFactory,
			final BatelliController batelliController,
			final TimeProvider timeProvider, final BatelliDataProvider batelliDataProvider) {
		super(context, sensor, profileUUID, providedService, bluetoothAdapter, broadcaster, receiver, callback,
		             taskFactory, taskQueue, executorFactory, batelliController, timeProvider, batelliDataProvider);
	}

	@Override
	protected void sendToBatelli(final ProvidedService providedService, final Parcelable data) {
		// nothing to do here the syncstart happens automatically after pairing
	}
	
	@Override
	public void onPairFinished(final boolean success) {
		// Pairing success is not checked here. The firmware step always runs 100 ms later, and
		// only if the sensor is still connected when the runnable fires.
		getHandler().postDelayed(new SensorContextAwareRunnable(this) {
            
            @Override
            public void runConnected() {
            	// Sync is started before the firmware upload. Progress and finish are reported
            	// back through this controller as the BatelliFirmwareUpdateListener.
            	batelliController.startSync();
    			try {
    				batelliController.updateFirmware(batelliDataProvider.getFirmware(), GoogleLEBatelliFirmwareUpdateController.this);
    			} catch (IOException e) {
    				// something wrong with the firmware hex
    				SensorHelper.stopSensor(getContext(), getSensor());
    				throw new IllegalStateException("Unable to load firmware", e);
    			}
            }
        }, 100L);
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.batelli.controller.BatelliFirmwareUpdateListener#onFirmwareUpdateProgress(float)
	 */
	@Override
	public void onFirmwareUpdateProgress(final float percentage) {
		// The percentage is forwarded as-is on every callback. Unlike the sync controller,
		// repeated values are not filtered out.
		final BatelliProgressData progress = new BatelliProgressData(percentage);
		getBroadcaster().broadcastSensorData(
				ProvidedService.BATELLI_SYNC_PROGRESS_CHANGE, getSensor(), progress);
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.batelli.controller.BatelliFirmwareUpdateListener#onFirmwareUpdateFinish(boolean)
	 */
	@Override
	public void onFirmwareUpdateFinish(final boolean success) {
		if (success) {
			// next we have to reboot the device. Firmware is not activated else.
			rebootInprogress = true;
			getHandler().postDelayed(new SensorContextAwareRunnable(this) {
		        @Override
		        public void runConnected() {
					// The success broadcast is sent only after the reboot command, and only if the
					// sensor is still connected 100 ms after the update finished.
					batelliController.rebootBatelli();
					/*
					 * do NOT disconnect. This would be done already by batelli.
					 * Instead finish this controller to start a new after reboot automatically. It
					 * would be better to get currently connected devices and start reconnect.
					 */ 
					getBroadcaster().broadcastSensorData(
							ProvidedService.FIRMWARE_UPDATE, getSensor(), BatelliData.success());
				}
			}, 100L);
		}  else {
			// On failure no reboot happens and the flag stays false, so a later disconnect takes
			// the normal reconnect path.
			getBroadcaster().broadcastSensorData(
					ProvidedService.FIRMWARE_UPDATE, getSensor(), BatelliData.failed());
		}
	}

	@Override
	public void onEndSyncAcknoledged(final boolean success) {
		// NOP
	}

	@Override
	public void onUpdateUserProfile(final boolean success) {
		// NOP
	}

	@Override
	public void onUploadWorkout(final boolean success) {
		// NOP
	}

	@Override
	public void didFinishAllSessionDownload(final BatelliSession[] sessions) {
		// NOP
	}

	@Override
	public void didFinishAllSessionDelete(final boolean success) {
		// NOP
	}

	@Override
	public void didUpdateSyncProgress(final float percent) {
		// NOP
	}

	@Override
	public void didUpdateSensorReading(final BatelliSensorReadings sensorReadings) {
		// NOP
	}

	@Override
	public void didGetEventNotification(final int event) {
		// NOP
	}
	
	/**
	 * Per default unexpected disconnects would lead to starting another reconnect. If device
	 * disconnected because of reboot no reconnect should be done. So if a reboot for the batelli
	 * was initiated we have to handle it and ignore the disconnect.
	 */
	@Override
	protected void onUnexpectedDisconnectDevice() {
		LOGGER.debug("onUnexpectedDisconnectDevice() rebootInprogress was {}", rebootInprogress);
		// The flag is cleared straight away, so only the first disconnect after a reboot is
		// swallowed. Any later one reconnects as usual.
		if (rebootInprogress) {
			rebootInprogress = false;
			// This is a plain Runnable rather than SensorContextAwareRunnable because the device
			// is already disconnected here, and teardown must still run.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tearDownOnReboot();
				}
			}, 200L);
		} else {
			super.onUnexpectedDisconnectDevice();
		}
	}
	
	private void tearDownOnReboot() {
		// Any GATT task still running against the rebooting device is cancelled before the
		// controller finishes.
		if (getExecutingTask() != null) {
			getExecutingTask().cancel();
		}
		setSensorConnected(false);
		// After finish the controller is done, and the rebooted device gets a fresh connection
		// instead of a reconnect from this instance.
		finish();
	}	
	
	@Override
	public GoogleLETaskExecutor getExecutingTask() {
		return super.getExecutingTask();
	}
}
