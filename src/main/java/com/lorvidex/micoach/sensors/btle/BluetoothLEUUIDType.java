/*
 * Lists the base UUID families that 16-bit Bluetooth LE ids are combined with, each split into the
 * part before and the part after the four id digits. A full UUID is the plain concatenation of
 * getPrefix(), the id and getPostfix(). The prefix must therefore stay four characters long and
 * the postfix must keep its leading dash for the result to have the 8-4-4-4-12 UUID shape.
 */
package com.lorvidex.micoach.sensors.btle;

/**
 * The 128-bit base UUIDs that BluetoothLEServiceAndChar places its 16-bit ids into: a full UUID is
 * prefix + four uppercase hex digits of the id + postfix, e.g. HeartRate_Serv (0x180d, STANDARD)
 * gives "0000180D-0000-1000-8000-00805F9B34FB".
 * <p>
 * STANDARD is the Bluetooth base UUID. The stride cell's and the watch's own bases are not known
 * here, so SPEEDCELL and BATELLI carry values made up for this build, distinct from each other and
 * from the standard base. The native stand-ins (stubs/native) use the same values.
 */
public enum BluetoothLEUUIDType {

    /** The Bluetooth base UUID 0000xxxx-0000-1000-8000-00805F9B34FB. */
    STANDARD("0000", "-0000-1000-8000-00805F9B34FB"),
    /** Stride cell base, made up for this build: 0000xxxx-5C31-4E7A-9B2D-3F6A1E0C5D01. */
    SPEEDCELL("0000", "-5C31-4E7A-9B2D-3F6A1E0C5D01"),
    /** Watch base, made up for this build: 0000xxxx-B47E-4C1D-8A92-6E3F0D5A7C02. */
    BATELLI("0000", "-B47E-4C1D-8A92-6E3F0D5A7C02");

    private final String prefix;
    private final String postfix;

    BluetoothLEUUIDType(String prefix, String postfix) {
        this.prefix = prefix;
        this.postfix = postfix;
    }

    /**
     * @return the four hex digits before the 16-bit id
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * @return the rest of the UUID after the 16-bit id, starting with its dash
     */
    public String getPostfix() {
        return postfix;
    }
}
