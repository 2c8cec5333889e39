/*
 * Declares the Java side of the controller: requests made to it, methods through which finished
 * operations are reported back, and queries for required and notifying characteristics. Each
 * download, delay and time request has a matching did method that completes it.
 */
package com.lorvidex.micoach.speedcell.controller;

import android.os.Handler;

import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;

import java.util.Date;

public interface SpeedCellController {

    void startRunLoop(Handler handler);

    void stopRunLoop();

    void setDelegate(SpeedCellControllerCallback delegate);

    void writeCharacteristics(String writeUuid, byte[] value);

    void writeCharacteristicsWithoutResponse(String writeUuid, byte[] value);

    void readValueFromCharacteristic(String readUuid);

    // input
    void didWriteValueForCharacteristic(byte[] value, String characteristicUUID);

    void didUpdateValueForCharacteristic(byte[] value, String characteristicUUID);

    void downloadDirectory();

    // call back to controller
    void didFinishDirectoryDownload(DirectoryEntry[] entries);

    /**
     * A delay in seconds; DefaultSpeedCellController multiplies it by 1000 for the Handler.
     */
    void requestDelay(int seconds);

    // call back to controller
    void didFinishRequestedDelay();

    void downloadFile(int fileIndex);

    // call back to controller
    void didFinishFileDownload(byte[] fileContent);

    String[] getRequiredCharacteristics();
    
    String[] getCharacteristicsForNotification();

    void getTime();

    // call back to controller
    void didFinishGetTime(int year, int month, int day, int hour, int minute, int second);

    void setTime(Date dateTime);
    
    // call back to controller
    void didFinishSetTime(boolean successful);

    void reset();

}
