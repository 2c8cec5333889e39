/*
 * Hands out InternalGpsSensorService from an injected Guice provider; since that class is a
 * @Singleton, every get returns the same instance.
 */
package com.lorvidex.micoach.sensors.service.gps;

import com.lorvidex.micoach.sensors.sensor.gps.GpsSensorServiceProvider;
import com.google.inject.Inject;
import com.google.inject.Provider;

public class InternalGpsSensorServiceProvider implements GpsSensorServiceProvider {
  @Inject
  private Provider<InternalGpsSensorService> defaultProvider;

  @Override
  public GpsSensorService get() {
    return defaultProvider.get();
  }

}
