/*
 * Blocks a workout thread for up to 500 ms until the sensors that a marathon-mode recording
 * depends on report ready. waitForSensorReady rebuilds the set of awaited services from the
 * session configuration and calls wait on this object. A SensorServiceBroadcastReceiver,
 * registered lazily on the first reset, removes the services of each ready sensor and calls notify
 * once the set is empty. Shared state is guarded by this object's monitor, and stop unregisters
 * the receiver so the next reset registers it again.
 */
package com.lorvidex.micoach.client.service.workout;

import android.content.Context;
import android.content.IntentFilter;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarathonSensorDataLock
{
	/** Wait timeout for marathon waiting. */
	private static final long WAIT_TIMEOUT = 500L;
	private static final Logger LOGGER = LoggerFactory.getLogger(MarathonSensorDataLock.class);

	private Set<ProvidedService> sensorsToWait;
	private boolean initialized;
	private Context context;
	private CoachingContext coachingContext;
	private MarathonSensorDataLockListener listener;

	@Inject
	public MarathonSensorDataLock(Context context, CoachingContext coachingContext)
	{
		this.context = context;
		this.coachingContext = coachingContext;
	}

	/**
	 * Outside a recording marathon workout the set is left untouched. Example: with GPS and heart
	 * rate configured and ignoreGps false, the set holds STRIDE, LOCATION and HEART_RATE; with
	 * ignoreGps true it holds only STRIDE and HEART_RATE.
	 */
	public synchronized void resetWaitingList(boolean ignoreGps)
	{
		if (isMarathonRunning())
		{
			initialize();
			sensorsToWait = new HashSet<ProvidedService>();
			sensorsToWait.add(ProvidedService.STRIDE);
			if (coachingContext.getSessionConfiguration().isGps() && !ignoreGps)
			{
				sensorsToWait.add(ProvidedService.LOCATION);
			}
			if (coachingContext.getSessionConfiguration().isHrm())
			{
				sensorsToWait.add(ProvidedService.HEART_RATE);
			}
		}
		else
		{
			LOGGER.warn("Reseting without marathon mode workout.");
		}
	}

	private void initialize()
	{
		if (!initialized)
		{
			sensorsToWait = new HashSet<ProvidedService>();
			IntentFilter filter = new IntentFilter("com.lorvidex.micoach.ACTION_SENSOR_READY");
			broadcastReceiver.registerForFilteredEvents(context, filter);
			initialized = true;
		}
	}

	public synchronized boolean waitForSensorReady()
	{
		return waitForSensorReady(false);
	}

	/**
	 * Returns true when no wait is needed or every awaited service reported ready, and false on
	 * timeout or interrupt.
	 */
	public synchronized boolean waitForSensorReady(boolean ignoreGps)
	{
		boolean success = true;
		if (isMarathonRunning())
		{
			resetWaitingList(ignoreGps);
			if (!sensorsToWait.isEmpty())
			{
				try
				{
					LOGGER.info("Start waiting for sensors.");
					if (listener != null)
					{
						listener.onStartWait();
					}
					// wait releases this monitor, which lets the receiver enter its synchronized
					// block, shrink the set and call notify.
					wait(WAIT_TIMEOUT);
					if (sensorsToWait.isEmpty())
					{
						LOGGER.info("Wake up by request.");
					}
					else
					{
						LOGGER.info("Wake up by timeout. Sensors without ready: {}", sensorsToWait);
						success = false;
					}
				}
				catch (InterruptedException e)
				{
					LOGGER.info("Wake up by thread interrupt.");
					success = false;
				}
			}
			else
			{
				LOGGER.debug("No sensor to wait for.");
			}
		}
		else
		{
			LOGGER.trace("Either workout not running or not in marathon mode. Not waiting");
		}
		return success;
	}

	private boolean isMarathonRunning()
	{
		return coachingContext.isRecordingWorkout() && coachingContext.getSessionConfiguration().isMarathonMode();
	}

	public synchronized void stop()
	{
		broadcastReceiver.unregister();
		initialized = false;
	}

	/**
	 * The handler locks the outer instance, the same monitor the synchronized methods hold, before
	 * touching sensorsToWait.
	 */
	private SensorServiceBroadcastReceiver broadcastReceiver = new SensorServiceBroadcastReceiver()
	{
		@Override
		public void handleSensorReady(Sensor sensor)
		{
			if (sensor != null)
			{
				synchronized (MarathonSensorDataLock.this)
				{
					removeFromWaitingList(sensor);
					if (sensorsToWait.isEmpty())
					{
						LOGGER.debug("All sensors ready, sending wake up.");
						MarathonSensorDataLock.this.notify();
					}
					else
					{
						LOGGER.debug("Still waiting for sensor: {}", sensorsToWait);
					}
				}
			}
		}

		private void removeFromWaitingList(Sensor sensor)
		{
			Set<ProvidedService> providedServices = sensor.getProvidedServices();
			sensorsToWait.removeAll(providedServices);
			// A wrist stride sensor also satisfies the STRIDE requirement, so both entries are
			// cleared.
			if (providedServices.contains(ProvidedService.WRIST_STRIDE))
			{
				sensorsToWait.remove(ProvidedService.STRIDE);
			}
		}
	};
	
	public interface MarathonSensorDataLockListener
	{
		public void onStartWait();
	}

	public synchronized void setListener(MarathonSensorDataLockListener listener)
	{
		this.listener = listener;
	}
}
