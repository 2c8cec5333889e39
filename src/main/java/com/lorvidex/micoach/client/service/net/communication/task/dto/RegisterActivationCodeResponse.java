/*
 * Holds the activation code returned when one is registered or updated.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

/**
 * Answer of the legacy activation code registration and update: the activation code.
 */
public class RegisterActivationCodeResponse implements ServerCommunicationTaskResult
{
    /**
     * A plain string that stays null until the answer's converter sets it.
     */
    private String activationCode;

    /**
     * @return the activation code, null until set
     */
    public String getActivationCode()
    {
        return activationCode;
    }

    /**
     * @param activationCode the activation code
     */
    public void setActivationCode(String activationCode)
    {
        this.activationCode = activationCode;
    }
}
