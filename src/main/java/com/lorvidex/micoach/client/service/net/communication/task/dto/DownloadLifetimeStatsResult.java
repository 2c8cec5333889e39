/*
 * Wrapper that exposes one DownloadLifetimeStatsEntry as an OpenApiV3Result; the package-private
 * data field can also be reached without the accessors.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

public class DownloadLifetimeStatsResult  implements OpenApiV3Result {

	DownloadLifetimeStatsEntry data;
	
	public DownloadLifetimeStatsEntry getData() {
		return data;
	}

	public void setData(DownloadLifetimeStatsEntry data) {
		this.data = data;
	}
}
