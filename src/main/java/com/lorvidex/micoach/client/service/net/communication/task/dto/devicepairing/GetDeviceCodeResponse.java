/*
 * Read-only holder for the device code answer, filled by deserialization because it has no
 * constructor or setters. The device polls with deviceCode every interval seconds while the user
 * enters userCode at verificationUrl, until expiresIn seconds have passed.
 * LoginWithDeviceCodeRequest carries deviceCode back to the server.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.devicepairing;

import com.lorvidex.micoach.client.service.net.communication.task.dto.OpenApiV3Result;

/**
 * Answer of the v3 device code request: the code the device polls with, the code and address the
 * user confirms it with, and the polling interval and lifetime in seconds.
 */
public class GetDeviceCodeResponse implements OpenApiV3Result
{
    /**
     * Changing this id makes instances serialized under the old id unreadable, so change it only
     * when the fields change.
     */
    private static final long serialVersionUID = -1409958305472811367L;

    private String deviceCode;

    private String userCode;

    private String verificationUrl;

    private int expiresIn;

    private int interval;

    /**
     * @return the code the device polls with
     */
    public String getDeviceCode()
    {
        return deviceCode;
    }

    /**
     * @return the code the user enters
     */
    public String getUserCode()
    {
        return userCode;
    }

    /**
     * @return the address where the user enters the code
     */
    public String getVerificationUrl()
    {
        return verificationUrl;
    }

    /**
     * @return the lifetime of the codes in seconds
     */
    public int getExpiresIn()
    {
        return expiresIn;
    }

    /**
     * @return the polling interval in seconds
     */
    public int getInterval()
    {
        return interval;
    }
}
