package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PlanUpdateResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanBody;

import org.springframework.http.HttpMethod;

/**
 * Update data of the specified plan.
 */
public class PlanUpdateTask extends AbstractOpenApiV3ServerCommunicationTask<PlanUpdateResponse>
{
    
    /**
     * Server relative URL.
     */
    private static final String SERVICE_PATH = "Users/{userId}/plans/";
    
    /**
     * Bundle parameter with id of the plan.
     */
    public static final String PARAM_PLAN_ID = "com.lorvidex.micoach.client.service.net.communication.task.PlanUpdateTask.PARAM_PLAN_ID";
    
    /**
     * Bundle parameter with plan to post.
     */
    public static final String PARAM_PLAN_DATA_OBJECT = "com.lorvidex.micoach.client.service.net.communication.task.PlanUpdateTask"
    + ".PARAM_PLAN_DATA_OBJECT";
    
    /**
     * Specifies which plan should be updated.
     */
    private String planId = "";

    /**
     * Contains information, which plan data have to be updated and their new values.
     */
    private UserPlanBody planBody = null;
    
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
    public PlanUpdateTask(Context context, ServerCommStatusHandler statusHandler, 
            Bundle input)
    {
        super(context, statusHandler, input, PlanUpdateResponse.class);
        
        setUseUserCredentials(true);
        // PUT replaces the plan named by the id in the path with the given body.
        setRequestMethod(HttpMethod.PUT);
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
        // Same path scheme as the delete: the plan id follows the trailing slash.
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
    protected void processResponse(PlanUpdateResponse response) throws ServerCommunicationException
    {        
        // nothing to do
        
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
        // With a null bundle the id stays "" and the body stays null, so the PUT goes to the plan
        // collection path.
        if (bundle != null)
        {
            planId = bundle.getString(PARAM_PLAN_ID);
            // Only the fields set in this body are sent as the new plan data.
            planBody = (UserPlanBody) bundle.getParcelable(PARAM_PLAN_DATA_OBJECT);
            
        }
    }
    
}
