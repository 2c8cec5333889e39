/*
 * Runs the content-training download in the background and blocks until it finishes, then returns
 * the gathered plans. call() starts a DownloadContentTrainingsData task that fills the shared data
 * object. It waits on a lock until that task reports success or reaches its finally hook. It then
 * attaches each downloaded plan to every MetaPlan whose alias matches.
 */
package com.lorvidex.micoach.planchooser;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsSfResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;

import java.util.List;

import roboguice.util.RoboAsyncTask;

public class ContentTrainingsAsyncTask extends RoboAsyncTask<ContentTrainingsPlans>
{

    /**
     * Guarded by pendingDownload; it is cleared when the download task ends, however it ends.
     */
    private boolean downloadPending;

    /**
     * Monitor for downloadPending, used by call() to wait and by taskCompleted to wake it.
     */
    private Object pendingDownload = new Object();

    /**
     * Filled in place by the inner download task, which is given this same object.
     */
    private ContentTrainingsPlans data = new ContentTrainingsPlans();

    private PlanObjective planObjective;

    private DownloadContentTrainingsData downloadTask;
    private int level = -1;


    private final List<MetaPlan> metaPlanList;

    public ContentTrainingsAsyncTask( Context context, List<MetaPlan> planList )
    {
        super(context);
        metaPlanList = planList;
    }

    public ContentTrainingsAsyncTask( Context context, List<MetaPlan> planList, int level)
    {
        this( context, planList);
        this.level = level;
    }

    @Override
    public ContentTrainingsPlans call() throws Exception
    {
        // Creating the task under the instance lock lets cancel() see either no task or the fully
        // built one.
        synchronized ( this )
        {
            downloadTask = new DownloadContentTrainingsData( getContext(), data, metaPlanList, new StatusHandler(), level )
            {
                @Override
                protected void onFinally()
                {
                    // Also runs after an exception or a cancel, which report no success.
                    ContentTrainingsAsyncTask.this.taskCompleted( null );
                }
            };
            // The flag is raised before execute. A completion that happens before call() reaches
            // the wait loop still clears it, and the loop then never waits.
            downloadPending = true;
            downloadTask.execute();
        }

        synchronized ( pendingDownload )
        {
            while ( downloadPending )
            {
                pendingDownload.wait();
            }
        }

        // MetaPlans without an alias get no entry, and a result with no matching MetaPlan still
        // stays in data.
        for (DownloadContentTrainingsSfResult res : data.getPlans())
        {
            String alias = res.getAlias();
            for (MetaPlan mp : metaPlanList)
            {
                if (    mp.getAlias() != null
                     && mp.getAlias().equals(alias))
                {
                    mp.setResultEntry(res.getPlan());
                }
            }
        }

        return data;
    }

    /**
     * Can run twice per download, from the success handler and from onFinally; the second call
     * only clears the flag again.
     */
    private void taskCompleted( ServerCommunicationTaskResult result )
    {

        synchronized ( pendingDownload )
        {
            downloadPending = false;
            pendingDownload.notify();
        }
    }

    private class StatusHandler extends SimpleServerCommStatusHandler
    {
        @Override
        public <T extends ServerCommunicationTaskResult> void onSucess( T result )
        {
            ContentTrainingsAsyncTask.this.taskCompleted( result );
        }
    }

    @Override
    public boolean cancel( boolean mayInterruptIfRunning )
    {
        synchronized ( this )
        {
            if ( downloadTask != null )
            {
                downloadTask.cancel( mayInterruptIfRunning );
                // Cancels this task too, which interrupts call() while it waits.
                super.cancel( mayInterruptIfRunning );
            }

            // Returns true whether or not a download had been started.
            return true;
        }
    }
}
