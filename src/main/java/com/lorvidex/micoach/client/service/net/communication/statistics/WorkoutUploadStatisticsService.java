/*
 * Declares tracking for successful user-data syncs and workout uploads, with the first-sync
 * timestamp and an upload count.
 */
package com.lorvidex.micoach.client.service.net.communication.statistics;

public interface WorkoutUploadStatisticsService{
	long getFirstSuccessfulSyncTimestamp();
	int getUploadedCount();
	void onSuccessfulSyncUserData();
	void onSuccessfulUploadWorkout();
}
