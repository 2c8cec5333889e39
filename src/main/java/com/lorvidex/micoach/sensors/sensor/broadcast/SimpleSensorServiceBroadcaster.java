/*
 * Turns sensor and service events into Android broadcast intents. Each method builds an intent
 * whose action comes from the event or service enum and stores the enum name under
 * EXTRA_EVENT_TYPE, except the ready message. It then adds whichever of service id, sensor, data
 * or error applies and hands the intent to sendBroadcast.
 */
package com.lorvidex.micoach.sensors.sensor.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

public class SimpleSensorServiceBroadcaster implements SensorServiceBroadcaster {
	private Context context;

	/**
	 * Constructor
	 * @param context application context
	 */
	@Inject
	public SimpleSensorServiceBroadcaster(Context context) {
		this.context = context;
	}
	
	@Override
	public void broadcastServiceEvent(SensorServiceEvent type, int serviceId) {
		// SERVICE_* events map to ACTION_SERVICE_EVENT and SENSOR_* events to ACTION_SENSOR_EVENT;
		// receivers can turn EXTRA_EVENT_TYPE back into the event with
		// SensorServiceEvent.findByExtra.
		Intent intent = new Intent(type.getAction());
		intent.putExtra(EXTRA_EVENT_TYPE, type.getExtra());
		intent.putExtra(EXTRA_SERVICE_ID, serviceId);
		sendBroadcast(intent);
	}

	@Override
	public void broadcastServiceError(SensorServiceEvent type, int serviceId,
			Parcelable error) {
		Intent intent = new Intent(type.getAction());
		intent.putExtra(EXTRA_EVENT_TYPE, type.getExtra());
		intent.putExtra(EXTRA_SERVICE_ID, serviceId);
		intent.putExtra(EXTRA_ERROR, error);
		sendBroadcast(intent);
	}

	@Override
	public void broadcastSensorEvent(SensorServiceEvent type, Sensor sensor) {
		Intent intent = new Intent(type.getAction());
		intent.putExtra(EXTRA_EVENT_TYPE, type.getExtra());
		intent.putExtra(EXTRA_SENSOR, sensor);
		sendBroadcast(intent);
	}

	@Override
	public void broadcastSensorData(ProvidedService type, Sensor sensor,
			Parcelable data) {
		// Every ProvidedService maps to ACTION_SENSOR_DATA_EVENT, so receivers tell services apart
		// only by EXTRA_EVENT_TYPE, e.g. "HEART_RATE".
		Intent intent = new Intent(type.getAction());
		intent.putExtra(EXTRA_EVENT_TYPE, type.getExtra());
		intent.putExtra(EXTRA_SENSOR, sensor);
		intent.putExtra(EXTRA_DATA, data);
		sendBroadcast(intent);
	}

	@Override
	public void broadcastSensorError(SensorServiceEvent type, Sensor sensor,
			Parcelable error) {
		Intent intent = new Intent(type.getAction());
		intent.putExtra(EXTRA_EVENT_TYPE, type.getExtra());
		intent.putExtra(EXTRA_SENSOR, sensor);
		intent.putExtra(EXTRA_ERROR, error);
		sendBroadcast(intent);
	}

	@Override
	public void broadcastSensorReady(Sensor sensor) {
		Intent intent = new Intent(ACTION_SENSOR_READY);
		intent.putExtra(EXTRA_SENSOR, sensor);
		sendBroadcast(intent);		
	}
	
	private void sendBroadcast(Intent intent){
		// Limits delivery to receivers inside this app's own package.
		intent.setPackage(context.getPackageName());
		// An ordered broadcast reaches receivers one at a time by priority; the null permission
		// means receivers need no permission.
		context.sendOrderedBroadcast(intent, null);
	}
}
