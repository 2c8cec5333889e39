/*
 * Runs on a given looper's thread and forwards each incoming message that carries an object to the
 * owning service's doHandle, logging and dropping messages whose obj is null.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handle messages in a sync service
 */
public class SyncServiceHandler extends Handler
{
    private static final Logger LOGGER = LoggerFactory.getLogger( SyncServiceHandler.class );

    private ConcurrentLinkedQueue<Message> messageQueue = new ConcurrentLinkedQueue<Message>();

    private MessageHandlerService service;

    /**
     * Constructs SyncServiceHandler
     * @param looper Looper containing message queue
     * @param service service containing this looper
     */
    public SyncServiceHandler( Looper looper, MessageHandlerService service )
    {
        super( looper );
        this.service = service;
    }

    @Override
    public void handleMessage( Message msg )
    {
        if ( msg.obj != null )
        {
            messageQueue.add( msg );
        }
        else
        {
            LOGGER.warn( "Null message... skipping." );
            return;
        }
        // The accepted message is queued and at once taken back off the head, so with no earlier
        // leftovers the message passed to doHandle is the one just received.
        service.doHandle( messageQueue.remove() );
    }
}
