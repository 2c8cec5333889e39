package com.lorvidex.micoach.client.service.net.communication.task.dto;

/**
 * Represents the result of a multithread sync operation.
 */
public class MultiThreadSyncResult implements ServerCommunicationTaskResult
{
    // empty
}
