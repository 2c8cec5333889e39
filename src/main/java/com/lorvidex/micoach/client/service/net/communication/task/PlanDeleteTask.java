package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PlanDeleteResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;

import org.springframework.http.HttpMethod;

/**
 * Delete a specified plan. 
 */
public class PlanDeleteTask extends AbstractOpenApiV3ServerCommunicationTask<PlanDeleteResponse>
{
    
    /**
     * Server relative ULR.
     */
    private static final String SERVICE_PATH = "Users/{userId}/plans/";
    
    /**
     * Bundle parameter with id of the plan.
     */
    public static final String PARAM_PLAN_ID = "com.lorvidex.micoach.client.service.net.communication.task.PlanDeleteTask.PARAM_PLAN_ID";   
    
    /**
     * Specifies which plan should be deleted.
     */
    private String planId = "";

    
    
    /**
     * Constructor.
     * 
     * @param context
     *            The Context the asynchronous task will run.
     * @param statusHandler
     *            the status handler which gets notified during the asynchronous task's progress.
     * @param input
     *            initial parameters for the asynchronous task. See arguments methods constants.
     */
    public PlanDeleteTask(Context context, ServerCommStatusHandler statusHandler, Bundle input)
    {
        super(context, statusHandler, input, PlanDeleteResponse.class);
        
        // Deletes need the user's credentials for the {userId} path.
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.DELETE);
    }
    
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#getBody()
     */
    @Override
    protected OpenApiV3Request getBody()
    {
        // DELETE sends no body; the plan is identified only by the path.
        return null;
    }

    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#getServicePath
     * ()
     */
    @Override
    protected String getServicePath()
    {       
        // The plan id is appended after the trailing slash, for example "Users/{userId}/plans/42".
        // A null id gives "plans/null".
        return SERVICE_PATH + planId;
    }
    
    
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#processResponse
     * (com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Result)
     */
    @Override
    protected void processResponse(PlanDeleteResponse response) throws ServerCommunicationException
    {
        // Not interested in response.
    }
    
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#init(android
     * .os.Bundle)
     */
    @Override
    public void init(Bundle bundle)
    {
        // The bundle must not be null here; the base init is not called.
        planId = bundle.getString(PARAM_PLAN_ID);
    }
    
}
