/*
 * Holds the result of a server task: an activation code and a list of narration descriptions. Both
 * fields start null and are filled only through their setters. The list setter stores the
 * reference it is given, so the caller and this object share one list.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;

import java.util.List;

public class GetActivationCodeResponse implements ServerCommunicationTaskResult
{
    private String activationCode;
    private List<NarrationDescription> narrationDescriptions;
    
    /**
     * Constructor.
     */
    public GetActivationCodeResponse(){
        super();
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public List<NarrationDescription> getNarrationDescriptions() {
        return narrationDescriptions;
    }

    public void setNarrationDescriptions(List<NarrationDescription> narrationDescriptions) {
        this.narrationDescriptions = narrationDescriptions;
    }

}
