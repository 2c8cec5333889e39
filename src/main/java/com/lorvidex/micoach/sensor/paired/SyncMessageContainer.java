/*
 * Holds the localized messages for paired-device sync and firmware-update status, each loaded from
 * a string resource by RoboGuice's @InjectResource when the object's members are injected. Getters
 * hand the texts out unchanged, and setters replace them on this instance.
 */
package com.lorvidex.micoach.sensor.paired;

import com.lorvidex.micoach.R;

import roboguice.inject.InjectResource;

public class SyncMessageContainer {
	/**
	 * Every field stays null until RoboGuice injects this object, so an instance made with new and
	 * never injected returns null from every getter.
	 */
	@InjectResource(R.string.device_not_found)
	private String deviceNotFound;
	@InjectResource(R.string.downloading_new_workouts)
	private String downloadingNewWorkouts;
	@InjectResource(R.string.paired_device_firmware_update_successful_restarting)
	private String fitSmartRestart;
	@InjectResource(R.string.paired_device_firmware_update_syncing)
	private String fitSmartSync;
	@InjectResource(R.string.no_new_workouts)
	private String noNewWorkouts;
	@InjectResource(R.string.sync_cancelled)
	private String syncCancelled;
	@InjectResource(R.string.sync_failed)
	private String syncFailed;
	@InjectResource(R.string.paired_device_firmware_update_failed)
	private String updateFailed;
	@InjectResource(R.string.paired_device_firmware_update_successful)
	private String updateSuccess;
	@InjectResource(R.string.waiting_for_device)
	private String waitingForDevice;
	@InjectResource(R.string.x_new_workouts)
	private String xNewWorkouts;
	@InjectResource(R.string.paired_device_updating_firmware)
	private String updatingFirmware;
	
	public String getxNewWorkouts() {
		return xNewWorkouts;
	}

	/**
	 * Like the other setters, overwrites the resource text on this instance only; a later
	 * injection of the same object would load the resource text again.
	 */
	public void setxNewWorkouts(String xNewWorkouts) {
		this.xNewWorkouts = xNewWorkouts;
	}

	public String getUpdatingFirmware() {
		return updatingFirmware;
	}

	public void setUpdatingFirmware(String updatingFirmware) {
		this.updatingFirmware = updatingFirmware;
	}

	public String getFitSmartRestart() {
		return fitSmartRestart;
	}

	public void setFitSmartRestart(String fitSmartRestart) {
		this.fitSmartRestart = fitSmartRestart;
	}

	public String getFitSmartSync() {
		return fitSmartSync;
	}

	public void setFitSmartSync(String fitSmartSync) {
		this.fitSmartSync = fitSmartSync;
	}

	public String getUpdateFailed() {
		return updateFailed;
	}

	public void setUpdateFailed(String updateFailed) {
		this.updateFailed = updateFailed;
	}

	public String getUpdateSuccess() {
		return updateSuccess;
	}

	public void setUpdateSuccess(String updateSuccess) {
		this.updateSuccess = updateSuccess;
	}

	public String getWaitingForDevice() {
		return waitingForDevice;
	}

	public void setWaitingForDevice(String waitingForDevice) {
		this.waitingForDevice = waitingForDevice;
	}

	public String getDownloadingNewWorkouts() {
		return downloadingNewWorkouts;
	}

	public void setDownloadingNewWorkouts(String downloadingNewWorkouts) {
		this.downloadingNewWorkouts = downloadingNewWorkouts;
	}

	public String getSyncCancelled() {
		return syncCancelled;
	}

	public void setSyncCancelled(String syncCancelled) {
		this.syncCancelled = syncCancelled;
	}

	public String getSyncFailed() {
		return syncFailed;
	}

	public void setSyncFailed(String syncFailed) {
		this.syncFailed = syncFailed;
	}

	public String getNoNewWorkouts() {
		return noNewWorkouts;
	}

	public void setNoNewWorkouts(String noNewWorkouts) {
		this.noNewWorkouts = noNewWorkouts;
	}

	public String getDeviceNotFound() {
		return deviceNotFound;
	}

	public void setDeviceNotFound(String deviceNotFound) {
		this.deviceNotFound = deviceNotFound;
	}

}
