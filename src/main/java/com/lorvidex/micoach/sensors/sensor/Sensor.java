/*
 * Describes a sensor as a Parcelable, so it can travel as an intent extra, as the broadcaster
 * sends it under EXTRA_SENSOR. It exposes connection type, address, offered services, service id,
 * name, serial, firmware and user id. Name, serial, firmware and user id can also be set.
 */
package com.lorvidex.micoach.sensors.sensor;

import android.os.Parcelable;

import java.util.Set;

public interface Sensor extends Parcelable {
	public ConnectionType getConnectionType();
	
	public String getAddress();
	
	public Set<ProvidedService> getProvidedServices();
	
	public int getServiceId();
	
	public String getName();

    public String getSerialNumber();
    
    /**
     * Sets sensor name
     * @param sensorName sensor name
     */
    public void setName(String sensorName);
    
    /**
     * Sets sensor serial number
     * @param serialNumber serial number
     */
    public void setSerialNumber(String serialNumber);
    
    public void setFirmwareVersion(String firmwareVersion);
    
    public String getFirmwareVersion();
    
    public void setUserId(String userId);
    
    public String getUserId();
}
