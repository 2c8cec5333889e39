/*
 * Describes one kind of device a search runs for: int ids for its banner, title and detail, the
 * SensorServiceFilter set to search with, and its main ProvidedService. The device type id alone
 * is assigned after construction, through its setter.
 */
package com.lorvidex.micoach.sensor.search.model;

import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;

import java.util.Set;

public class DeviceSearchModel
{
	public static final int DEVICE_TYPE_HRM = 1;
	public static final int DEVICE_TYPE_FITSMART = 2;
	public static final int DEVICE_TYPE_SPEED_CELL = 3;
	public static final int DEVICE_TYPE_X_CELL = 4;
	
	public static final String EXTRA_DEVICE_TYPE = "extraDeviceType";

	/**
	 * Not set by the constructor, so it reads 0 until setDeviceTypeId is called, and 0 matches
	 * none of the DEVICE_TYPE constants, which run 1 to 4.
	 */
	private int deviceTypeId;
	private int bannerResId;
	private int deviceTypeTitle;
	private int deviceTypeDetail;
	private Set<SensorServiceFilter> filter;
	private ProvidedService mainService;

	public DeviceSearchModel(int bannerResId, int deviceTypeTitle, int deviceTypeDetail, Set<SensorServiceFilter> filter, ProvidedService mainService)
	{
		super();
		this.bannerResId = bannerResId;
		this.deviceTypeTitle = deviceTypeTitle;
		this.deviceTypeDetail = deviceTypeDetail;
		this.filter = filter;
		this.mainService = mainService;
	}

	public int getBannerResId()
	{
		return bannerResId;
	}

	public int getDeviceTypeTitle()
	{
		return deviceTypeTitle;
	}

	public int getDeviceTypeDetail()
	{
		return deviceTypeDetail;
	}

	public Set<SensorServiceFilter> getFilter()
	{
		return filter;
	}

	public void setDeviceTypeId(int deviceTypeId)
	{
		this.deviceTypeId = deviceTypeId;
	}
	
	public int getDeviceTypeId()
	{
		return deviceTypeId;
	}

	public ProvidedService getMainService()
	{
		return mainService;
	}
}
