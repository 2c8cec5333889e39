package com.lorvidex.micoach.sensor.search.controller;

import android.app.Activity;
import android.content.Context;

import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.DeviceInfoData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.flurry.android.FlurryAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps another pairing strategy: it first runs the pairing exchange with the sensor over
 * broadcasts, then hands the sensor on with the Batelli service. Any failure, error or timeout
 * reports onPairFailed instead.
 */
public class BatelliPairingStrategy extends SensorServiceBroadcastReceiver implements DevicePairingStrategy {

    /** The Constant BATELLI_FIRMWARE_UPDATE_ACTION. */
    public static final String BATELLI_FIRMWARE_UPDATE_ACTION = "BATELLI_FIRMWARE_UPDATE_ACTION";
    
    /** The Constant BATELLI_FIRMWARE_AUTO_UPDATE. */
    public static final String BATELLI_FIRMWARE_AUTO_UPDATE = "BATELLI_FIRMWARE_AUTO_UPDATE";
    
    /** The Constant LOG. */
    private static final Logger LOG = LoggerFactory.getLogger(BatelliPairingStrategy.class.getSimpleName());

    /** The pairing strategy. */
    private DevicePairingStrategy pairingStrategy;

    /** The device info. */
    private DeviceInfoData deviceInfoData;

    /** Used to stop pairing process if it takes too long. */
    private StopPairingTimerTask stopPairingTimerTask;

    /** Time after which pairing process will be stopped. */
    private static final long BATTELI_PAIR_TIMEOUT = 120000;

    /** The on pair listener. */
    private OnPairListener onPairListener;

    /** The context. */
    private Context context;

    /** Timer used to stop pairing process. */
    private Timer timer;
    
    /** The Constant LOG_BATELLI_PAIRING_SUCCESS. */
    private static final String LOG_BATELLI_PAIRING_SUCCESS = "BATELLI_PAIRING_SUCCESS";
    
    /** The Constant LOG_BATELLI_PAIRING_FAILED. */
    private static final String LOG_BATELLI_PAIRING_FAILED = "BATELLI_PAIRING_FAILED";    

    /**
     * Instantiates a new batelli pairing strategy.
     * 
     * @param context        the context
     * @param pairingStrategy the pairing strategy
     * @param onPairListener the on pair listener
     */
    public BatelliPairingStrategy(Context context, DevicePairingStrategy pairingStrategy,
            DevicePairingStrategy.OnPairListener onPairListener) {
        this.context = context;
        this.pairingStrategy = pairingStrategy;
        this.onPairListener = onPairListener;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver#sensorStarted(com.lorvidex.micoach.sensors
     * .sensor.Sensor)
     */
    @Override
    public void sensorStarted(Sensor sensor) {
        LOG.debug("Sensor started: {}", sensor.toString());
        super.sensorStarted(sensor);
    }

    /*
     * (non-Javadoc)
     * @see com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver#sensorError(com.lorvidex.micoach
     * .sensors.sensor.Sensor, com.lorvidex.micoach.sensors.btle.dto.ErrorData)
     */
    @Override
    public void sensorError(Sensor sensor, ErrorData error) {
        // Requires that pair has run first, since the timer is created there.
        timer.cancel();
        LOG.debug("Error: {} during pairing for sensor: {}", error.toString(), sensor != null ? sensor.toString()
                : null);
        unregister();
        SensorHelper.stopSensor(context, sensor);
        onPairListener.onPairFailed(sensor);
        FlurryAgent.logEvent(LOG_BATELLI_PAIRING_FAILED);        
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lorvidex.micoach.sensor.search.controller.DevicePairingStrategy#pair(com.lorvidex.micoach.sensors.sensor.Sensor,
     * com.lorvidex.micoach.sensors.sensor.ProvidedService)
     */
    @Override
    public void pair(Sensor sensor, ProvidedService providedService) {
        // The context must be an Activity, because the timeout result is posted on its UI thread.
        stopPairingTimerTask = new StopPairingTimerTask(sensor, (Activity) context);
        timer = new Timer();
        // If no result arrives within 120000 ms (two minutes), the task stops pairing and reports
        // failure.
        timer.schedule(stopPairingTimerTask, BATTELI_PAIR_TIMEOUT);
        // Registering before starting the sensor means no early event is missed.
        registerForAllEvent(context);
        SensorHelper.startSensor(context, sensor, ProvidedService.PAIRING);
    }

