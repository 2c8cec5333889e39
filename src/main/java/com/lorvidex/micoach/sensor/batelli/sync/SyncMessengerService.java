/*
 * Extends the message-handling service with broadcasting a message to its clients.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.os.Message;

public interface SyncMessengerService extends MessageHandlerService
{
    void sendMessageToClients( Message msg );
}
