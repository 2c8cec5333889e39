/*
 * Request body made of the inherited MobileWsRequest fields plus the request time, which
 * @SerializedName writes under the key RequestTime.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Request body for getting the user achievement data.
 */
public class GetUserAchievementDataRequest extends MobileWsRequest
{
    @SerializedName("RequestTime")
    private Date requestTime;

    /**
     * Creates the request.
     *
     * @param requestTime the time of the request
     */
    public GetUserAchievementDataRequest(Date requestTime)
    {
        super();
        this.requestTime = requestTime;
    }
}
