/*
 * Maps a numeric device type id to the search model that the screens display and search with, and
 * chooses how a found sensor is paired. getRequestedDeviceType fills in the banner, title, detail,
 * discovery filter and main service for each id. getPairingStrategy always builds a strategy that
 * saves to the database; for the Batelli service it wraps that strategy in a
 * BatelliPairingStrategy, which delegates to it after its own pairing exchange.
 */
package com.lorvidex.micoach.sensor.search.controller;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensor.search.model.DeviceSearchModel;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.google.inject.Inject;

public class DeviceSearchModelFactory {

    private Context context;

    private SensorDatabase database;

    @Inject
    public DeviceSearchModelFactory(Context context, SensorDatabase database) {
        super();
        this.context = context;
        this.database = database;
    }

    public DeviceSearchModel getRequestedDeviceType(int deviceTypeId) {

        DeviceSearchModel deviceSearchModel;

        switch (deviceTypeId) {
        case 1: // HRM
            deviceSearchModel = new DeviceSearchModel(R.drawable.pair_banner_hrm, R.string.pair_hrm_title,
                    R.string.pair_hrm_detail, SensorServiceFilter.HEART_RATE_SET, ProvidedService.HEART_RATE);
            break;
        case 2: // fitsmart
            deviceSearchModel = new DeviceSearchModel(R.drawable.pair_banner_fitsmart, R.string.pair_fitsmart_title,
                    R.string.pair_fitsmart_detail, SensorServiceFilter.BATELLI_SET, ProvidedService.BATELLI_SERVICE);
            break;
        case 3: // speed cell
            deviceSearchModel = new DeviceSearchModel(R.drawable.pair_banner_speedcell, R.string.pair_speedcell_title,
                    R.string.pair_speedcell_detail, SensorServiceFilter.SPEED_CELL_BTLE_SET, ProvidedService.STRIDE);
            break;
        case 4: // xcell
            // XCell, like HRM, uses HEART_RATE as its main service; SensorFilter tells the two
            // apart by the JUMP service.
            deviceSearchModel = new DeviceSearchModel(R.drawable.pair_banner_xcell, R.string.pair_xcell_title,
                    R.string.pair_xcell_detail, SensorServiceFilter.XCELL_SET, ProvidedService.HEART_RATE);
            break;
        // show HRM device as default value
        default:
            // Unknown ids get the HRM content, but the passed id is still stored below, so
            // SensorFilter's default branch filters on HEART_RATE and the header's type-2 checks
            // stay off.
            deviceSearchModel = new DeviceSearchModel(R.drawable.pair_banner_hrm, R.string.pair_hrm_title,
                    R.string.pair_hrm_detail, SensorServiceFilter.HEART_RATE_SET, ProvidedService.HEART_RATE);
        }
        // Stored on the model because SensorFilter and DeviceSearchHeaderController both branch on
        // this id.
        deviceSearchModel.setDeviceTypeId(deviceTypeId);
        return deviceSearchModel;
    }

    public DevicePairingStrategy getPairingStrategy(ProvidedService service,
            DevicePairingStrategy.OnPairListener onPairListener) {
        // The simple strategy saves the sensor and reports success. For Batelli it becomes the
        // inner strategy, which BatelliPairingStrategy calls with BATELLI_SERVICE once the device
        // reports a successful pairing.
        DevicePairingStrategy devicePairingStrategy = new SimpleDevicePairingStrategy(database, onPairListener);
        if (ProvidedService.BATELLI_SERVICE.equals(service)) {
            devicePairingStrategy = new BatelliPairingStrategy(context, devicePairingStrategy, onPairListener);
        }
        return devicePairingStrategy;
    }
}
