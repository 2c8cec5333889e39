/*
 * Holds the six identification strings the watch reports. setValues is the only writer and
 * overwrites every field on each call, so a null argument in a later report clears the value held
 * before.
 */
package com.lorvidex.micoach.batelli.controller;

/**
 * The watch's device information, as the native controller reports it through
 * BatelliController.onDeviceInfo. All fields are plain strings, null until the first report.
 */
public class BatelliDeviceInfo {

    /** Manufacturer name. */
    private String manufacturerName;
    /** Model number. */
    private String modelNumber;
    /** Serial number. */
    private String serialNumber;
    /** Hardware revision. */
    private String hardwareRevision;
    /** Firmware revision. */
    private String firmwareRevision;
    /** Software revision. */
    private String softwareRevision;

    /**
     * Replaces all values at once, in the order the native callback passes them.
     * 
     * @param manufacturerName the manufacturer name
     * @param modelNumber the model number
     * @param serialNumber the serial number
     * @param hardwareRevision the hardware revision
     * @param firmwareRevision the firmware revision
     * @param softwareRevision the software revision
     */
    public void setValues(String manufacturerName, String modelNumber, String serialNumber,
            String hardwareRevision, String firmwareRevision, String softwareRevision) {
        // Arguments are stored as given, with no check or trimming. Their order must match the
        // order the native callback passes them: all six are Strings, so the compiler would not
        // catch a swap.
        this.manufacturerName = manufacturerName;
        this.modelNumber = modelNumber;
        this.serialNumber = serialNumber;
        this.hardwareRevision = hardwareRevision;
        this.firmwareRevision = firmwareRevision;
        this.softwareRevision = softwareRevision;
    }
}
