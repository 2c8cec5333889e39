/*
 * Result object that pairs one downloaded plan entry with an alias string as an OpenApiV3Result,
 * through plain accessors with no parsing or checking.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

public class DownloadContentTrainingsSfResult implements OpenApiV3Result {
	private DownloadContentTrainingsResultEntry plan;
	private String alias;

	public DownloadContentTrainingsResultEntry getPlan() {
		return plan;
	}

	public void setPlan(DownloadContentTrainingsResultEntry plan) {
		this.plan = plan;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}
}
