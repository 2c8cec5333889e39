package com.lorvidex.micoach.sensor.search.controller;

import android.content.Context;

import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.sensor.search.SensorAdapter;
import com.lorvidex.micoach.sensor.search.model.DeviceSearchModel;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * The Class DeviceSearchLifecycleReceiver.
 */
public class DeviceSearchLifecycleReceiver extends SensorServiceBroadcastReceiver {

    /** Adapter that shows found devices. */
    private SensorAdapter deviceListAdapter;
    
    /** Controller that updates header view at appropriate times. */
    private DeviceSearchHeaderController headerController;
    
    /** Controller handling footer view at appropriate times. */
    private DeviceSearchFooterController footerController;
    
    /** Filter that filters out not desired devices during search. */
    private SensorFilter sensorFilter;

    /**
     * Instantiates a new device search lifecycle receiver.
     * 
     * @param deviceListAdapter
     *            the device list adapter
     * @param headerController
     *            the header controller
     * @param footerController
     *            the footer controller
     * @param sensorFilter
     *            the sensor filter
     */
    public DeviceSearchLifecycleReceiver(SensorAdapter deviceListAdapter,
                                         DeviceSearchHeaderController headerController,
                                         DeviceSearchFooterController footerController,
                                         SensorFilter sensorFilter) {
        this.deviceListAdapter = deviceListAdapter;
        this.headerController = headerController;
        this.footerController = footerController;
        this.sensorFilter = sensorFilter;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver#sensorFound(com.lorvidex.micoach.sensors
     * .sensor.Sensor)
     */
    @Override
    public void sensorFound(Sensor sensor) {
        // The sensor is checked against the current device type, and duplicates are skipped on
        // add.
        super.sensorFound(sensor);
        if (sensorFilter.isRequired(sensor)) {
            // The empty check runs before adding, so the first-found text is applied once, for the
            // first accepted sensor.
            if (deviceListAdapter.isEmpty()) {
                headerController.toggleTextOnFirstFitsmartFound();
            }
            deviceListAdapter.addUniuqe(sensor);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver#sensorError(com.lorvidex.micoach.sensors
     * .sensor.Sensor, com.lorvidex.micoach.sensors.btle.dto.ErrorData)
     */
    @Override
    public void sensorError(Sensor sensor, ErrorData error) {
        // Other error codes are passed to the parent only, and the search continues.
        super.sensorError(sensor, error);
        // error code 100 ends the search
        if (error.getErrorCode() == 100) {
            stopSearch(this.getReceiverContext());
        }

    }

    /*
     * (non-Javadoc)
     * @see
     * com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver#searchingStarted(int)
     */
    @Override
    public void searchingStarted(int serviceId) {
        super.searchingStarted(serviceId);
        footerController.setSearchInProgress(DeviceSearchFooterController.SEARCH_IN_PROGRESS);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver#searchingStopped(int)
     */
    @Override
    public void searchingStopped(int serviceId) {
        super.searchingStopped(serviceId);
        // The footer is updated before unregistering, while the adapter count still reflects the
        // results.
        setSearchingStopped();

        if (deviceListAdapter.isEmpty()) {
            headerController.toggleTextOnFitsmartNotFound();
        }
        unregister();

    }

    /**
     * Start search.
     * 
     * @param applicationContext
     *            the application context
     * @param deviceType
     *            the device type
     */
    public void startSearch(Context applicationContext, DeviceSearchModel deviceType) {
        // Registering before discovery starts means no found event is missed.
        this.registerForAllEvent(applicationContext);
        SensorHelper.startDiscovery(applicationContext, deviceType.getFilter());
    }

    /**
     * Stop search.
     * 
     * @param applicationContext
     *            the application context
     */
    public void stopSearch(Context applicationContext) {
        // This can run from an error callback as well as from the caller. It repeats the same
        // footer and header updates as searchingStopped.
        SensorHelper.stopDiscovery(applicationContext);
        setSearchingStopped();

        if (deviceListAdapter.isEmpty()) {
            headerController.toggleTextOnFitsmartNotFound();
        }

        this.unregister();
    }

    /**
     * Sets the searching stopped.
     */
    private void setSearchingStopped() {
        footerController.setSearchInProgress(deviceListAdapter.getCount() == 0 ? DeviceSearchFooterController.SEARCH_NOT_FOUND
                : DeviceSearchFooterController.SEARCH_FOUND);
    }
}
