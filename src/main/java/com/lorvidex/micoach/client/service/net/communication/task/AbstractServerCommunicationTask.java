package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.converter.ConversionServiceFactoryBean;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.converter.GenericMiCoachHttpResponseConverterProxy;
import com.lorvidex.micoach.client.service.net.communication.task.converter.MiCoachMessageConverter;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;
import roboguice.util.RoboAsyncTask;

/**
 * Base for background server calls: builds the RestTemplate under a shared lock, runs runTask()
 * with retries on transient network failures, and reports progress and outcome to an optional
 * ServerCommStatusHandler.
 */
@SuppressWarnings("PMD.CyclomaticComplexity")
public abstract class AbstractServerCommunicationTask<T extends ServerCommunicationTaskResult> extends RoboAsyncTask<T>
{
    /**
     * Progress percentage.
     */
    private static final double PERCENT = 100;

    /**
     * Progress for an initialized object.
     */
    protected static final int PROGRESS_INIT_FINISHED = 5;

    /**
     * Progress for a sent request.
     */
    protected static final int PROGRESS_REQUEST_SENT = 20;

    /**
     * Progress for a received server response.
     */
    protected static final int PROGRESS_RESPONSE_RECEIVED = 90;

    /**
     * Progress for successful end.
     */
    protected static final int PROGRESS_FINISHED = 100;

    /**
     * Mutual exclusion.
     */
    protected static final Object LOCK_OBJECT = new Object();

    /**
     * ServerCommunication error resource id, default.
     */
    @Inject
    @Named("default_communication_error_resource_id")
    private int resIdDefaultError;

    /**
     * Communication resource id.
     */
    @Inject
    @Named("fetching_title")
    private int resIdTitle;

    /**
     * Template for this class to communicate with server.
     */
    private RestTemplate template;

    /**
     * Will fail the operation or not.
     */
    public static final String PARAM_DO_NOT_FAIL = "doNotFail";

    /**
     * Default value for fail operation or not.
     */
    public static final boolean DEFAULT_DO_NOT_FAIL = false;

    private Class<T> clazz;
    private ServerCommStatusHandler statusHandler;
    private Bundle data;
    private boolean canceled;
    private boolean doNotFail = DEFAULT_DO_NOT_FAIL;

    @Inject
    private ConversionServiceFactoryBean conversionService;

    @Inject
    private Provider<RestTemplate> templateProvider;

   /**
    * One second, in milliseconds, between retry attempts.
    */
   private static final long RETRY_WAIT_TIME = TimeUnit.SECONDS.toMillis(1);

   private static final Class<? extends Exception>[] AUTO_RETRY_EXCEPTIONS =
           (Class<? extends Exception>[]) new Class[] { SSLException.class, SocketException.class };

   private int maxRetry = DEFAULT_MAX_RETRY;

   private static final int DEFAULT_MAX_RETRY = 3;

    /**
     * Creates a task based on the handler and injects its members.
     *
     * @param context the application context
     * @param handler the handler
     * @param data the request data
     * @param clazz - class of expected response
     */
    protected AbstractServerCommunicationTask(Context context, ServerCommStatusHandler handler, Bundle data,
            Class<T> clazz)
    {
        super(context, ExecutorFactory.getDefaultExecutor());
        this.statusHandler = handler;
        this.clazz = clazz;
        this.data = data;
        RoboInjector injector = RoboGuice.getInjector(context);
        injector.injectMembers(this);

    }

    /**
     * Reads only the doNotFail flag; a null bundle leaves the default false. Subclasses that
     * override this replace that handling.
     */
    protected void init(Bundle bundle)
    {
        if (bundle != null)
        {
            doNotFail = bundle.getBoolean(PARAM_DO_NOT_FAIL, DEFAULT_DO_NOT_FAIL);
        }
    }

    protected List<HttpMessageConverter<?>> createConverters()
    {
        List<HttpMessageConverter<?>> messageConvertersToWrap = new ArrayList<HttpMessageConverter<?>>();
        conversionService.addMessageConverters(messageConvertersToWrap);
        return messageConvertersToWrap;
    }

    private void createRestTemplate()
    {
        template = templateProvider.get();

        Collection<HttpMessageConverter<?>> messageConverters = createConverters();
        List<HttpMessageConverter<?>> wrappedConverters = wrapConverters(messageConverters);
        template.setMessageConverters(wrappedConverters);
    }

