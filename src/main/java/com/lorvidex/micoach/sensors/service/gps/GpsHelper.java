package com.lorvidex.micoach.sensors.service.gps;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.LocationManager;

import com.google.inject.Inject;

import java.util.List;

/**
 * Contains GPS utility methods
 */
public final class GpsHelper {

  /**
   * Both fields stay null when the location service is unavailable. Every check below then reports
   * false, and getProviderName returns null.
   */
  private LocationManager locationManager;
  private String providerName;

  /**
   * Initializing locationManager
   * 
   * @param context
   *          The Context of the application
   */
  @Inject
  private GpsHelper(Context context) {
    // This is resolved once, at construction. Later provider changes affect the enabled and
    // available checks but not providerName.
    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    if (locationManager != null) {
      // Passing true limits the choice to enabled providers, so the result may be null if none
      // match the criteria.
      providerName = locationManager.getBestProvider(getGpsCriteria(), true);
    }
  }

  public String getProviderName() {
    return providerName;
  }

  /**
   * Gets the Criteria used for choosing the gps provider.
   * 
   * @return fine accuracy criteria without cost
   */
  public Criteria getGpsCriteria() {
    Criteria criteria = new Criteria();
    criteria.setAccuracy(Criteria.ACCURACY_FINE);
    criteria.setCostAllowed(false);
    return criteria;
  }

  /**
   * Checks if any of the device's location providers is GPS.
   * 
   * @param context
   *          The Context of the application
   * @return True if a GPS is available, False otherwise
   */
  public boolean checkIfGpsAvailable(Context context) {
    // This only reports that a GPS provider exists on the device, not that it is switched on. The
    // context argument is not used.
    boolean result = false;
    if (locationManager != null) {
      List<String> allProviders = locationManager.getAllProviders();
      if (allProviders != null && allProviders.contains(LocationManager.GPS_PROVIDER)) {
        result = true;
      }
    }
    return result;
  }

  /**
   * Checks if Gps is On.
   * 
   * @param context
   *          The Context of the application
   * @return True if GPS is On, False otherwise
   */
  public boolean checkifGpsIsOn(Context context) {
    // A missing location manager counts as off.
    boolean result = false;
    if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      result = true;
    }
    return result;
  }

  /**
   * Opens the location source settings screen.
   * 
   * @param context
   *          The Context of the application
   */
  public void askToEnableGps(Context context) {
    Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which is not
    // set here.
    context.startActivity(gpsOptionsIntent);
  }
}
