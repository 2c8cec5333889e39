/*
 * A field-less result of the firmware information call.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

/**
 * Answer of the v3 firmware update information request; the app only logs it.
 */
public class GetFirmwareUpdateInformationResult implements OpenApiV3Result
{
    /**
     * Kept fixed so serialized copies stay compatible.
     */
    private static final long serialVersionUID = 1736912263208377941L;
}
