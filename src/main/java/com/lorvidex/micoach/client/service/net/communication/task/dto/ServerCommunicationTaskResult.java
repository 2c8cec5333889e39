package com.lorvidex.micoach.client.service.net.communication.task.dto;

/**
 * Interface of all server communication task's result.
 */
public interface ServerCommunicationTaskResult
{
    
}
