/*
 * OpenApiV3Result that holds an array of history stats entries; the array starts null and is
 * stored and returned as the same reference, not copied.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

public class DownloadWorkoutHistoryStatsResult implements OpenApiV3Result
{
	private DownloadWorkoutHistoryStatsResultEntry[] entries;

	
	public DownloadWorkoutHistoryStatsResultEntry[] getEntries() {
		return entries;
	}
	
	public void setEntries(DownloadWorkoutHistoryStatsResultEntry[] entries) {
		this.entries = entries;
	}

}
