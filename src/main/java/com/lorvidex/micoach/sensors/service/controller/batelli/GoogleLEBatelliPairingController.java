/*
 * Drives the pairing steps of a batelli device as a chain of callbacks: a successful device-time
 * result posts the user-configuration write, a successful profile update posts the
 * calibration-factor write with this object as its listener, and a successful calibration write
 * posts the end of the sync. Each next step is posted on the handler with a 100 ms delay rather
 * than called straight from the callback that reported the previous step. Any failed step stops
 * the chain and reports BatelliData.failed() through finishPairing.
 */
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
import com.lorvidex.micoach.sensors.util.SensorContextAwareRunnable;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Takes care of pairing <br>.
 */
public class GoogleLEBatelliPairingController extends GoogleLEBatelliAbstractController implements
		BatelliResponseHandler, BatelliWriteCalibrationFactorListener {

    /** LOGGER Logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(GoogleLEBatelliPairingController.class);

	/**
	 * Instantiates a new pairing controller.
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
     * @param executorFactory creates task executors
	 * @param batelliController controller access
	 * 
	 * @param timeProvider
	 *            the time provider
	 * @param batelliDataProvider provides access to the storage
	 */
	public GoogleLEBatelliPairingController(final Context context, final Sensor sensor, final UUID profileUUID,
			final ProvidedService providedService, final BluetoothAdapter bluetoothAdapter,
			final SensorServiceBroadcaster broadcaster, final GoogleLESensorEventReceiver receiver,
			final GoogleLEGattCallback callback, final BluetoothLESensorTaskFactory taskFactory, 
			final BluetoothLESensorTaskQueue taskQueue, final GoogleLETaskExecutorFactory executorFactory,
			final BatelliController batelliController, final TimeProvider timeProvider, 
			final BatelliDataProvider batelliDataProvider) {
		super(context, sensor, profileUUID, providedService, bluetoothAdapter, broadcaster, receiver, callback,
		             taskFactory, taskQueue, executorFactory, batelliController, timeProvider, batelliDataProvider);
	}
	
	/**
	 * Both arguments are ignored, so a request routed here sends nothing to the device; the steps
	 * below advance only from device callbacks.
	 */
	@Override
	protected void sendToBatelli(final ProvidedService providedService, final Parcelable data) {
		// the pairing starts automatically
	}
	
	/**
	 * Declared final, so subclasses cannot react to the acknowledgement of the endSync call posted
	 * after the calibration write.
	 */
	@Override
	public final void onEndSyncAcknoledged(final boolean success) {
		// NOP
	}

	@Override
	public void onDeviceTime(final boolean success) {
		// Start of the chain as shown here; a false result goes straight to finishPairing without
		// touching the device again.
		LOGGER.debug("Set device time result success{}", success);
		if (success) {
			getHandler().postDelayed(new SensorContextAwareRunnable(this) {
	            
	            @Override
	            public void runConnected() {
	            	// The user configuration is read from the data provider and converted only
	            	// when the posted runnable runs, 100 ms after the callback, so it reflects
	            	// what is stored at that moment.
	            	batelliController.writeUserConfiguration(BatelliUserConfigConverter.convertTosyncable(batelliDataProvider.getUserConfiguration()));
	            }
	        }, 100L);
		} else {
			finishPairing(BatelliData.failed());
		}
	}

	@Override
	public void onUpdateUserProfile(final boolean success) {
		// Second step, reached only after writeUserConfiguration above reports back.
		LOGGER.debug("User profil update result success {}", success);
		if (success) {
			getHandler().postDelayed(new SensorContextAwareRunnable(this) {
	            
	            @Override
	            public void runConnected() {
	            	// Passing this instance as the listener routes the write result to
	            	// onWriteCalibrationFactorFinish below, which closes the chain.
	            	batelliController.writeCalibrationFactor(batelliDataProvider.getCalibrationFactor(), GoogleLEBatelliPairingController.this);
	            }
	        }, 100L);
		} else {
			finishPairing(BatelliData.failed());
		}
	}

	/**
	 * This class never requests workout uploads, session downloads or deletes, so these
	 * response-handler callbacks are left empty.
	 */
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
	
	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.batelli.controller.BatelliWriteCalibrationFactorListener
	 * 		#onWriteCalibrationFactorFinish(boolean)
	 */
	@Override
	public void onWriteCalibrationFactorFinish(final boolean success) {
		// Last step of the chain; the boolean result alone decides whether pairing ends as success
		// or failure.
		LOGGER.debug("Calibration factor write result success {}", success);
		if (success) {
			getHandler().postDelayed(new SensorContextAwareRunnable(this) {
	            
	            @Override
	            public void runConnected() {
	    			batelliController.endSync();
	            }
	        }, 100L);
			// Runs right away, before the delayed endSync above has been sent, so success is
			// reported about 100 ms ahead of the end-sync request to the device.
			finishPairing(BatelliData.success());
		} else {
			// A failed calibration write skips endSync and only reports the failure.
			finishPairing(BatelliData.failed());
		}
	}

}
