/*
 * Runs a group of server-communication subtasks in parallel on a shared five-thread pool and
 * finishes only once every subtask has reported back. Callers register subtasks with addTask
 * before runTask. Each subtask gets a status handler that routes success, error and cancellation
 * into taskFinished. taskFinished removes the subtask from the shared list, counts failures and
 * cancellations, and forwards percentage progress to this task's own handler. runTask starts every
 * registered subtask, waits on this object's monitor until the list is empty, shuts the pool down
 * and returns. onSuccess then turns any counted failure into an error.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.MultiThreadSyncResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiThreadSyncTask extends AbstractServerCommunicationTask<MultiThreadSyncResult>
{

	/**
	 * At most this many subtasks run at the same time; the rest queue in the pool.
	 */
	private static final int DOWNLOAD_THREAD_NUMBER = 5;

	private static final Logger LOGGER = LoggerFactory.getLogger(MultiThreadSyncTask.class);

	/*
	 * number of all added subtasks
	 */
	private volatile int allTasks;

	/*
	 * counts subtasks that failed or were cancelled
	 */
	private volatile int notfinished;

	/**
	 * The same message resource is reported whatever the cause of the error.
	 */
	@Inject
	@Named(value = "multitaskdecorator_cant_sync_error")
	private int resIdCantSync;

	/*
	 * collects and holds data during run of subtask
	 */
	private MultiThreadSyncResult result;

	/*
	 * subtasks to do
	 */
	private List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasks = new ArrayList<>();

	/*
	 * executor for subtasks
	 */
	private ExecutorService subtaskExecutor = Executors.newFixedThreadPool(DOWNLOAD_THREAD_NUMBER);

	public MultiThreadSyncTask(Context context, ServerCommStatusHandler statusHandler, Bundle data)
	{
		super(context, statusHandler, data, MultiThreadSyncResult.class);
		setMaxRetry(0);
	}

	@Override
	protected int getMessageIdForError(Throwable t)
	{
		return resIdCantSync;
	}

	@Override
	protected void init(Bundle data)
	{
	}

	@Override
	protected void onSuccess(MultiThreadSyncResult data) throws Exception
	{
		// The aggregate succeeds only if no subtask errored or was cancelled; otherwise the count
		// goes out as an IllegalStateException through onThrowable.
		if (notfinished == 0)
		{
			super.onSuccess(data);
		}
		else
		{
			LOGGER.debug("{} - sending throwable.", Thread.currentThread().getName());
			onThrowable(new IllegalStateException("Some tasks are not finished. Count: " + notfinished));
		}

		LOGGER.debug("{} - onSuccess end.", Thread.currentThread().getName());
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning)
	{
		boolean cancel = super.cancel(mayInterruptIfRunning);
		// first cancel myself. Then, cancel subtasks. No guarantee, that
		// this task will alredy sleep or do heavy work.
		synchronized (this)
		{
			// The loop walks a copy of the list, so a subtask leaving the list through
			// taskFinished cannot disturb it; the lock is reentrant, so such a callback on this
			// thread does not block.
			for (AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> bestSyncTask : new ArrayList<>(tasks))
			{
				bestSyncTask.cancel(mayInterruptIfRunning);
			}
		}

		return cancel;
	}

	@Override
	protected MultiThreadSyncResult runTask() throws Exception
	{
		result = new MultiThreadSyncResult();

		// Only subtasks added before this point are started, so addTask has to be called before
		// runTask.
		for (AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task : new ArrayList<>(tasks))
		{
			task.execute();
		}

		// Blocks until taskFinished sees the list empty and calls notify. If the list is already
		// empty here, it returns at once.
		pauseTask();
		LOGGER.debug("{} - shutting down executor.", Thread.currentThread().getName());
		// After shutdown the pool accepts no new work, so subtasks cannot be run on it again.
		subtaskExecutor.shutdown();

		return result;
	}

	public synchronized void addTask(AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task)
	{

		// The handler that addTask installs replaces whatever status handler the subtask had, so
		// its outcomes reach only this aggregator.
		task.setStatusHandler(createHandler(task));
		task.setExecutor(subtaskExecutor);
		tasks.add(task);

		allTasks++;
	}

	private ServerCommStatusHandler createHandler(
			final AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task)
	{
		return new ServerCommStatusHandler()
		{

			@Override
			public void processStatusChanged(String statusLineForProgressStep)
			{
				// cannot report overall progress. Only ".."
			}

			@Override
			public <T extends ServerCommunicationTaskResult> void onSucess(T data)
			{
				taskFinished(task);
			}

			@Override
			public void onProgressChanged(int percent)
			{
				// cannot report overall progress. Only ".."
			}

			@Override
			public void onError(int alertId, Throwable throwable)
			{
				// A failure still counts as finished, so the waiting runTask is released even when
				// subtasks fail.
				notfinished++;
				taskFinished(task);
			}

			@Override
			public void onCancelled()
			{
				notfinished++;
				taskFinished(task);
			}
		};
	}

	protected synchronized void taskFinished(
			AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task)
	{

		// The task is removed before the size is read, so the last subtask to report sees size 0
		// and wakes the waiting runTask.
		tasks.remove(task);
		int size = tasks.size();
		if (size == 0)
		{
			LOGGER.debug("All {} subtasks finished, failed: {}.", new Object[] { allTasks, notfinished });
			resumeTask();
		}
		else
		{
			LOGGER.debug("One task finished ({}/{}), failed: {}.",
					new Object[] { allTasks, allTasks - size, notfinished });

			// Progress is the finished share of all subtasks; with 5 subtasks and 2 still listed,
			// 100 - (2/5)*100 = 60 percent.
			getStatusHandler().onProgressChanged(
					(int) (100d - ((double) size / (double) allTasks) * 100d));
		}
	}

	protected synchronized void resumeTask()
	{
		LOGGER.debug("{} - Resuming task.", Thread.currentThread().getName());
		// notify must be called while holding this object's monitor, which the synchronized
		// modifier provides; it wakes the runTask thread blocked in pauseTask.
		this.notify();
		LOGGER.debug("{} - Task resumed.", Thread.currentThread().getName());
	}

	private synchronized void pauseTask() throws InterruptedException
	{
		LOGGER.debug("{} - Task paused.", Thread.currentThread().getName());
		// The loop re-checks the list after each wakeup, which handles spurious wakeups, and it
		// skips waiting when every subtask finished before runTask got here.
		while (!tasks.isEmpty())
		{
			this.wait();
		}
		LOGGER.debug("{} - Taks woke up.", Thread.currentThread().getName());
	}

	public void addTasks(List<AbstractServerCommunicationTask<?>> taskList)
	{
		for (AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task : taskList)
		{
			// Each element is added under its own lock acquisition; the list as a whole is not
			// added atomically.
			addTask(task);
		}
	}
}
