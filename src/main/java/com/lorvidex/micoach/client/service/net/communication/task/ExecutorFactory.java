package com.lorvidex.micoach.client.service.net.communication.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Factory for {@link ExecutorService ExecutorServices}.
 */
public final class ExecutorFactory {

    private static ExecutorService executor;

    private ExecutorFactory() {
    }

    /**
     * Returns the executor for server communication tasks.
     *
     * @return the default executor
     */
    public static ExecutorService getDefaultExecutor() {
        if (executor == null) {
            executor = createExecutor();
        }
        return executor;
    }

    private static ExecutorService createExecutor() {
        // A cached pool grows threads as needed and reuses idle ones, so tasks are never queued
        // behind one another.
        return Executors.newCachedThreadPool();
    }

}
