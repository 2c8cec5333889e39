/*
 * Carries a single unchanging speed for the mock GPS sensor service through a Parcel.
 * writeToParcel writes only that double, and CREATOR passes readDouble straight to the
 * constructor.
 */
package com.lorvidex.micoach.sensors.service.gps;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The data sent to the mock GPS sensor service: the speed, in km/h, at which the mock sensor
 * moves.
 */
public class MockGpsSensorServiceDto implements Parcelable {

  /**
   * No range check is made, so negative or very large speeds are passed through exactly as given.
   */
  private final double speed;

  public static final Parcelable.Creator<MockGpsSensorServiceDto> CREATOR = new Parcelable.Creator<MockGpsSensorServiceDto>() {
    public MockGpsSensorServiceDto createFromParcel(Parcel in) {
      return new MockGpsSensorServiceDto(in.readDouble());
    }

    public MockGpsSensorServiceDto[] newArray(int size) {
      return new MockGpsSensorServiceDto[size];
    }
  };

  /**
   * Creates the default data: speed 0, the sensor stands still.
   */
  public MockGpsSensorServiceDto() {
    this(0);
  }

  /**
   * @param speed
   *          speed in km/h.
   */
  public MockGpsSensorServiceDto(double speed) {
    this.speed = speed;
  }

  /**
   * @return the speed in km/h.
   */
  public double getSpeed() {
    return speed;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(speed);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
