/*
 * Posts itself on a Handler when a search starts and, when it fires, stops the service's search if
 * discovery is still in progress; cancel removes the pending post. postDelayed must run before
 * cancel, since cancel uses the handler stored there.
 */
package com.lorvidex.micoach.sensors.service;

import android.os.Handler;

import com.lorvidex.micoach.sensors.SensorService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to stop the service search operation if it takes too long.
 */
public class GoogleLESensorServiceScanTimeout implements Runnable
{
    private static final Logger LOG = LoggerFactory
            .getLogger(GoogleLESensorServiceScanTimeout.class.getSimpleName());

    private final SensorService mService;
    private final long mScanTimeInMillis;
    private Handler mHandler;
    private long mStarted;

    @Inject
    public GoogleLESensorServiceScanTimeout(SensorService service, long scanTimeInMillis)
    {
        this.mService = service;
        this.mScanTimeInMillis = scanTimeInMillis;
    }

    public void postDelayed(Handler handler)
    {
        this.mHandler = handler;
        LOG.debug("Device search aborter is started");
        handler.postDelayed(this, mScanTimeInMillis);
        // The start time is recorded only to log the elapsed time when the search is aborted.
        this.mStarted = System.currentTimeMillis();
    }

    public void cancel()
    {
        LOG.debug("Device search aborter is cancelled");
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run()
    {
        // Checking first means a search that was already stopped is not stopped again.
        if (this.mService.isDiscoveryInProgress())
        {
            LOG.debug("Device search is aborted after {} ms",
                    (System.currentTimeMillis() - this.mStarted));
            this.mService.stopSearch();
        }
    }
}
