/*
 * A GPS sensor named "InternalGps" under the given service id, whose connection type is always
 * INTERNAL.
 */
package com.lorvidex.micoach.sensors.service.gps;

import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.gps.SimpleGpsSensor;

public class InternalGpsSensor extends SimpleGpsSensor {
  private static final String INTERNAL_GPS = "InternalGps";

  public InternalGpsSensor(int serviceId) {
    super(INTERNAL_GPS, serviceId);
  }

  @Override
  public ConnectionType getConnectionType() {
    return ConnectionType.INTERNAL;
  }
}
