/*
 * Subclasses OpenApiV3Request and serves as an OpenApiV3Result holding a list of UserPlanBody
 * entries. The constructor starts the list as an empty ArrayList, so getResults returns a non-null
 * list until setResults replaces it. setResults stores whatever reference it receives, including
 * null.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanBody;

import java.util.ArrayList;
import java.util.List;

public class PlansGetResponse extends OpenApiV3Request implements OpenApiV3Result
{
	
	private List<UserPlanBody> results;
	/**
     * Constructor.
     */
    public PlansGetResponse() {
        super();
        this.results = new ArrayList<UserPlanBody>();
    }
    
	/**
     * @return the results
     */
    public List<UserPlanBody> getResults() {
        return results;
    }

    /**
     * @param results
     *            the results to set
     */
    public void setResults(List<UserPlanBody> results) {
        this.results = results;
    }
}
