/*
 * Receives what DefaultSpeedCellController forwards: characteristic reads and writes to perform
 * and finished directory, file and time operations, with time already converted to a GMT-based
 * Date.
 */
package com.lorvidex.micoach.speedcell.controller;

import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;

import java.util.Date;

public interface SpeedCellControllerCallback {
    void writeCharacteristics(String writeUuid, byte[] value);

    void writeCharacteristicsWithoutResponse(String writeUuid, byte[] value);

    void readValueFromCharacteristic(String readUuid);

    void didFinishDirectoryDownload(DirectoryEntry[] entries);

    void didFinishFileDownload(byte[] fileContent);

    void didFinishGetTime(Date dateTime);
    
    void didFinishSetTime(boolean successful);

}
