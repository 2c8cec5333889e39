/*
 * Holds a task result made of a list of GpsSyncDto entries. The list stays null until setGpsData
 * is called, and the getter returns the stored reference unchanged.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import java.util.List;

public class RestoreWorkoutDataResponse implements ServerCommunicationTaskResult
{
    private List<GpsSyncDto>gpsData;
    
    /**
     * Constructor.
     */
    public RestoreWorkoutDataResponse(){
        super();
    }

    public List<GpsSyncDto> getGpsData() {
        return gpsData;
    }

    public void setGpsData(List<GpsSyncDto> gpsData) {
        this.gpsData = gpsData;
    }

}
