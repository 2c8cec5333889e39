package com.lorvidex.micoach.client.service.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.LoggerFactory;

/**
 * Scheduler utility class.
 */

public final class SchedulerHelper
{
    /**
     * Two shared threads serve all tasks, so long-running tasks delay the others.
     */
    private static final int POOL_SIZE = 2;
    
    private static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(POOL_SIZE);

    private SchedulerHelper()
    {

    }

    /**
     * Repeatedly executes specified Runnable task.
     * @param task Task to execute.
     * @param initialDelay Interval to wait before first task run.
     * @param period Interval to wait between task runs.
     * @return object representing task. Can be used to cancel future task runs.
     */
    public static ScheduledTask schedule(Runnable task, long initialDelay, long period)
    {
        ScheduledTask retval = null;

        try
        {
            // Because the rate is fixed, a run that overruns its period makes the next run start
            // late rather than overlap. An exception thrown by the task cancels all later runs.
            ScheduledFuture<?> future = SCHEDULER.scheduleAtFixedRate(task, initialDelay, period, TimeUnit.MILLISECONDS);

            if (future != null)
            {
                retval = new ScheduledTask(future);
            }
        }
        catch (Exception e)
        {
            // Returns null on failure, such as a non-positive period or a null task, so callers
            // must check the result.
            LoggerFactory.getLogger(ScheduledFuture.class).error("Unable to schedule task.", e);
        }

        return retval;
    }

    /**
     * Executes specified Runnable task once after specified time interval.
     * @param task Task to execute
     * @param delay Time interval to wait before task run.
     * @return object representing task. Can be used to cancel future task runs.
     */
    public static ScheduledTask schedule(Runnable task, long delay)
    {
        ScheduledTask retval = null;

        try
        {
            ScheduledFuture<?> future = SCHEDULER.schedule(task, delay, TimeUnit.MILLISECONDS);

            if (future != null)
            {
                retval = new ScheduledTask(future);
            }
        }
        catch (Exception e)
        {
            LoggerFactory.getLogger(ScheduledFuture.class).error("Unable to schedule task.", e);
        }

        return retval;
    }
    
    /**
     * Stores result of scheduling task. Can be used to cancel tasks if it is no longer
     * necessary to execute it.
     */
    public static final class ScheduledTask
    {
        private final ScheduledFuture<?> future;

        private ScheduledTask(ScheduledFuture<?> future)
        {
            super();
            this.future = future;
        }
        
        public void cancel()
        {
            // Passing false lets a run that is already in progress finish; it only stops future
            // runs.
            future.cancel(false);
        }
    }
}