    /**
     * Sends pairing data to the battelli sensor. This method is called whenever battelli is ready.
     * 
     * @param sensor
     *            the sensor
     */
    public void handleSensorReady(Sensor sensor) {
        // A null payload is sent for the pairing service.
        SensorHelper.sendData(context, sensor, ProvidedService.PAIRING, null);
    }    
    
    /**
     * Handle pair finish and call success if pair is ok or failure otherwise.
     * 
     * @param sensor
     *            the sensor
     * @param data
     *            the data
     */
    public void onBatelliPairFinished(Sensor sensor, BatelliData data) {
        // Cancelling first prevents the timeout from also reporting a result after this one.
        timer.cancel();
        if (data.isSuccess()) {
            LOG.debug("Sensor paired send to DB: {}", sensor.toString());
            // Device info is applied only if it arrived before this point; otherwise the sensor is
            // saved without firmware version and serial number.
            if (deviceInfoData != null) {
                sensor.setFirmwareVersion(deviceInfoData.getFirmwareVersion());
                sensor.setSerialNumber(deviceInfoData.getSerialNumber());
            }
            // On success the wrapped strategy saves the sensor and reports onPairFinished.
            pairingStrategy.pair(sensor, ProvidedService.BATELLI_SERVICE);
            FlurryAgent.logEvent(LOG_BATELLI_PAIRING_SUCCESS);
        } else {
            LOG.debug("Sensor pair failed");
            onPairListener.onPairFailed(sensor);
            FlurryAgent.logEvent(LOG_BATELLI_PAIRING_FAILED);
        }
        SensorHelper.stopSensor(context, sensor);
        unregister();
    }

    @Override
    public void sensorStopped(Sensor sensor) {
        // Guarded because the sensor can stop before pair has created the timer.
        if (timer != null) {
            timer.cancel();
            LOG.debug("Sensor stopped during pairing: {}", sensor != null ? sensor.toString() : null);
            unregister();
            onPairListener.onPairFailed(sensor);
            FlurryAgent.logEvent(LOG_BATELLI_PAIRING_FAILED);
        }
    }

    /**
     * Stop pairing process.
     * 
     * @param sensor
     *            the sensor
     * @param activity
     *            the activity
     */
    private void stopPairingProcess(final Sensor sensor, Activity activity) {
        unregister();
        SensorHelper.stopSensor(context, sensor);
        // This runs on the timer thread, so the listener is called on the UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onPairListener.onPairFailed(sensor);
                FlurryAgent.logEvent(LOG_BATELLI_PAIRING_FAILED);
            }
        });

    }

    /**
     * The Class StopPairingTimerTask used to stop pairing process when it takes too long.
     */
    private class StopPairingTimerTask extends TimerTask {

        /** The sensor. */
        private Sensor sensor;

        /** The activity. */
        private Activity activity;

        /**
         * Instantiates a new stop pairing timer task.
         * 
         * @param sensor
         *            the sensor
         * @param activity
         *            the activity
         */
        public StopPairingTimerTask(Sensor sensor, Activity activity) {
            this.sensor = sensor;
            this.activity = activity;
        }

        /*
         * (non-Javadoc)
         * @see java.util.TimerTask#run()
         */
        @Override
        public void run() {
            stopPairingProcess(sensor, activity);
        }
    }

    @Override
    public void receivedDeviceInfo(Sensor sensor, DeviceInfoData deviceInfo) {
        this.deviceInfoData = deviceInfo;
    }

}
