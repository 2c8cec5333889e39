package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PlanCreateResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanBody;

import org.springframework.http.HttpMethod;

/**
 * Create a specified plan. 
 */
public class PlanCreateTask extends AbstractOpenApiV3ServerCommunicationTask<PlanCreateResponse>
{
    
    /**
     * Server relative ULR.
     */
    private static final String SERVICE_PATH = "Users/{userId}/plans/";
    
    /**
     * Bundle parameter with plan body to post.
     */
    public static final String PARAM_PLAN_BODY = "com.lorvidex.micoach.client.service.net.communication.task.PlanCreateTask.PARAM_PLAN_BODY";
    
    /**
     * Plan body to post.
     */
    private UserPlanBody planBody;
    
    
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
    public PlanCreateTask(Context context, ServerCommStatusHandler statusHandler, Bundle input)
    {
        super(context, statusHandler, input, PlanCreateResponse.class);
        
        // The request runs with the user's credentials, which the {userId} path segment belongs
        // to.
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.POST);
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
        return planBody;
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
        return SERVICE_PATH;
    }
    
    
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#processResponse
     * (com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Result)
     */
    @Override
    protected void processResponse(PlanCreateResponse response) throws ServerCommunicationException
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
    protected void init(Bundle bundle)
    {
        // The base init runs first; when the bundle is null, the body stays null and the POST is
        // sent without one.
        super.init(bundle);
        
        if (bundle != null)
        {
            // The body is taken as-is from the bundle under PARAM_PLAN_BODY.
            planBody = bundle.getParcelable(PARAM_PLAN_BODY);           
        }
    }
    
}
