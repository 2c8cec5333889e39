/*
 * Supplies MockGpsSensorService through a RoboGuice context-scoped provider. It always resolves
 * against the Context given at construction, so every get call uses that same context.
 */
package com.lorvidex.micoach.sensors.service.gps;

import android.content.Context;

import com.lorvidex.micoach.sensors.sensor.gps.GpsSensorServiceProvider;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import roboguice.inject.ContextScopedProvider;

@Singleton
public class MockGpsSensorServiceProvider implements GpsSensorServiceProvider {

  @Inject
  private ContextScopedProvider<MockGpsSensorService> defaultProvider;

  private Context context;

  @Inject
  public MockGpsSensorServiceProvider(Context context) {
    this.context = context;
  }

  @Override
  public GpsSensorService get() {
    return defaultProvider.get(context);
  }

}
