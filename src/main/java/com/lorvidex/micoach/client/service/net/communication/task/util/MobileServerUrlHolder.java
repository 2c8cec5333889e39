/*
 * Shares the upload host from one segment to the next. A segment's answer sets the host, later
 * segments read it, and clear sends the next upload back to the configured server. Guice's
 * @Singleton gives one instance per injector.
 */
package com.lorvidex.micoach.client.service.net.communication.task.util;

import com.google.inject.Singleton;

/**
 * Keeps the host that the legacy server named in its answer to an upload segment; the following
 * segments of the workout go to that host. One instance for the whole application.
 */
@Singleton
public class MobileServerUrlHolder
{
    /**
     * volatile, so a host set on one thread is seen by the thread that sends the next segment,
     * without locking.
     */
    private volatile String serverHost;

    /**
     * @return the host (and port) for the next segment, or null to use the configured server
     */
    public String getServerHost()
    {
        return serverHost;
    }

    /**
     * @param serverHost the host (and port) for the next segment
     */
    public void setServerHost(String serverHost)
    {
        this.serverHost = serverHost;
    }

    /**
     * Forgets the host, so the next upload starts at the configured server.
     */
    public void clear()
    {
        serverHost = null;
    }
}
