/*
 * Receives the sync service's events once they are unpacked from messages: sync lifecycle,
 * download and firmware-update stages, each for a given sensor, plus a dirty-flag notice.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import com.lorvidex.micoach.sensors.sensor.Sensor;

public interface SyncServiceMessageHandler
{
    void onSyncError( Sensor sensor, int errorCode );

    void onDownloadFinished( Sensor sensor, int size );

    void onProgressUpdate( Sensor sensor, int progress );

    void onSyncCancelled( Sensor sensor );

    void onSyncFinished( Sensor sensor, int sessionId );

    void onPresyncStarted( Sensor sensor );

    void onSyncStarted( Sensor sensor );

    void onFirmwareUpdateFailed( Sensor sensor );

    void onFirmwareProgressUpdate( Sensor sensor, int progress );

    void onFirmwareUpdateFinished( Sensor sensor );

    void onFirmwareUploadSuccess( Sensor sensor );

    void onSensorStarted( Sensor sensor );

    void onFirmwareUpdateStarted( Sensor sensor );

    /**
     * The only callback without a sensor; its dispatcher code ignores the message's object.
     */
    void onDirtySet();
}
