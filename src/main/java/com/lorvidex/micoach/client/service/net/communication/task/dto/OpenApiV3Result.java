package com.lorvidex.micoach.client.service.net.communication.task.dto;

import java.io.Serializable;

/**
 * Serializable result of an OpenApi v3 server communication task.
 */
public interface OpenApiV3Result extends ServerCommunicationTaskResult, Serializable
{
    
}
