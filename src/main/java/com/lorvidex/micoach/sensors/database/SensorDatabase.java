/*
 * Stores one sensor descriptor per provided service as JSON in a private SharedPreferences file,
 * keyed by the service's enum name. Reads turn the JSON back into a SensorImpl and normalise its
 * serial number, so a null or "n/a" serial becomes an empty string. Saving first reads the stored
 * entry, so a new sensor with an empty serial keeps the serial already on record. Each write and
 * removal uses commit, which returns only after the file is written.
 */
package com.lorvidex.micoach.sensors.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.google.gson.Gson;
import com.google.inject.Inject;

public class SensorDatabase {
	public static final String PREFS_NAME = "SensorPreferences";
	
	private final Context context;
	private final Gson gson;

	@Inject
	public SensorDatabase(Context context, Gson g) {
		this.context = context;
		this.gson = g;
	}
	
	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public Sensor getSensorForService(ProvidedService service) {
		SharedPreferences prefs = getPreferences();
		
		// A missing key yields null, and Gson turns a null string into a null sensor, so this
		// method returns null when nothing is paired.
		String jsonString = prefs.getString(service.toString(), null);
		
		Sensor descriptor = gson.fromJson(jsonString, SensorImpl.class);
		
		fixSerial(descriptor);
				
		return descriptor;
	}
	
	public void saveSensorForService(Sensor sensor, ProvidedService service) {
		assert sensor != null;
		assert service != null;
		assert sensor.getProvidedServices().contains(service);
		
		Sensor existingSensor = getSensorForService(service);
		
		// Both sensors are normalised before comparing, e.g. stored "A1" and new "n/a": the new
		// serial becomes "" and then takes "A1". This changes the caller's object.
		fixSerial(sensor);
		fixSerial(existingSensor);
		
		if(existingSensor != null) {
			if("".equals(sensor.getSerialNumber())) {
				sensor.setSerialNumber(existingSensor.getSerialNumber());
			}
		}
		
		SharedPreferences prefs = getPreferences();
		
		SharedPreferences.Editor edit = prefs.edit();
		// Written with the SensorImpl type so it reads back through getSensorForService.
		edit.putString(service.toString(), gson.toJson(sensor, SensorImpl.class));
		edit.commit();
	}
	
	public boolean hasPairedSensors(){
		SharedPreferences prefs = getPreferences();
		
		// Only these three services count as paired; entries stored under any other service are
		// ignored here.
		return prefs.contains(ProvidedService.HEART_RATE.toString()) || prefs.contains(ProvidedService.STRIDE.toString())
				|| prefs.contains(ProvidedService.BATELLI_SERVICE.toString());
	}
	
	private void fixSerial(Sensor sensor) {
		if(sensor != null) {
			if("n/a".equals(sensor.getSerialNumber()) || sensor.getSerialNumber() == null) {
				sensor.setSerialNumber("");
			}
		}
	}
	
	public void clearSensorForService(ProvidedService service) {
		SharedPreferences prefs = getPreferences();
		
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove(service.toString());
		edit.commit();
	}

	public void clear() {
		SharedPreferences prefs = getPreferences();
		SharedPreferences.Editor edit = prefs.edit();
		edit.clear();
		edit.commit();
	}
}
