/*
 * Declares the callbacks a sync listener gets for one sensor: the lifecycle from pre-sync through
 * start, progress, error, cancel and finish, plus the downloaded session data.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import com.lorvidex.micoach.sensors.btle.dto.BatelliSessionData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.Sensor;

public interface SyncEventListener
{
    void downloadFinished( Sensor sensor, BatelliSessionData sessionData );

    void syncProgressUpdated( Sensor sensor, float progress );

    void onSyncError( Sensor sensor, ErrorData errorData );

    void onSyncStarted( Sensor sensor );

    void onSyncFinished( Sensor sensor );

    void onSyncCancelled( Sensor sensor );

    void onPreSyncStart( Sensor sensor );
}
