/*
 * Receives progress and final status of a controller firmware update.
 */
package com.lorvidex.micoach.batelli.controller;

public interface BatelliFirmwareUpdateListener {
	void onFirmwareUpdateProgress(float progress);
	void onFirmwareUpdateFinish(boolean status);
}
