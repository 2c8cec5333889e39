package com.lorvidex.micoach.client.service.android;

import android.os.SystemClock;

import com.lorvidex.micoach.client.store.TimeProvider;
import com.google.inject.Singleton;

import java.util.Calendar;
import java.util.TimeZone;

@Singleton
public class SystemTimeProvider implements TimeProvider
{
    private int offset;
    
    private long preventerFirstSampleUptime;
    private long preventerFirstSampleUTC;
    private boolean enabledPreventer;

    public SystemTimeProvider()
    {
        // initial setup for immediate use
        setupOffset();
    }
    
    private void setupOffset() 
    {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        // The offset is taken once for the current date, so it only picks up a daylight saving
        // change when setupOffset runs again.
        offset = TimeZone.getDefault().getOffset(1, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
            .get(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_WEEK), cal.get(Calendar.MILLISECOND));
    }

    /**
     * Disabling the preventer refreshes the zone offset; enabling it freezes a new UTC baseline.
     */
    @Override
    public synchronized void resetTimeChangePreventer(boolean enablePreventer)
    {
        enabledPreventer = enablePreventer;
        if (enablePreventer)
        {
            setupPreventer();
        }
        else
        {
            setupOffset();
        }
    }
    
    private void setupPreventer()
    {
        preventerFirstSampleUTC = System.currentTimeMillis();
        preventerFirstSampleUptime = SystemClock.uptimeMillis();
    }
    
    /**
     * @return the adjusted System.currentTimeMillis(). The value is calculated by adding the first sample of System.currentTimeMillis() taken when the
     * preventer was enabled and the increment since then on SystemClock.uptimeMillis(), so later changes of the system time are ignored.
     * 
     * As SystemClock.uptimeMillis() doesn't count the time spent in deep sleep, that time is not included in the result.
     */
    private long getAdjustedUTC()
    {
        // Elapsed uptime since the baseline; deep sleep is excluded, so the result can lag real
        // time after the device sleeps.
        long deltaT = SystemClock.uptimeMillis() - preventerFirstSampleUptime;
        return preventerFirstSampleUTC + deltaT;
    }

    @Override
    public synchronized long now()
    {
        long retval;
        if (enabledPreventer)
        {
            // Either branch adds the zone offset, so now() returns local wall time in milliseconds
            // rather than UTC.
            retval = getAdjustedUTC() + offset;
        }
        else
        {
            retval = System.currentTimeMillis() + offset;
        }

        return retval;
    }

    @Override
    public int getOffset()
    {
        return offset;
    }

}
