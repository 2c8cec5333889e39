/*
 * Guice module that wires the sensor layer to the Google LE classes when a check on the injected
 * Context passes, and to UnavailableSensorServiceStub otherwise. The broadcaster binding is made
 * in both cases. The check runs once, when configure is called, so the choice holds for the
 * injector's whole life.
 */
package com.lorvidex.micoach.sensors;

import android.content.Context;

import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.sensor.controller.ControllerFactory;
import com.lorvidex.micoach.sensors.service.GoogleLEAdvertisingPackageFactory;
import com.lorvidex.micoach.sensors.service.GoogleLEBaseSensorFactory;
import com.lorvidex.micoach.sensors.service.GoogleLEBatelliSensorFactory;
import com.lorvidex.micoach.sensors.service.GoogleLEDefaultAdvertisingPackageFactory;
import com.lorvidex.micoach.sensors.service.GoogleLEMicoachSensorControllerFactory;
import com.lorvidex.micoach.sensors.service.GoogleLESensorFactory;
import com.lorvidex.micoach.sensors.service.GoogleLESensorService;
import com.lorvidex.micoach.sensors.service.GoogleLESpeedCellSensorFactory;
import com.lorvidex.micoach.sensors.service.GoogleLEXCellSensorFactory;
import com.lorvidex.micoach.sensors.service.annotation.BatelliSensor;
import com.lorvidex.micoach.sensors.service.annotation.SpeedCellSensor;
import com.lorvidex.micoach.sensors.service.annotation.XCellSensor;
import com.lorvidex.micoach.sensors.util.GoogleAvailabilityUtil;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;

public class MiCoachGoogleSensorModule extends AbstractModule
{
	private Context context;

	@Inject
	public MiCoachGoogleSensorModule(Context context)
	{
		this.context = context;
	}

	@Override
	protected void configure()
	{
		bind(SensorServiceBroadcaster.class).to(SimpleSensorServiceBroadcaster.class);

		// Only this branch binds the advertising package factory, the sensor factories and the
		// controller factory, so in the other branch this module gives no binding for them.
		if (GoogleAvailabilityUtil.isServiceAvailable(context))
		{
			bind(GoogleLEAdvertisingPackageFactory.class).to(GoogleLEDefaultAdvertisingPackageFactory.class);

			bind(GoogleLESensorFactory.class).to(GoogleLEBaseSensorFactory.class);
			// The unannotated binding serves plain injection points, while annotated ones get a
			// specific factory; for example, a field marked @SpeedCellSensor receives
			// GoogleLESpeedCellSensorFactory.
			bind(GoogleLESensorFactory.class).annotatedWith(XCellSensor.class).to(GoogleLEXCellSensorFactory.class);
			bind(GoogleLESensorFactory.class).annotatedWith(SpeedCellSensor.class).to(GoogleLESpeedCellSensorFactory.class);
			bind(GoogleLESensorFactory.class).annotatedWith(BatelliSensor.class).to(GoogleLEBatelliSensorFactory.class);

			bind(SensorService.class).to(GoogleLESensorService.class);

			// Eager singleton: one instance, created when the injector is built rather than on
			// first use.
			bind(ControllerFactory.class).to(GoogleLEMicoachSensorControllerFactory.class).asEagerSingleton();
		}
		else
		{
			bind(SensorService.class).to(UnavailableSensorServiceStub.class);
		}
	}
}
