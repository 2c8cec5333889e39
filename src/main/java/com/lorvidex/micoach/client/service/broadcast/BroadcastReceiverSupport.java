package com.lorvidex.micoach.client.service.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/**
 * Generic BroadcastReceiver support class.
 */
public abstract class BroadcastReceiverSupport extends BroadcastReceiver {

    /** The receiver context. */
    private Context receiverContext;

    /**
     * Register this broadcast for receiving intents.
     * 
     * @param context 
     *          the context on which this broadcast should be registered
     * @return the intent from which the current state
     *          can be determined
     */
    public synchronized Intent register(Context context) {
        return register(context, null, null);
    }

    /**
     * Register this broadcast for receiving intents.
     * 
     * @param context 
     *          the context on which this broadcast should be registered
     * @param broadcastPermission
     *          permission that restricts messages which can be received
     * @param scheduler
     *          the handler
     * @return the intent from which the current state
     *          can be determined
     */
    public synchronized Intent register(Context context, String broadcastPermission, Handler scheduler) {
        Intent result = null;
        // A second register call while registered does nothing and returns null instead of the
        // sticky intent.
        if(receiverContext == null) {
            // The application context is kept, so registration outlives the context that was
            // passed in.
            receiverContext = context.getApplicationContext();
            result = receiverContext.registerReceiver(this, createFilter(), broadcastPermission, scheduler);
        }

        return result;
    }

    /**
     * Unregister.
     */
    public synchronized void unregister() {
        if(receiverContext != null) {
            // Unregister is a no-op when not registered, and after it register may be called
            // again.
            receiverContext.unregisterReceiver(this);
            receiverContext = null;
        }
    }

    /**
     * This method should return the intent filter
     * which will be used in broadcast receiver.
     * 
     * @return the intent filter
     */
    protected abstract IntentFilter createFilter();
    
}
