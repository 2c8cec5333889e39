/*
 * Maps each named sensor event to a fixed string that getAction returns. The constants fall into
 * groups for device info, data transfer, battery, xcell and heart rate. Three static methods
 * supply further fixed key strings that are shared by all constants.
 */
package com.lorvidex.micoach.sensors.btle;

public enum BluetoothLEServiceIntents
{
    DEVICE_INFO_SERIAL_NUMBER("com.lorvidex.sensor.action.deviceinfo.serialnumber"),
    DEVICE_INFO_MANUFACTURER("com.lorvidex.sensor.action.deviceinfo.manufacturer"),
    DEVICE_INFO_SYSTEM_ID("com.lorvidex.sensor.action.deviceinfo.systemid"),
    DEVICE_INFO_FIRMWARE_VERSION("com.lorvidex.sensor.action.deviceinfo.firmwareversion"),

    DATA_TRANSFER_FROM_SERVER("com.lorvidex.sensor.action.datatransfer.fromserver"),
    DATA_TRANSFER_FROM_SERVER_INDEX("com.lorvidex.sensor.action.datatransfer.fromserverindex"),
    DATA_TRANSFER_FROM_CLIENT_A("com.lorvidex.sensor.action.datatransfer.fromclienta"),
    DATA_TRANSFER_FROM_CLIENT_B("com.lorvidex.sensor.action.datatransfer.fromclientb"),
    DATA_TRANSFER_FROM_CLIENT_INDEX("com.lorvidex.sensor.action.datatransfer.fromclientindex"),
    DATA_TRANSFER_DATA_SIZE("com.lorvidex.sensor.action.datatransfer.datasize"),
    DATA_TRANSFER_CUSTOM_RESPONSE("com.lorvidex.sensor.action.datatransfer.customresponse"),
    DATA_TRANSFER_CUSTOM_COMMAND("com.lorvidex.sensor.action.datatransfer.customcommand"),
    DATA_TRANSFER_CONSOLE_OUT("com.lorvidex.sensor.action.datatransfer.consoleout"),

    BATTERY_BATTERY_LEVEL("com.lorvidex.sensor.action.battery.batterylevel"),

    XCELL_PASS_KEY("com.lorvidex.sensor.action.xcell.passkey"),
    XCELL_AUGMENTED_FEEDBACK("com.lorvidex.sensor.action.xcell.augmentedfeedback"),

    HEART_RATE_CONTROL_POINT("com.lorvidex.sensor.action.heartrate.controlpoint"),
    HEART_RATE_MEASUREMENT("com.lorvidex.sensor.action.heartrate.measurement"),
    HEART_RATE_SENSOR_LOCATION("com.lorvidex.sensor.action.heartrate.sensorlocation");




    /**
     * Set once by the constructor and never changed afterwards. Every constant's string differs
     * from every other constant's, so comparing strings is enough to tell the constants apart.
     */
    private String action;

    private BluetoothLEServiceIntents(String action)
    {
        this.action = action;
    }

    public String getAction()
    {
        return action;
    }

    /**
     * The key getters are static because the keys belong to the enum as a whole, not to one
     * constant. getExtraDevice and getExtraValue return the getExtra string with a further dotted
     * suffix.
     */
    public static String getExtra()
    {
        return "com.lorvidex.sensor.extra";
    }

    public static String getExtraDevice()
    {
        return "com.lorvidex.sensor.extra.device";
    }

    public static String getExtraValue()
    {
        return "com.lorvidex.sensor.extra.value";
    }
}
