/*
 * Lists the Bluetooth LE services, characteristics and descriptors the sensors use. Each one is a
 * 16-bit id plus a BluetoothLEUUIDType whose prefix and postfix wrap that id into a full 128-bit
 * UUID string. uuid128 builds that string, uuid parses it, and uuid16 gives the short hex form.
 * The static lookups work the other way, from an int, a short hex string or a 128-bit string, and
 * all of them end in the same linear search by id, which ignores the type.
 */
package com.lorvidex.micoach.sensors.btle;

import java.util.UUID;

public enum BluetoothLEServiceAndChar {
    Unknown_One(0x1800, BluetoothLEUUIDType.STANDARD),
    Unknown_Two(0x1801, BluetoothLEUUIDType.STANDARD),
    Unknown_Three(0x2A00, BluetoothLEUUIDType.STANDARD),
    Unknown_Four(0x2A01, BluetoothLEUUIDType.STANDARD),
    Unknown_Five(0x2A04, BluetoothLEUUIDType.STANDARD),
    Unknown_Six(0x2A05, BluetoothLEUUIDType.STANDARD),
    
    CurrentTime_Serv(0x1805, BluetoothLEUUIDType.STANDARD),
    DeviceInfo_Serv(0x180a, BluetoothLEUUIDType.STANDARD),
    DeviceInfo_ModelNumber_Char(0x2a24, BluetoothLEUUIDType.STANDARD),
    DeviceInfo_SerialNumber_Char(0x2a25, BluetoothLEUUIDType.STANDARD),
    DeviceInfo_HardwareRevision_Char(0x2a27, BluetoothLEUUIDType.STANDARD),
    DeviceInfo_Manufacturer_Char(0x2a29, BluetoothLEUUIDType.STANDARD),
    DeviceInfo_SystemID_Char(0x2a23, BluetoothLEUUIDType.STANDARD),
    DeviceInfo_FirmwareVersion_Char(0x2a26, BluetoothLEUUIDType.STANDARD),
    DataTransfer_Serv(0xff01, BluetoothLEUUIDType.STANDARD),
    DataTransfer_FromServer_Char(0xff02, BluetoothLEUUIDType.STANDARD),
    DataTransfer_FromServerIndex_Char(0xff03, BluetoothLEUUIDType.STANDARD),
    DataTransfer_FromClientA_Char(0xff04, BluetoothLEUUIDType.STANDARD),
    DataTransfer_FromClientB_Char(0xff05, BluetoothLEUUIDType.STANDARD),
    DataTransfer_FromClientIndex_Char(0xff06, BluetoothLEUUIDType.STANDARD),
    DataTransfer_DataSize_Char(0xff07, BluetoothLEUUIDType.STANDARD),
    DataTransfer_CustomCommand_Char(0xff08, BluetoothLEUUIDType.STANDARD),
    DataTransfer_CustomResponse_Char(0xff09, BluetoothLEUUIDType.STANDARD),
    DataTransfer_ConsoleOut_Char(0xff0a, BluetoothLEUUIDType.STANDARD),
    Battery_Serv(0x180f, BluetoothLEUUIDType.STANDARD),
    BatteryLevel_Char(0x2A19, BluetoothLEUUIDType.STANDARD),
    HeartRate_Serv(0x180d, BluetoothLEUUIDType.STANDARD),
    HeartRate_Measurement_Char(0x2a37, BluetoothLEUUIDType.STANDARD),
    HeartRate_SensorLocation_Char(0x2a38, BluetoothLEUUIDType.STANDARD),
    HeartRate_ControlPoint_Char(0x2a39, BluetoothLEUUIDType.STANDARD),
    XCellService_Serv(0xFFF0, BluetoothLEUUIDType.STANDARD),
    XCellService_PassKey_Char(0xFFF1, BluetoothLEUUIDType.STANDARD),
    XCellService_AugmentedFeedback_Char(0xFFF2, BluetoothLEUUIDType.STANDARD),
    
    GATT_PriService_Decl(0x2800, BluetoothLEUUIDType.STANDARD),
    GATT_SecService_Decl(0x2801, BluetoothLEUUIDType.STANDARD),
    GATT_Include_Decl(0x2802, BluetoothLEUUIDType.STANDARD),
    GATT_Char_Decl(0x2803, BluetoothLEUUIDType.STANDARD),
    ClientConfig_Char(0x2902, BluetoothLEUUIDType.STANDARD),
    
    Running_Speed_Cadence_Serv(0x1814, BluetoothLEUUIDType.STANDARD),
    Running_Speed_Cadence_Measurement_Char(0x2A53, BluetoothLEUUIDType.STANDARD),
    Running_Speed_Cadence_Feature_Char(0x2A54, BluetoothLEUUIDType.STANDARD),
    Running_Speed_Cadence_ControlPoint_Char(0x2A55, BluetoothLEUUIDType.STANDARD),
    Running_Speed_Cadence_SensorLocation_Char(0x2A5D, BluetoothLEUUIDType.STANDARD),
    ServerConfig_Char(0x2903, BluetoothLEUUIDType.STANDARD),
    