    /**
     * This method is responsible to wrap given converters to be run in this task.
     *
     * @param messageConvertersToWrap
     * @return
     */
    private List<HttpMessageConverter<?>> wrapConverters(Collection<HttpMessageConverter<?>> messageConvertersToWrap)
    {
        List<HttpMessageConverter<?>> result = new ArrayList<HttpMessageConverter<?>>();
        for (HttpMessageConverter<?> converter : messageConvertersToWrap)
        {

            // Only MiCoachMessageConverter instances are wrapped so they report back to this task;
            // other converters keep their original order and are passed through.
            if (converter instanceof MiCoachMessageConverter< ? >)
            {
                @SuppressWarnings("unchecked")
                MiCoachMessageConverter<T> converterToWrap = (MiCoachMessageConverter<T>) converter;

                final GenericMiCoachHttpResponseConverterProxy<T> converterWrapper =
                        new GenericMiCoachHttpResponseConverterProxy<T>(
                                converterToWrap, this);
                result.add(converterWrapper);
            }
            else
            {
                result.add(converter);
            }
        }

        return result;
    }

    /**
     * Runs the server request and returns its result.
     */
    protected abstract T runTask() throws Exception;

    /**
     * Returns the result message id for the given throwable, must be overridden in derived classes.
     *
     * @param e the exception
     * @return the message resource id
     */
    protected abstract int getMessageIdForError(Throwable e);

    /**
     * Describes the request data for logging without its values, which may hold credentials.
     */
    private Object describeData()
    {
        // Logs only the keys of the request data, never the values.
        return data == null ? null : data.keySet();
    }

    @Override
    protected void onSuccess(T taskResult) throws Exception
    {
        LOGGER.debug("Server communication successful, for request data: {}", describeData());
        notifyHandler(PROGRESS_FINISHED);
        if (statusHandler != null)
        {
            statusHandler.onSucess(taskResult);
        }
    }

    @Override
    protected void onInterrupted(Exception e)
    {
        LOGGER.warn("Server communication interrupted, data: {}, exception: {}", describeData(), e);
        if (statusHandler != null)
        {
            statusHandler.onCancelled();
        }
    }

    @Override
    protected void onThrowable(Throwable e)
    {
        LOGGER.error("Server communication failed, data: {}", describeData());
        LOGGER.error("Server exception", e);

        // With doNotFail the failure is reported as success with a null result; handlers must
        // accept null.
        if (doNotFail)
        {
            try
            {
                LOGGER.warn("Ignoring error. doNotFail: {}, calling success with null result", doNotFail);
                onSuccess(null);
            }
            catch (Exception e1)
            {
                LOGGER.error("Error during fail-safe sync notifycation. This is a development error.", e1);
                // If the fail-safe success path itself throws, that exception, not the original
                // one, goes to the handler.
                notifyFail(e1);
            }
        }
        else
        {
            LOGGER.error("This is not a fail safe operation, sending error result.", e);
            notifyFail(e);
        }
    }

    protected void notifyFail(Throwable e)
    {
        if (statusHandler != null)
        {
            statusHandler.onError(getMessageIdForError(e), e);
        }
    }

    protected Bundle getData()
    {
        return data;
    }

    @Override
    public T call() throws Exception
    {

        // Template creation and init run under one static lock, so no two tasks of any subclass
        // set up at the same time; the request itself runs outside the lock.
        synchronized (LOCK_OBJECT)
        {
            createRestTemplate();
            // Inits the state.
            notifyHandler(0);
            init(data);
            notifyHandler(PROGRESS_INIT_FINISHED);
        }

        boolean retry = true;
        int tryCount = 0;
        ResourceAccessException lastException = null;
        // With maxRetry = 3 the body runs at most 4 times (one attempt plus three retries);
        // maxRetry = 0 means a single attempt with no retry.
        while (retry && tryCount <= maxRetry)
        {
            tryCount++;

            try
            {
                final T result = runTask();
                if (tryCount > 1)
                {
                    LOGGER.warn("Communication was successful for the #{} try.", tryCount);
                }
                return result;

            }
            catch (ResourceAccessException e)
            {
                final Throwable cause = e.getCause();
                // Only a ResourceAccessException whose cause passes isRetryAllowed is retried; any
                // other exception, or one with no cause, leaves the loop at once.
                if ((cause == null) || !isRetryAllowed(cause))
                {
                    throw e;
                }

                retry = true;
                LOGGER.warn("Got retriable exception: {}, now retrying.", cause.getClass().getName());
                lastException = e;
                // Waits one second between attempts and blocks this worker thread; an interrupt
                // during the sleep ends the task with InterruptedException.
                Thread.sleep(RETRY_WAIT_TIME);
            }
        }

        // Reached only after every allowed attempt failed with a retriable cause, so lastException
        // is the last such failure.
        throw lastException;
    }

