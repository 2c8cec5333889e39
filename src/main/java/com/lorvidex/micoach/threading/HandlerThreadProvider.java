/*
 * Supplies injected Handlers that all post to one lazily started background thread; each get
 * returns a new Handler on that thread's Looper.
 */
package com.lorvidex.micoach.threading;

import android.os.Handler;
import android.os.HandlerThread;

import com.google.inject.Provider;

public class HandlerThreadProvider implements Provider<Handler> {

    private static final String DEFAULT_HANDLER_THREAD_NAME = "BackgroundHandlerThread";

    private HandlerThread thread;

    @Override
    public Handler get() {
        HandlerThread thread = getThread();

        return new Handler(thread.getLooper());
    }

    private HandlerThread getThread() {
        if (thread == null) {
            thread = new HandlerThread(DEFAULT_HANDLER_THREAD_NAME);
            thread.start();
            // Renamed after start so the name carries the thread id.
            thread.setName(DEFAULT_HANDLER_THREAD_NAME + "-" + thread.getId());
        }

        return thread;

    }

}
