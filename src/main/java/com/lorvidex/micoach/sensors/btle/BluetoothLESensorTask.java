/*
 * Holds one step of a Bluetooth LE sensor exchange: the event it belongs to, whether it acts or
 * waits, whether an acknowledgement must follow, the characteristic it concerns and optional bytes
 * to write. Instances are mutable holders. The shorter constructors leave the characteristic and
 * payload null, so the characteristic checks need one of the fuller forms.
 */
package com.lorvidex.micoach.sensors.btle;

import java.util.Arrays;

public class BluetoothLESensorTask {
    private BluetoothLESensorEvent event;
    /**
     * True means the task acts (do) and false means it waits; isDo and isWait read this one flag
     * as opposites.
     */
    private boolean doOrWait;
    private boolean waitForAck;
    /**
     * Null when the three-argument constructor is used; isChar needs it set, while toString prints
     * "null" for it.
     */
    private BluetoothLEServiceAndChar primaryCharUUID;
    /**
     * Null unless the five-argument constructor is used; the array is stored and returned as
     * given, not copied.
     */
    private byte[] toWrite;

    public BluetoothLESensorTask(final BluetoothLESensorEvent event, final boolean doOrWait, final boolean waitForAck) {
        this(event, doOrWait, waitForAck, null, null);
    }

    public BluetoothLESensorTask(final BluetoothLESensorEvent event, final boolean doOrWait, final boolean waitForAck, final BluetoothLEServiceAndChar primaryCharUUID) {
        this(event, doOrWait, waitForAck, primaryCharUUID, null);
    }

    public BluetoothLESensorTask(final BluetoothLESensorEvent event, final boolean doOrWait, final boolean waitForAck, final BluetoothLEServiceAndChar primaryCharUUID, final byte[] toWrite) {
        this.event = event;
        this.doOrWait = doOrWait;
        this.waitForAck = waitForAck;
        this.primaryCharUUID = primaryCharUUID;
        this.toWrite = toWrite;
    }
    
    public BluetoothLESensorEvent getEvent() {
        return event;
    }

    public void setEvent(final BluetoothLESensorEvent event) {
        this.event = event;
    }

    /**
     * Calls equals on the stored event, so the stored event must be non-null.
     */
    public boolean isEvent(final BluetoothLESensorEvent event) {
        return this.event.equals(event);
    }

    public boolean isDo() {
        return this.doOrWait;
    }

    public void setDo() {
        this.doOrWait = true;
    }

    public boolean isWait() {
        return !this.doOrWait;
    }

    public void setWait() {
        this.doOrWait = false;
    }

    public boolean isWaitForAck() {
        return this.waitForAck;
    }

    public void setWaitForAck() {
        this.waitForAck = true;
    }

    public void setNotWaitForAck() {
        this.waitForAck = false;
    }

    public boolean isChar(final BluetoothLEServiceAndChar charUUID) {
        return this.primaryCharUUID.equals(charUUID);
    }

    /**
     * Compares the full 128-bit string ignoring case, so lowercase text such as UUID.toString()
     * output matches the uppercase hex that uuid128 builds.
     */
    public boolean isChar(final String charUUID) {
        return this.primaryCharUUID.uuid128().equalsIgnoreCase(charUUID);
    }

    public BluetoothLEServiceAndChar getCharUUID() {
        return this.primaryCharUUID;
    }
    
    public byte[] getToWrite() {
        return this.toWrite;
    }

    @Override
    public String toString() {
        // Renders, for example, Task{<event>,Do,Ack,2a37,[1, 2]} using the short hex id. The event
        // is read without a null check, so it must be set.
        final StringBuilder builder = new StringBuilder()
            .append("Task{")
            .append(this.event.shortName())
            .append(",")
            .append(this.isDo() ? "Do," : "Wait,")
            .append(this.isWaitForAck() ? "Ack," : "NoAck,")
            .append(this.primaryCharUUID == null ? "null" : this.primaryCharUUID.uuid16())
            .append(",")
            .append(this.toWrite == null ? "null": Arrays.toString(this.toWrite))
            .append("}");
        return builder.toString();
    }
    
}
