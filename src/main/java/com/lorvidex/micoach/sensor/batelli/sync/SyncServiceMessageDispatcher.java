/*
 * Translates numeric message codes into calls on a SyncServiceMessageHandler, taking the sensor
 * from obj and any number argument from arg1. It is a plain Handler bound to the looper of the
 * thread that constructs it, so it must be created on a thread that has one, and every callback
 * runs on that thread.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.os.Handler;
import android.os.Message;

import com.lorvidex.micoach.sensors.sensor.Sensor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncServiceMessageDispatcher extends Handler
{
    private static final Logger LOGGER = LoggerFactory.getLogger( SyncServiceMessageDispatcher.class );

    private SyncServiceMessageHandler handler;

    public SyncServiceMessageDispatcher( SyncServiceMessageHandler handler )
    {
        this.handler = handler;
    }

    @Override
    public void handleMessage( Message msg )
    {
        LOGGER.debug( "Dispatch incoming service message: {}", msg );
        // The cast runs for every code, so obj must be a Sensor or null; code 20 ignores it.
        Sensor sensor = (Sensor) msg.obj;
        // arg1 means something different per code, matching the handler's parameter: error code
        // for 7, size for 17, progress for 4 and 21, session id for 9.
        switch ( msg.what )
        {
            case 7:
                handler.onSyncError( sensor, msg.arg1 );
                break;

            case 17:
                handler.onDownloadFinished( sensor, msg.arg1 );
                break;

            case 4:
                handler.onProgressUpdate( sensor, msg.arg1 );
                break;

            case 8:
                handler.onSyncCancelled( sensor );
                break;

            case 9:
                handler.onSyncFinished( sensor, msg.arg1 );
                break;

            case 5:
                handler.onPresyncStarted( sensor );
                break;

            case 6:
                handler.onSyncStarted( sensor );
                break;

            case 21:
                handler.onFirmwareProgressUpdate( sensor, msg.arg1 );
                break;

            case 18:
                handler.onFirmwareUpdateFinished( sensor );
                break;

            case 11:
                handler.onFirmwareUpdateFailed( sensor );
                break;

            case 14:
                handler.onFirmwareUpdateStarted( sensor );
                break;

            case 10:
                handler.onSensorStarted( sensor );
                break;

            case 12:
                handler.onFirmwareUploadSuccess( sensor );
                break;

            case 20:
                handler.onDirtySet();
                break;

            // Any code not listed, for example 1, ends in an IllegalStateException naming the
            // code.
            default:
                throw new IllegalStateException( "Unknown message code: " + msg.what );
        }
    }
}
