/*
 * Base answer of the v2 web services, filled by deserialization from the ResultCode key.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the Open API v2 answers: the result code, 0 for success.
 */
public class MobileWsResponse implements ServerCommunicationTaskResult
{
    /**
     * Boxed rather than int, so an answer without ResultCode leaves it null instead of 0; check
     * for null before unboxing.
     */
    @SerializedName("ResultCode")
    private Integer resultCode;

    /**
     * @return the result code, 0 for success
     */
    public Integer getResultCode()
    {
        return resultCode;
    }
}
