/*
 * Relays sensor-service broadcast events to a SensorLifecycleControl, keeping only events whose
 * service id matches the SensorService given at construction. Service start and stop, search start
 * and stop, sensor start and stop, and sensor errors clear the controller's busy flag under a tag
 * naming the event, then ask it to tick, so the controller re-evaluates after each change it was
 * waiting on. Found sensors go straight to the controller. The end of discovery is reported only
 * after the busy flag is cleared and the tick is requested.
 */
package com.lorvidex.micoach.easysensor.service.broadcast;

import com.lorvidex.micoach.easysensor.service.SensorLifecycleControl;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackgroundSensorBroadcastReceiver extends SensorServiceBroadcastReceiver {

	private static final Logger LOGGER = LoggerFactory.getLogger(BackgroundSensorBroadcastReceiver.class);

	private static final String ERROR_SYSTEM_NOT_AVAILABLE = "Sensor lost because system become unavailable (eg.: BT_OFF?). Not stopping sensor.";
	private SensorService sensorService;

	private SensorLifecycleControl lifecycleControl;

	public BackgroundSensorBroadcastReceiver(SensorService service, SensorLifecycleControl controller) {
		this.sensorService = service;
		this.lifecycleControl = controller;
	}

	@Override
	public void serviceStarted(int serviceId) {
		if (this.sensorService.getServiceId() == serviceId) {
			LOGGER.info("Service {} started.", serviceId);
			tickNotBusy("ServiceStarted");
		}
	}

	@Override
	public void serviceStopped(int serviceId) {
		if (this.sensorService.getServiceId() == serviceId) {
			LOGGER.info("Service {} stopped.", serviceId);
			tickNotBusy("ServiceStopped");
		}
	}

	@Override
	public void searchingStarted(int serviceId) {
		if (this.sensorService.getServiceId() == serviceId) {
			LOGGER.info("Sensor discovery started.");
			tickNotBusy("SearchingStarted");
		}
	}

	@Override
	public void searchingStopped(int serviceId) {
		if (this.sensorService.getServiceId() == serviceId) {
			LOGGER.info("Sensor discovery stopped.");
			tickNotBusy("SearchingStopped");
			// Runs after tickNotBusy, so the controller's busy flag is already false when it
			// learns that discovery ended.
			this.lifecycleControl.discoveryStopped();
		}
	}

	@Override
	public void sensorFound(Sensor sensor) {
		if (sensor.getServiceId() == this.sensorService.getServiceId()) {
			LOGGER.info("Sensor found: {}", sensor);
			this.lifecycleControl.sensorFound(sensor);
		}
	}

	@Override
	public void sensorStarted(Sensor sensor) {
		// The parent handles every sensor first; only sensors of this service then clear busy and
		// tick.
		super.sensorStarted(sensor);
		if (this.sensorService.getServiceId() == sensor.getServiceId()) {
			tickNotBusy("SensorStarted");
		}
	}

	@Override
	public void sensorStopped(Sensor sensor) {
		super.sensorStopped(sensor);
		if (this.sensorService.getServiceId() == sensor.getServiceId()) {
			tickNotBusy("SensorStopped");
		}
	}

	@Override
	public void sensorError(Sensor sensor, ErrorData error) {
		super.sensorError(sensor, error);
		// The null check covers errors not tied to a sensor. Both branches clear busy and tick.
		// The split only adds a debug note when the system is not ready, and the sensor is not
		// stopped here in either case.
		if (sensor != null && this.sensorService.getServiceId() == sensor.getServiceId()) {
			if (this.lifecycleControl.isSystemReady()) {
				tickNotBusy("ErrorButSystemReady");
			} else {
				LOGGER.debug(ERROR_SYSTEM_NOT_AVAILABLE);
				tickNotBusy("ErrorSystemNotReady");
			}
		}
	}

	/**
	 * Busy is cleared before tick is requested, so the flag is already false when the tick is
	 * asked for. The nametag only labels which event cleared it.
	 */
	private void tickNotBusy(String nametag) {
		lifecycleControl.setBusy(nametag, false);
		lifecycleControl.tick();
	}
}
