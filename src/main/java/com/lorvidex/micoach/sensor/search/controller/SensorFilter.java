package com.lorvidex.micoach.sensor.search.controller;

import com.lorvidex.micoach.sensor.search.model.DeviceSearchModel;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.Set;

/**
 * Decides which discovered sensors are listed for the device type being searched.
 */
public class SensorFilter {
    
    /** The Constant FIT_SMART_DEVICE_NAME. */
    private static final String FIT_SMART_DEVICE_NAME = "FIT SMART";
    
    /** The device type. */
    private DeviceSearchModel deviceType;
    
    /**
     * Instantiates a new sensor filter.
     * 
     * @param deviceType
     *            the device type
     */
    public SensorFilter(DeviceSearchModel deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Filters out sensors that are not required for current search.
     * 
     * @param sensor
     *            the sensor to check if it should be displayed
     * @return true, if is required
     */
    public boolean isRequired(Sensor sensor) {
        Set<ProvidedService> providedServices = sensor.getProvidedServices();
        boolean result;
        switch (deviceType.getDeviceTypeId()) {
        case 1: // HRM
            // filter out XCEL and BATELLI devices when searching for HRM.
            result = providedServices.contains(ProvidedService.HEART_RATE) && !isXCell(providedServices)
                    && !isBatelli(sensor);
            break;
        case 2: // fitsmart
            result = isBatelli(sensor);
            break;
        case 4: // xcell
            // display only xcell device if xcell device type is searched
            result = isXCell(providedServices);
            break;
        default:
            // Speed cell (id 3) and unknown ids match on the model's main service.
            result = providedServices.contains(deviceType.getMainService());
        }
        
        return result;
    }

    /**
     * Checks if is x cell.
     * 
     * @param providedServices
     *            the provided services
     * @return true, if is x cell
     */
    private boolean isXCell(Set<ProvidedService> providedServices) {
        return providedServices.contains(ProvidedService.JUMP);
    }
    
    /**
     * Checks if is batelli device.
     * 
     * @param sensor
     *            the sensor
     * @return true, if is batelli
     */
    private boolean isBatelli(Sensor sensor) {
        // A sensor counts as Batelli by its service or by a name containing "FIT SMART"; a sensor
        // with a null name and no Batelli service would throw here.
        return sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE) ||
            sensor.getName().contains(FIT_SMART_DEVICE_NAME);    
        
    }

    
}
