/*
 * Subclass of DownloadFileResponse that adds no fields or behaviour.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

public class DownloadNarrationFileResponse extends DownloadFileResponse
{
}
