/*
 * Holds the error code of a legacy workout deletion answer.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

/**
 * Answer of the legacy workout deletion (message 2): its error code.
 */
public class DeleteWorkoutResponse implements ServerCommunicationTaskResult
{
    /**
     * Boxed, so it stays null until a setter call.
     */
    private Integer errorCode;

    /**
     * @param errorCode the server's error code, 0 for success
     */
    public void setErrorCode(Integer errorCode)
    {
        this.errorCode = errorCode;
    }
}