    /**
     * The SC2 entries use the SPEEDCELL type for their 128-bit form, except the current-time
     * characteristic that closes the group, which uses STANDARD.
     */
    SC2_DataTransfer_Serv(0x1001, BluetoothLEUUIDType.SPEEDCELL),
    SC2_DataTransfer_ChannelID_Char(0x2001, BluetoothLEUUIDType.SPEEDCELL),
    SC2_DataTransfer_SegmentSize_Char(0x2002, BluetoothLEUUIDType.SPEEDCELL),
    SC2_DataTransfer_SlaveBroadcast_Char(0x2101, BluetoothLEUUIDType.SPEEDCELL),
    SC2_DataTransfer_MasterBroadcast_Char(0x2102, BluetoothLEUUIDType.SPEEDCELL),
    SC2_DataTransfer_SlaveAcknowledge_Char(0x2103, BluetoothLEUUIDType.SPEEDCELL),
    SC2_DataTransfer_MasterAcknowledge_Char(0x2104, BluetoothLEUUIDType.SPEEDCELL),
    SC2_DataTransfer_SlaveBurst_Char(0x2105, BluetoothLEUUIDType.SPEEDCELL),
    SC2_DataTransfer_SlaveBurstAcknowledge_Char(0x2106, BluetoothLEUUIDType.SPEEDCELL),
    SC2_DataTransfer_SlaveBurstResponse_Char(0x2107, BluetoothLEUUIDType.SPEEDCELL),
    SC2_DataTransfer_MasterBurst_Char(0x2108, BluetoothLEUUIDType.SPEEDCELL),
    SC2_DataTransfer_ThisIsSoFokinImportantThatTheyDidNotGiveANameForIt_Char(0x2109, BluetoothLEUUIDType.SPEEDCELL),
    SC2_DataTransfer_MasterBurstResponse_Char(0x210A, BluetoothLEUUIDType.SPEEDCELL),
    SC2_DataTransfer_CurrentTimeCharacteristic(0x2A2B, BluetoothLEUUIDType.STANDARD),
    
    // Batelli UUIDs
    Batelli_Serv(0x1, BluetoothLEUUIDType.BATELLI),
    /**
     * Only the BATELLI type's prefix and postfix set these apart in 128-bit form, while fromInt
     * matches on the number alone.
     */
    Batelli_Command_Send_Char(0x2, BluetoothLEUUIDType.BATELLI),
    Batelli_Command_Receive_Char(0x3, BluetoothLEUUIDType.BATELLI),
    Batelli_Data_Send_Char(0x4, BluetoothLEUUIDType.BATELLI),
    Batelli_Data_Receive_Char(0x5, BluetoothLEUUIDType.BATELLI);

    /**
     * The short id; uuid128 formats only its low 16 bits.
     */
    private final int uuid;
    private final BluetoothLEUUIDType uuidType;

    BluetoothLEServiceAndChar(int uuid, BluetoothLEUUIDType uuidType) {
        this.uuid = uuid;
        this.uuidType = uuidType;
    }

    public UUID uuid() {
        return UUID.fromString(uuid128());
    }
    
    public int uuidInt() {
        return this.uuid;
    }

    /**
     * Gives lowercase hex without padding, so 0x180d gives 180d and 0x1 gives 1.
     */
    public String uuid16() {
        return Integer.toHexString(this.uuid);
    }

    /**
     * Joins the type's prefix, the id as four uppercase hex digits and the type's postfix. For
     * HeartRate_Serv the middle part is 180D.
     */
    public String uuid128() {
        StringBuilder sb = new StringBuilder(uuidType.getPrefix());
        sb.append(String.format("%04X", this.uuid & 0xFFFF));
        sb.append(uuidType.getPostfix());
        return sb.toString();
    }

    /**
     * Returns the first constant in declaration order with this id, or null when none matches.
     */
    public static BluetoothLEServiceAndChar fromInt(int value) {
        BluetoothLEServiceAndChar result = null;
        for (BluetoothLEServiceAndChar t : BluetoothLEServiceAndChar.values()) {
            if (t.uuidInt() == value) {
                result = t;
                break;
            }
        }
        return result;
    }

    /**
     * Parses the last four characters as hex, so both 0x2a37 and 2a37 give
     * HeartRate_Measurement_Char. Strings shorter than four characters give null, and non-hex
     * characters make Integer.parseInt throw NumberFormatException.
     */
    public static final BluetoothLEServiceAndChar fromUUID16(String uuidString) {
        BluetoothLEServiceAndChar result = null;
        if (uuidString.length() >= 4) {
            result = fromInt(Integer.parseInt(uuidString.substring(uuidString.length() - 4, uuidString.length()), 16));
        }
        return result;
    }

    /**
     * Takes characters 0 to 7, and fromUUID16 then parses characters 4 to 7, so 0000180d-... gives
     * HeartRate_Serv. The rest of the string, including the type's prefix and postfix, is not
     * checked, and strings under eight characters give null.
     */
    public static BluetoothLEServiceAndChar fromUUID128(String uuidString) {
        BluetoothLEServiceAndChar result = null;
        if (uuidString.length() >= 8) {
            result = fromUUID16(uuidString.substring(0, 8));
        }
        return result;
    }
}
