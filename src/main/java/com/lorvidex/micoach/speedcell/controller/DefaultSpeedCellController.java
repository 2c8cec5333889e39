/*
 * Connects native controller code with a Java delegate in two directions. Downloads, time
 * requests, reset and incoming characteristic values go straight to native methods. Characteristic
 * read and write requests, finished downloads and time results are forwarded to the delegate set
 * by setDelegate. requestDelay uses the Handler given to startRunLoop to wait and then report the
 * finished delay to native code, so startRunLoop and setDelegate must be called before the methods
 * that use them.
 */
package com.lorvidex.micoach.speedcell.controller;

import android.os.Handler;

import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DefaultSpeedCellController implements SpeedCellController {
    
    private static final long RUN_LOOPER_DELAY = 100;
    private Handler handler;
    private DelayedRunner executing;
    /**
     * Milliseconds per second, a long so int seconds are widened before multiplying.
     */
    private static final long SECONDS_TO_MILLISECONDS = 1000;
    static {
        // Loaded once at class initialisation; every native method here depends on it.
        System.loadLibrary("micoach-sensor-speedcell-controller-native");
    }
    
    @Override
    public void startRunLoop(Handler handler) {
        this.handler = handler;
    }
    
    /**
     * A Runnable bound to one Handler, so posting it runs execute later on that Handler's thread.
     */
    private abstract class DelayedRunner implements Runnable {

        private final Handler handler;
        
        public DelayedRunner(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            execute();
        }
        
        public abstract void execute();
        
        public void postDelayed(long delayMilliseconds) {
            handler.postDelayed(this, delayMilliseconds);
        }
    }
    
    /**
     * Posted by requestDelay; when it runs it reports the finished delay through
     * didFinishRequestedDelay.
     */
    private class DelayRequester extends DelayedRunner {

        public DelayRequester(Handler handler) {
            super(handler);
        }
        
        @Override
        public void execute() {
            didFinishRequestedDelay();
        }
    }

    @Override
    public void stopRunLoop() {
    }
    
    private SpeedCellControllerCallback delegate;
    
    @Override
    public void setDelegate(SpeedCellControllerCallback delegate) {
        this.delegate = delegate;
    }


    @Override
    public void writeCharacteristics(String writeUuid, byte[] value) {
        // Throws NullPointerException if setDelegate has not been called; the same holds for every
        // method that forwards to delegate.
        delegate.writeCharacteristics(writeUuid, value);
    }


    @Override
    public void writeCharacteristicsWithoutResponse(String writeUuid, byte[] value) {
        delegate.writeCharacteristicsWithoutResponse(writeUuid, value);
    }


    @Override
    public void readValueFromCharacteristic(String readUuid) {
        delegate.readValueFromCharacteristic(readUuid);
    }


    @Override
    public void didWriteValueForCharacteristic(byte[] value, String characteristicUUID) {
        // Passes incoming characteristic data straight to native code without touching the
        // delegate.
        didWriteValueForCharacteristicNative(value, characteristicUUID);
    }


    @Override
    public void didUpdateValueForCharacteristic(byte[] value, String characteristicUUID) {
        didUpdateValueForCharacteristicNative(value, characteristicUUID);
    }


    @Override
    public void downloadDirectory() {
        downloadDirectoryNative();
    }


    @Override
    public void didFinishDirectoryDownload(DirectoryEntry[] entries) {
        delegate.didFinishDirectoryDownload(entries);
    }


    @Override
    public void requestDelay(int delayInSeconds) {
        // Needs the Handler from startRunLoop. A fresh runner is posted on each call and earlier
        // posts are not removed; 3 seconds becomes a 3000 millisecond delay.
        executing = new DelayRequester(handler);
        executing.postDelayed(delayInSeconds * SECONDS_TO_MILLISECONDS);
    }


    @Override
    public void didFinishRequestedDelay() {
        didFinishRequestedDelayNative();
    }


    @Override
    public void downloadFile(int fileIndex) {
        downloadFileNative(fileIndex);
    }


    @Override
    public void didFinishFileDownload(byte[] value) {
        delegate.didFinishFileDownload(value);
    }


    @Override
    public String[] getRequiredCharacteristics() {
        return getRequiredCharacteristicsNative();
    }


    @Override
    public String[] getCharacteristicsForNotification() {
        return getCharacteristicsForNotificationNative();
    }


    @Override
    public void getTime() {
        getTimeNative();
    }
    
    @Override
    public void didFinishGetTime(int year, int month, int day, int hour, int minute, int second) {
        // The values are read as GMT time, and Calendar months start at 0, so a month of 3 becomes
        // index 2, March.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.set(year, month - 1, day, hour, minute, second); // c++ month starts from 1
        
        Date dateTime = c.getTime();
        delegate.didFinishGetTime(dateTime);
    }


    @Override
    public void setTime(Date dateTime) {
        // Integer division drops the milliseconds, so 1500 ms after the epoch is sent as 1 second.
        long timeSeconds = dateTime.getTime() / SECONDS_TO_MILLISECONDS;
        setTimeNative(timeSeconds);
    }

    @Override
    public void didFinishSetTime(boolean succeeded) {
        delegate.didFinishSetTime(succeeded);
    }


    @Override
    public void reset() {
        resetNative();
    }


    private native void runLoopNative(long milliseconds);
    
    private native void didWriteValueForCharacteristicNative(byte[] value, String characteristicUUID);

    private native void didUpdateValueForCharacteristicNative(byte[] value, String characteristicUUID);

    private native void downloadDirectoryNative();
    
    private native void didFinishRequestedDelayNative();

    private native void downloadFileNative(int fileIndex);
    
    private native String[] getRequiredCharacteristicsNative();

    private native String[] getCharacteristicsForNotificationNative();

    private native void getTimeNative();

    private native void setTimeNative(long secondsSinceEpoch);

    private native void resetNative();
}