    /**
    *
    * @param cause - cause of error
    * @return true - if a retry is allowed
    */
   private boolean isRetryAllowed(Throwable cause)
   {
       boolean retriable;
       // A ServerCommunicationException decides for itself whether it may be retried.
       if (cause instanceof ServerCommunicationException)
       {
           ServerCommunicationException e = (ServerCommunicationException) cause;
           retriable = e.isRetriable();
       }
       else
       {
           // The exact class must match: a subclass of SSLException or SocketException is not
           // retried, because contains() compares by equals.
           retriable = Arrays.asList(AUTO_RETRY_EXCEPTIONS).contains(cause.getClass());
       }

       return retriable;
   }

    /**
     * @param progress
     */
    protected void notifyHandler(int progress)
    {
        if (statusHandler != null)
        {
            statusHandler.onProgressChanged(progress);
        }
    }

    protected RestTemplate getTemplate()
    {
        return template;
    }

    protected ServerCommStatusHandler getStatusHandler()
    {
        return statusHandler;
    }

    public void onRead(long readBytes, long currentBytes, long progress)
    {
        // Throwing from inside the read callback aborts an ongoing download once the task is
        // cancelled.
        if (isCancelled())
        {
            LOGGER.warn("Task cancelled, but changed state. Throwing cancellation exception.");
            throw new CancellationException("Task has been cancelled");
        }
        // 20 is the progress for the request sent
        int progressDiff = PROGRESS_RESPONSE_RECEIVED - PROGRESS_REQUEST_SENT;
        // Maps read progress 0..100 onto the 20..90 band, e.g. progress 50 gives floor(20 + 70 *
        // 50 / 100.0) = 55.
        int currentPercent = (int) Math.floor(PROGRESS_REQUEST_SENT + progressDiff * progress / PERCENT);

        notifyHandler(currentPercent);
    }

    public boolean isCancelled()
    {
        // Cancelled if cancel() was called here or if the underlying future reports cancellation.
        return canceled || future != null && future.isCancelled();
    }

    protected void setStatusHandler(ServerCommStatusHandler statusHandler)
    {
        this.statusHandler = statusHandler;
    }

    /**
     * Notifies the registered {@link ServerCommStatusHandler} that the status of
     * this {@link AbstractServerCommunicationTask} has changed.
     *
     * @param resId The id of the resource that holds the status message.
     */
    protected void statusChanged(int resId)
    {
        String text = context.getString(resId);
        statusChanged(text);
    }

    /**
     * Notifies the registered {@link ServerCommStatusHandler} that the status of
     * this {@link AbstractServerCommunicationTask} has changed.
     *
     * @param statusMessage The status message.
     */
    protected void statusChanged(String statusMessage)
    {
        // A null message is sent to the handler as an empty string.
        if (statusMessage == null)
        {
            statusMessage = "";
        }

        if (statusHandler != null)
        {
            statusHandler.processStatusChanged(statusMessage);
        }
    }


    //-------------------------------
    // # getters and setters
    //-------------------------------

    public int getTitleResourceId()
    {
        return resIdTitle;
    }

    /* (non-Javadoc)
     * @see roboguice.util.SafeAsyncTask#cancel(boolean)
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        // The flag is set after cancelling the future, so isCancelled() holds even when
        // future().cancel returns false.
        boolean result = future().cancel(mayInterruptIfRunning);
        canceled = true;
        return result;
    }

    //-----------------------------------
    // # helper methods
    //-----------------------------------

    /**
    *
    * @return - class of expected response object
    */
   protected Class<T> getResponseClass()
   {
       return clazz;
   }

    //-----------------------------------
    // # constants
    //-----------------------------------

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractServerCommunicationTask.class);

    /**
     * @param executor the executor to set
     */
    protected void setExecutor(Executor executor)
    {
        this.executor = executor;
    }

    /**
     * Set the maxRetry
     *
     * @param maxRetry the maxRetry to set
     */
    protected void setMaxRetry(int maxRetry)
    {
        this.maxRetry = maxRetry;
    }
}
