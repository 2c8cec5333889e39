/*
 * Enumerates the steps of the Bluetooth LE sensor life cycle, each pairing an intent action string
 * with a short label. The static getters supply the extra keys that go with these actions, and
 * getAction and shortName return the two strings given to each constant.
 */
package com.lorvidex.micoach.sensors.btle;

/**
 * Provides all events used in the Bluetooth life cycle.
 * All events have to be declared here.
 */
public enum BluetoothLESensorEvent {
    INITIALIZE_PROFILE("com.lorvidex.sensor.action.initializeProfile", "InitProf"),

    REGISTER_PROFILE("com.lorvidex.sensor.action.registerProfile", "RegProf"),

    /**
     * The four bond constants share the same action string, so an action alone cannot tell them
     * apart; only the constant itself or its short name identifies which bond state is meant.
     */
    BOND_NONE("android.bluetooth.device.action.BOND_STATE_CHANGED", "BondNone"),

    BOND_BONDING("android.bluetooth.device.action.BOND_STATE_CHANGED", "Bonding"),

    BOND_SUCCESS("android.bluetooth.device.action.BOND_STATE_CHANGED", "BundSucc"),

    BOND_BONDED ("android.bluetooth.device.action.BOND_STATE_CHANGED", "Bonded"),

    CONNECT_DEVICE("com.lorvidex.sensor.action.connectDevice", "Conn"),

    /**
     * This and the next constant use android.bluetooth-prefixed actions, unlike the com.lorvidex
     * actions of most other steps.
     */
    GATT_UPDATE_SERVICE("android.bluetooth.device.action.GATT_SERVICE_UPDATE", "GattUpd"),

    GATT_PRIMARY_SERVICE("android.bluetooth.device.action.GATT_PRIMARY_UUID", "GattServ"),

    REFRESH_PROFILE("com.lorvidex.sensor.action.refreshProfile", "RefProf"),

    UPDATE_SERVICES("com.lorvidex.sensor.action.updateServices", "UpdServ"),

    DISCOVER_CHAR("com.lorvidex.sensor.action.samsung.discoverChar", "DiscChr"),

    REGISTER_NOTIFICATION("com.lorvidex.sensor.action.registerNotification", "RegNot"),

    READ_CHARVALUE("com.lorvidex.sensor.action.readCharValue", "ReadChr"),

    READ_CHARDESC("com.lorvidex.sensor.action.readCharDesc", "ReadDsc"),

    WRITE_CHARVALUE("com.lorvidex.sensor.action.writeCharValue", "WriteChr"),

    WRITE_CHARDESC("com.lorvidex.sensor.action.writeCharDesc", "WriteDsc"),

    CHANGE_CHARVALUE("com.lorvidex.sensor.action.changeCharValue", "ChangeChr"),

    DEREGISTER_NOTIFICATION("com.lorvidex.sensor.aciton.deregisterNotification", "DeregNot"),

    LOST_DEVICE("com.lorvidex.sensor.action.lostDevice", "Lost"),

    DISCONNECT_DEVICE("com.lorvidex.sensor.action.disconnectDevice", "Disconn"),

    DEREGISTER_PROFILE("com.lorvidex.sensor.action.deregisterProfile", "DeregProf");

    /**
     * Both fields are final and set once in the constructor, so each constant's strings never
     * change.
     */
    private final String action;
    private final String shortName;

    // Extras
    public static String getExtraCharacteristic() { return "com.lorvidex.sensor.extra.characteristic";}
    /**
     * Like the characteristic key above, each of these returns a fixed key string under the same
     * com.lorvidex.sensor.extra prefix, shared by all constants.
     */
    public static String getExtraDevice() { return "com.lorvidex.sensor.extra.device"; }
    public static String getExtraValue() { return "com.lorvidex.sensor.extra.value"; }
    public static String getExtraProfile() { return "com.lorvidex.sensor.extra.profile"; }
    public static String getExtraUuid() { return "com.lorvidex.sensor.extra.uuid"; }

    /**
     * Creates a new instance of event and sets action of the event
     * @param action Associated action.
     * @param shortName short description
     */
    private BluetoothLESensorEvent(String action, String shortName) {
        this.action = action;
        this.shortName = shortName;
    }

    /**
     * Returns short event's description
     *
     * @return short event's description
     */
    public String shortName() {
        return shortName;
    }

    /**
     * Gets the action of this event.
     * @return Action of the event.
     */
    public String getAction() {
        return action;
    }
}
