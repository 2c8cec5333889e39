package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PlansGetResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

import org.springframework.http.HttpMethod;

/**
 * Load all plans for a specified user. 
 */
public class PlansGetTask extends AbstractOpenApiV3ServerCommunicationTask<PlansGetResponse>
{
    
    /**
     * Server relative ULR.
     */
    private static final String SERVICE_PATH = "Users/{userId}/plans?itemsPerPage=25&page=1&isActive=true";
    
    /**
     * Postfix for URL to get expanded inner objects within the 'data' array.
     */
    private static final String EXPAND = "&expand=true";
    
    /**
     * Injected settings service providing the language code.
     */
    @Inject
    LocalSettingsService settingsService;
    
    
    /**
     * If it's set to true, inner objects in the 'data' array will be expanded.
     */
    private final boolean expand;
    
    /**
     * Constructor.
     * 
     * @param context
     *            The Context the asynchronous task will run.
     * @param statusHandler
     *            the status handler which gets notified during the asynchronous task's progress.
     * @param input
     *            initial parameters for the asynchronous task. See arguments methods constants.
     * @param expand
     *            If it's set to true, inner objects in the 'data' array will be expanded.
     */
    public PlansGetTask(Context context, ServerCommStatusHandler statusHandler, 
            Bundle input, boolean expand)
    {
        super(context, statusHandler, input, PlansGetResponse.class);
        
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.GET);
        // Fixed per instance, since the URL is built from it on every call to getServicePath.
        this.expand = expand;        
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
    	// The query is fixed to the first page of 25 active plans; plans beyond 25 are not
    	// fetched.
    	StringBuilder pathBuilder = new StringBuilder(SERVICE_PATH);
    	// The expand flag goes before the language parameter, for example
    	// "...&isActive=true&expand=true&lang=en".
    	if (expand) {
    		pathBuilder.append(EXPAND);
    		pathBuilder.append("&lang=");
    	} else {
    		pathBuilder.append("&lang=");
    	}
    	pathBuilder.append(settingsService.getLanguageCode());
    	
        return pathBuilder.toString();
    }
    
    
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#processResponse
     * (com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Result)
     */
    @Override
    protected void processResponse(PlansGetResponse response) throws ServerCommunicationException
    {
    	// Nothing to process.
    }
    
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask#setStatusHandler(com
     * .adidas.micoach.client.service.net.communication.ServerCommStatusHandler)
     */
    @Override
    public void setStatusHandler(
            ServerCommStatusHandler statusHandler)
    {        
        // Only passes the handler on to the base class; it adds no behaviour of its own.
        super.setStatusHandler(statusHandler);
    }
}
