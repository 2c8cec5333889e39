/*
 * Records the outcome of an upload in four independent fields: a nullable Integer workout id, an
 * int segment, a host IP address string and a coaching feedback string. There is no explicit
 * constructor, so every field starts null except segment, which starts at 0.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

public class UploadWorkoutResult implements ServerCommunicationTaskResult
{
    /**
     * Boxed so that a missing id stays null, and unboxing it without a check throws
     * NullPointerException.
     */
    private Integer completedWorkoutId;
    
    private int segment;
    
    private String hostIpAddress;
    
    private String coachingFeedback;
    
    public int getSegment()
    {
        return segment;
    }
    
    public void setSegment(int segment)
    {
        this.segment = segment;
    }
    
    public String getHostIpAddress()
    {
        return hostIpAddress;
    }
    
    public void setHostIpAddress(String hostIpAddress)
    {
        this.hostIpAddress = hostIpAddress;
    }
    
    /**
     * @return the completedWorkoutId
     */
    public Integer getCompletedWorkoutId()
    {
        return completedWorkoutId;
    }
    
    /**
     * @param completedWorkoutId
     *            the completedWorkoutId to set
     */
    public void setCompletedWorkoutId(Integer completedWorkoutId)
    {
        this.completedWorkoutId = completedWorkoutId;
    }

    public String getCoachingFeedback() {
        return coachingFeedback;
    }

    public void setCoachingFeedback(String coachingFeedback) {
        this.coachingFeedback = coachingFeedback;
    }
    
}
