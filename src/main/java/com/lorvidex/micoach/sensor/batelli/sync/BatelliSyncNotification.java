/*
 * Mirrors sync and firmware update progress from the running sync service in one system
 * notification, which opens the paired device screen when tapped. The constructor builds a
 * Messenger around a SyncServiceMessageDispatcher that is given this handler, and
 * getNotificationMessenger hands that Messenger out. Each callback sets text through
 * showNotification and then posts through one of the three progress methods. showNotification
 * posts nothing itself, so its text appears only on the next progress, indeterminate or clear
 * call. All posts share one ID, so each replaces the previous notification.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.support.v4.app.NotificationCompat;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.sensor.paired.PairedDeviceFragment;
import com.lorvidex.micoach.sensor.paired.SyncMessageContainer;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import roboguice.inject.InjectResource;

/**
 * Batelli synchronization notification.
 * 
 */
public class BatelliSyncNotification implements SyncServiceMessageHandler {
    
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Messenger syncServiceMessenger;
    
    /**
     * Every notify and cancel call uses this one id, so at most one of these notifications is
     * shown at a time.
     */
    private static final int ID = 1;
    
    @InjectResource(R.string.fitsmart_name)
    private String fitSmartName;
    
    @Inject
    private SyncMessageContainer messages;
    
    private final Context context;
    
    /**
     * Constructor.
     * 
     * @param context
     *            the context
     * @param intentFactory
     *            for accessing the paired device screen
     */
    @Inject
    public BatelliSyncNotification(Context context, IntentFactory intentFactory) {
        syncServiceMessenger = new Messenger(new SyncServiceMessageDispatcher(this));
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // One builder is kept for the object's lifetime, so text and progress carry over between
        // callbacks; onSyncStarted, for example, keeps the text of the previous callback.
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle(fitSmartName);
        notificationBuilder.setSmallIcon(R.drawable.launch_icon);
        // With auto-cancel the notification is removed when the user taps it.
        notificationBuilder.setAutoCancel(true);
        Intent intent = intentFactory.createHomeScreen(PairedDeviceFragment.TAG);
        // The PendingIntent uses request code 0 and no flags.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notificationBuilder.setContentIntent(pIntent);
        this.context = context;
    }
    
    private void showNotification(String text) {
        notificationBuilder.setContentTitle(fitSmartName);
        // Only the builder changes here; callers must follow with showProgress,
        // showIndeterminateProgress or clearProgress for the text to be posted.
        notificationBuilder.setContentText(text);
    }
    
    private void showProgress(int percentage) {
        // The maximum is fixed at 100, so percentage is read on a 0 to 100 scale; for example, 40
        // fills the bar to 40 percent.
        notificationBuilder.setProgress(100, percentage, false);
        notificationManager.notify(ID, notificationBuilder.build());
    }
    
    private void showIndeterminateProgress() {
        notificationBuilder.setProgress(0, 0, true);
        notificationManager.notify(ID, notificationBuilder.build());
    }
    
    private void clearProgress() {
        // A zero maximum with indeterminate off removes the progress bar while keeping the current
        // text.
        notificationBuilder.setProgress(0, 0, false);
        notificationManager.notify(ID, notificationBuilder.build());
    }
    
    /**
     * Cancel notification.
     */
    public void dismissNotification() {
        notificationManager.cancel(ID);
    }
    
    
    @Override
    public void onProgressUpdate(Sensor sensor, int percentage) {
        showProgress(percentage);
    }
    
    @Override
    public void onSensorStarted(Sensor sensor) {
        showNotification(messages.getFitSmartSync());
        showIndeterminateProgress();
    }
    
    @Override
    public void onPresyncStarted(Sensor sensor) {
        showNotification(messages.getWaitingForDevice());
        showIndeterminateProgress();
    }
    
    @Override
    public void onSyncStarted(Sensor sensor) {
        showIndeterminateProgress();
    }
    
    @Override
    public void onSyncError(Sensor sensor, int errorCode) {
        showNotification(messages.getSyncFailed());
        clearProgress();
    }
    
    @Override
    public void onSyncCancelled(Sensor sensor) {
        clearProgress();
        // clearProgress posts once more before cancel removes the notification entirely.
        dismissNotification();
    }
    
    @Override
    public void onSyncFinished(Sensor sensor, int numberOfSessions) {
        clearProgress();
    }
    
    @Override
    public void onDownloadFinished(Sensor sensor, int numberOfDownloadedSessions) {
        String message = messages.getNoNewWorkouts();
        // For example, 0 sessions shows the no-new-workouts text, while 3 formats x_new_workouts
        // with 3; the bar then returns to indeterminate.
        if (numberOfDownloadedSessions > 0) {
            message = context.getString(R.string.x_new_workouts, numberOfDownloadedSessions);
        }
        showNotification(message);
        showIndeterminateProgress();
    }
    
    @Override
    public void onFirmwareUpdateStarted(Sensor sensor) {
        showNotification(messages.getUpdatingFirmware());
        showIndeterminateProgress();
    }
    
    @Override
    public void onFirmwareUploadSuccess(Sensor sensor) {
        showNotification(messages.getUpdateSuccess());
        clearProgress();
    }
    
    @Override
    public void onFirmwareUpdateFailed(Sensor sensor) {
        showNotification(messages.getUpdateFailed());
        clearProgress();
    }
    
    @Override
    public void onFirmwareUpdateFinished(Sensor sensor) {
        // This shows the same success text as onFirmwareUploadSuccess.
        showNotification(messages.getUpdateSuccess());
        clearProgress();
    }
    
    @Override
    public void onFirmwareProgressUpdate(Sensor sensor, int convertedPercentage) {
        // The value goes straight to showProgress, so it must already be on the 0 to 100 scale.
        showProgress(convertedPercentage);
    }
    
    @Override
    public void onDirtySet() {
        // not interested in this event
    }
    
    /**
     * Gets messenger for receiving callbacks from running sync service.
     * 
     * @return messenger
     */
    public Messenger getNotificationMessenger() {
        return syncServiceMessenger;
    }
}
