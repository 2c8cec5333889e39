/*
 * Runs a list of child server tasks one at a time as a single task, blocking the thread that runs
 * it until they are done. runTask starts the first child and waits. Each child reports to an inner
 * handler, which records its result, calls the onTaskFinished hook and starts the next child, or
 * wakes the waiting thread when none remain or the group is cancelled. A child error or cancel
 * also wakes it, is passed to the parent handler, and stops the group's own success report. Child
 * progress is scaled above the group's last reported value.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.SyncResult;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decorator task that allows to combine multiple server tasks. Has its own progress handler which reports progress of
 * server operation based on completed/working/to be run tasks. Uses {@link ServerCommStatusHandler#processStatusChanged(String)}
 * and {@link ServerCommStatusHandler#onSucess(ServerCommunicationTaskResult)} for producing and processing messages.
 */
public abstract class MultiTaskDecoratorTask extends AbstractServerCommunicationTask<SyncResult> implements
        ServerCommStatusHandler {

    private static final int PERCENTAGE_COMPLETE = 100;
    /**
     * Message resource returned for every error of the group itself, whatever the exception.
     */
    @Inject
    @Named("multitaskdecorator_cant_sync_error")
    private int resIdCantSync;
    private Logger logger = LoggerFactory.getLogger(getClass());
    private ServerCommStatusHandler parentHandler;
    /**
     * Handler given to children; distinct from this object, which acts as the group's own status
     * handler.
     */
    private ServerCommStatusHandler taskHandler;
    private int currentTitleResourceId;
    private int lastReportedProgress;
    private AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> currentTask;
    private List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasksToRun;
    /**
     * Denominator for child progress: set from the initial list in init and raised by addTask and
     * addAllTask.
     */
    private int allTasks;
    private int taskNumber;
    /**
     * Last progress value the group reported for itself; the floor above which child progress is
     * scaled.
     */
    private int lastProgress;
    private SyncResult result;
    /**
     * Guarded by this object's lock; reset at the start of runTask so an earlier run's wake-up
     * does not skip the wait.
     */
    private boolean resumed;
    /**
     * Set when a child reports error or cancel; onSuccess checks it so success is not reported
     * after that.
     */
    private boolean stoppedByChild;

    /**
     * Default constructor.
     * @param context Context
     * @param parentHandler Parent status handler
     * @param params Request parameters
     */
    public MultiTaskDecoratorTask(Context context, ServerCommStatusHandler parentHandler, Bundle params) {
        // this cannot be passed in the explicit super call, so the group registers itself as
        // status handler right after.
        super(context, null, params, null);
        setStatusHandler(this);
        this.parentHandler = parentHandler;
        this.taskHandler = createHandler();
        this.currentTitleResourceId = super.getTitleResourceId();
        setMaxRetry(0);
    }
    
    /**
     * Returns a list of tasks available to run for this super task.
     * @param params the request parameters
     * @return a list of tasks
     */
    protected abstract List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(Bundle params);
    
    /**
     * Initializes this task using request parameters.
     * @param params the request parameters
     */
    protected abstract void innerInit(Bundle params);

    @Override
	protected int getMessageIdForError(Throwable exception) {
		return resIdCantSync;
	}

	@Override
    protected void init(Bundle params)
    {
    	tasksToRun = createTasks(params);
        this.allTasks = tasksToRun.size();
        innerInit(params);
    }
    
    /**
     * (Template) method called when a task is finished successfully, but before progress is increased.
     * 
     * @param task
     *            the task that has finished successfully
     * @param result
     *            the result produced by the task
     * @throws IOException
     *             if an I/O error occurs
     */
    protected void onTaskFinished(AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task,
            ServerCommunicationTaskResult result) throws IOException {
        logger.debug("OnTaskFinished {} with result: {}", task, result);
    }

    private ServerCommStatusHandler createHandler() {
        return new ServerCommStatusHandler() {

            @Override 
            public void processStatusChanged(String statusLineForProgressStep) {
                if (parentHandler != null) {
                    parentHandler.processStatusChanged(statusLineForProgressStep);
                }
            }

            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
                logger.debug("One task finished with success.");
                
                // The result is recorded and the hook runs before the next child starts, so tasks
                // the hook adds run in this same group.
                MultiTaskDecoratorTask.this.result.putResult(currentTask.getClass(), result);
                try {
					onTaskFinished(currentTask, result);
				} catch (IOException e) {
					// The handler method cannot throw checked exceptions, so an IOException from
					// the hook is rethrown unchecked.
					throw new IllegalStateException(e);
				}
                startNextTask();
            }
            
            @Override
            public void onProgressChanged(int percent) {
                MultiTaskDecoratorTask.this.onChildTaskProgressChanged(percent);
            }

            @Override
            public void onError(int alertId, Throwable exception) {
                logger.error("Error occured during sync.", exception);
                if (exception != null) {
                	logger.error("Sync error report: message {}", exception.getMessage(), getStackTrace(exception));
                }
                // Marked before the worker thread is woken, so the group no longer reports
                // success.
                stoppedByChild = true;
                resumeTask();
                if (parentHandler != null) {
                	parentHandler.onError(alertId, exception);
                }
            }

            @Override
            public void onCancelled() {
                logger.error("Sync cancelled.");
                stoppedByChild = true;
                resumeTask();
                if (parentHandler != null) {
                	parentHandler.onCancelled();
                }
            }

        };
    }

    @Override
    protected SyncResult runTask() throws Exception {
        result = new SyncResult();
        // Resets both flags under the same lock that pauseTask and resumeTask use.
        synchronized (this) {
            resumed = false;
            stoppedByChild = false;
        }
        startNextTask();
        // Blocks until the children are done, a child fails or is cancelled, or the group's own
        // handler calls resumeTask.
        pauseTask();
        return result;
    }
    
    @Override
    protected void onSuccess(SyncResult taskResult) throws Exception {
        // A failed or cancelled child has already told the parent, so the group then ends without
        // reporting success.
        if (!stoppedByChild) {
            super.onSuccess(taskResult);
        }
    }

    private void onChildTaskProgressChanged(int percent) {
        // Child progress fills the range between lastProgress and 90. Example: lastProgress 10,
        // four tasks, second child at 50 percent: available 80, share (100+50)/4 = 37.5, scaled
        // 30, reported 40.
        double available = 90-lastProgress;
        double tasksProgress = (double)((taskNumber-1)*PERCENTAGE_COMPLETE + percent) / (double)allTasks;
        double allProgress = available * tasksProgress / 100.0;
        logger.trace("Parent progress changed: {}", allProgress);
        int fullProgress = lastProgress + (int)Math.round(allProgress);
        // Only changed values are sent upward; since allTasks grows when tasks are added, the
        // computed value can be lower than the one before.
        if (fullProgress != lastReportedProgress) {
            lastReportedProgress = fullProgress;
            if (parentHandler != null) {
            	parentHandler.onProgressChanged(fullProgress);
            }
        }
    }

    private void startNextTask() {
        // The finished child is removed only now, so cancel still reaches the running child while
        // it is in the list.
        removeLastTask();
        // When the list is empty or the group is cancelled, the waiting worker thread is woken
        // instead of starting another child.
        if (tasksToRun.size() > 0 && !isCancelled()){
            currentTask = tasksToRun.get(0);
            currentTitleResourceId = currentTask.getTitleResourceId();
            // Incremented before execute so progress reports from this child already use its own
            // number.
            taskNumber++;
            currentTask.execute();
        } else {
            resumeTask();
        }
    }

    private void removeLastTask()
    {
        if (currentTask != null)
        {
            tasksToRun.remove(currentTask);
        }
    }

    /**
     * The wait loops on a flag, so a notify that comes before the wait is not lost.
     */
    private synchronized void pauseTask() throws InterruptedException {
        while (!resumed) {
            wait();
        }
    }

    @Override
    public void processStatusChanged(String statusLineForProgressStep) {
        if (parentHandler != null) {
            parentHandler.processStatusChanged(statusLineForProgressStep);
        }

    }

    @Override
    public void onCancelled() {
        // Events about the group itself also wake the waiting thread before being forwarded to the
        // parent.
        resumeTask();
        if (parentHandler != null) {
            parentHandler.onCancelled();
        }
    }

    @Override
    public void onError(int alertId, Throwable exception) {
        resumeTask();
        if (parentHandler != null) {
            parentHandler.onError(alertId, exception);
        }
    }

    /**
     * Resume the blocked task thread task.
     */
    private synchronized void resumeTask() {
        resumed = true;
        notify();
    }

    @Override
    public <T extends ServerCommunicationTaskResult> void  onSucess(T result) {
        resumeTask();
        if (parentHandler != null) {
            parentHandler.onSucess(result);
        }
    }

    @Override
    public void onProgressChanged(int percent) {
        // Repeated values are dropped, and the stored value becomes the base for scaling child
        // progress.
        if (lastProgress != percent) {
            if (parentHandler != null) {
                parentHandler.onProgressChanged(percent);
            }
            lastProgress = percent;
        }
    }

    protected ServerCommStatusHandler getTaskHandler() {
        return taskHandler;
    }

    /**
     * Add task to run list
     * 
     * @param task
     *            server sync task
     */
    protected synchronized void addTask(AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task) {
        // Synchronized on the same lock as pause and resume; the new task joins the end of the run
        // queue and raises the progress denominator.
        tasksToRun.add(task);
        allTasks++;
    }

    /**
     * Add all tasks to run list
     * 
     * @param tasks
     *            list of server sync tasks
     */
    protected synchronized void addAllTask(List<AbstractServerCommunicationTask<?>> tasks) {
        tasksToRun.addAll(tasks);
        allTasks += tasks.size();
    }

    @Override
    public int getTitleResourceId() {
        return currentTitleResourceId;
    }
    
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
    	// The group is cancelled first, so startNextTask will not start another child; then each
    	// listed child not yet cancelled, including the running one, is cancelled.
    	boolean result = super.cancel(mayInterruptIfRunning);
    	if (tasksToRun != null) {
    		for (AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task : tasksToRun) {
    			if (!task.isCancelled()) {
    				task.cancel(mayInterruptIfRunning);
    			}
    		}
    	}
    	return result;
    }
    
    private String getStackTrace(Throwable aThrowable) {
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        aThrowable.printStackTrace(printWriter);
        return result.toString();
     }
}
