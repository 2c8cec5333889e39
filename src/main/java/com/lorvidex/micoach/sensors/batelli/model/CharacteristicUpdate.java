/*
 * Pairs a characteristic UUID string with its updated value; the constructor casts the Object to
 * byte[], throwing ClassCastException for any other type.
 */
package com.lorvidex.micoach.sensors.batelli.model;

/**
 * Class to hold the updated value of a characteristic
 */
public class CharacteristicUpdate {

    private String charUuid;

    private byte[] value;

    public CharacteristicUpdate(final String charUuid, final Object value) {
        this.charUuid = charUuid;
        this.value = (byte[]) value;
    }

    public String getCharUuid() {
        return this.charUuid;
    }

    public byte[] getValue() {
        return this.value;
    }

}
