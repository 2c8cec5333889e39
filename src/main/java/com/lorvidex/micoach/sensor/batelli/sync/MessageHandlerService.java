/*
 * Contract for handling Messages, reporting unhandled ones and stopping the service.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.os.Message;

public interface MessageHandlerService {

    boolean doHandle(Message msg);

    void messageNotHandled(Message msg);

    /**
     * Stops service
     */
    void stopService();
}
