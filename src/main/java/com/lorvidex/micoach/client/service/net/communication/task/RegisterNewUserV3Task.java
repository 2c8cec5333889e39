package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterNewUserDto;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Token;

/**
 * Registers a new user on the server and saves the returned token.
 */
public class RegisterNewUserV3Task extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Token> {

    /**
     * Server relative ULR.
     */
    private static final String SERVICE_PATH = "Users";

    /**
     * Data necessary to create user on the server.
     */
    private RegisterNewUserDto dto;

    /**
     * Creates task instance.
     * 
     * @param context
     *            the Context the asynchronous task will run.
     * @param statusHandler
     *            the status handler which gets notified during the asynchronous task's progress.
     * @param dto
     *            data necessary to create user on the server.
     */
    public RegisterNewUserV3Task(Context context, ServerCommStatusHandler statusHandler, RegisterNewUserDto dto) {
        // An empty bundle is passed because all of the input comes from the DTO.
        super(context, statusHandler, new Bundle(), OpenApiV3Token.class);
        this.dto = dto;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#getBody()
     */
    @Override
    protected OpenApiV3Request getBody() {
        return getDto();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#getServicePath
     * ()
     */
    @Override
    protected String getServicePath() {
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
    protected void processResponse(OpenApiV3Token response) throws ServerCommunicationException {
        // The token returned by a successful registration is saved right away, before the task
        // reports success.
        saveToken(response);
    }

    /**
     * Returns the data necessary to create user on the server.
     * 
     * @return data necessary to create user on the server.
     */
    public RegisterNewUserDto getDto() {
        return dto;
    }

}
