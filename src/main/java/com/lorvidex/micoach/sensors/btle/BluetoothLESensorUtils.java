/*
 * Helpers, nearly all static, that turn Bluetooth LE sensor data into app values. They map service
 * filters to scan UUIDs, decode characteristic payloads into heart rate, battery, location, speed,
 * cadence, distance and serial numbers, and map integer ids to the service-and-characteristic
 * constants. The text decoders share toInt, which reads lowercase hex digits, and toShortArray,
 * which pairs those digits into numbers. The speed, cadence and distance readers index fixed byte
 * offsets, so the caller must pass a long enough measurement array.
 */
package com.lorvidex.micoach.sensors.btle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.btle.adv.BluetoothLEAdvertisingPacket;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BluetoothLESensorUtils {
    
    public static final byte HEARTRATE_FORMAT_UINT8 = 0;
    /**
     * Used as a mask on bit 0 of the heart-rate flags byte; a set bit selects the 16-bit reading.
     */
    public static final byte HEARTRATE_FORMAT = 1;
    public static final byte HEARTRATE_FORMAT_UINT16 = 1;
    
    private static final Logger LOGGER = LoggerFactory.getLogger(BluetoothLESensorUtils.class.getSimpleName());

    private BluetoothLESensorUtils() {
        // Prevents instantiation
    }
    
    /**
     * Creates {@link BluetoothDevice} from {@link Sensor}.
     * 
     * @param sensor the sensor that is going to be converted into {@link BluetoothDevice}
     * @return an instance of {@link BluetoothDevice}
     */
    public static BluetoothDevice createBluetoothDevice(Sensor sensor) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(sensor.getAddress());
    }
    
    /**
     * Converts a set of {@link SensorServiceFilter}s to a array of {@link UUID}s, suitable for Bluetooth API.
     * 
     * @param filters as a set of {@link SensorServiceFilter}s
     * @return an array of UUIDs
     */
    public static UUID[] filtersToUUIDs(Set<SensorServiceFilter> filters) {
        // Only the heart-rate, XCELL and speed-cell filters add a service UUID and any other
        // filter is skipped, so an empty or unmatched set gives an empty array.
        List<UUID> uuids = new ArrayList<UUID>();
        for (SensorServiceFilter filter : filters) {
            switch (filter) {
            case HRM:
                uuids.add(BluetoothLEServiceAndChar.HeartRate_Serv.uuid());
                break;
                
            case XCELL:
                uuids.add(BluetoothLEServiceAndChar.DataTransfer_Serv.uuid());
                break;
                
            case SPEED_CELL_BTLE:
                uuids.add(BluetoothLEServiceAndChar.Running_Speed_Cadence_Serv.uuid());
                break;
                
            default:
                // No action
            }
        }
        
        UUID[] result = new UUID[uuids.size()];
        result = uuids.toArray(result);
        
        return result;
    }
    
    /**
     * Logs and returns null when the packet constructor throws IllegalArgumentException; any other
     * exception reaches the caller.
     */
    public BluetoothLEAdvertisingPacket parseAdvertisingPacket(byte[] packet) {
        BluetoothLEAdvertisingPacket result = null;
        try {
            result = new BluetoothLEAdvertisingPacket(packet, 0);
        } catch (IllegalArgumentException exception) {
            LOGGER.error("Advertising packet parsing failed: {}", exception.getMessage());
        }
        
        return result;
    }
    
    public static String extractUTF8(final byte[] data) {
        String result = null;
        if (data != null) {
            Charset utf8Charset = Charset.forName("UTF-8");
            result = new String(data, utf8Charset);
        }
        return result;
    }

    /**
     * Reads the bytes as text of hex digits and turns each pair into one character, so the text
     * 4142 gives AB. An odd trailing digit becomes the high nibble, so 4 gives the character 0x40.
     * Any character other than 0-9 or a-f counts as 0, and null gives an empty string.
     */
    public static String extractText(final byte[] rawText) {
        String result = "";
        if (rawText != null) {
            char[] chars = new String(rawText).toCharArray();
            char[] conv = new char[(chars.length + 1) / 2];
            for (int i = 0; i < chars.length; i += 2) {
                if ((i + 1) < chars.length) {
                    conv[i / 2] = (char) (toInt(chars[i]) * 16 + toInt(chars[i + 1]));
                } else {
                    conv[i / 2] = (char) (toInt(chars[i]) * 16);
                }
            }
            result = new String(conv);
        }
        return result;
        
    }

    /**
     * Builds a big-endian signed 32-bit value from the first four bytes, so {0x00, 0x00, 0x01,
     * 0x02} gives 258; the array needs at least four bytes.
     */
    public static int fromByteArray(final byte[] bytes) {
        return bytes[0] << 24
            | (bytes[1] & 0xFF) << 16
            | (bytes[2] & 0xFF) << 8
            | (bytes[3] & 0xFF);
    }

    /**
     * An even length is read as 16-bit little-endian pairs, with each new pair shifted in below
     * the earlier ones, so {0x34, 0x12, 0x78, 0x56} gives 0x12345678. An odd length is read as
     * plain big-endian bytes, so {0x01, 0x02, 0x03} gives 0x010203. Null or empty input gives 0.
     */
    public static int extractInt(final byte[] rawNumber) {
        int result = 0;
        if (rawNumber != null) {
            if (rawNumber.length % 2 == 0) {
                for (int i = 0; i < rawNumber.length; i += 2) {
                    result = (result << 16) | (rawNumber[i + 1] & 0xFF) << 8 | (rawNumber[i] & 0xFF);
                }
            } else {
                for (byte b : rawNumber) {
                    result = (result << (byte)8) | (b & 0xFF);
                }
            }
        }
        return result;
    }

    /**
     * Formats each byte as two hex digits and decodes them back through extractText, so each byte
     * becomes the character with its unsigned value. For example, {0x31, 0x32} becomes "31 32 ",
     * then 3132, then 12.
     */
    public static String extractSerialNumber(final byte[] rawSerial) {
        String serialNumber = "";
        if (rawSerial != null) {
            // Converts a byte array to a HEX string
            final StringBuilder sb = new StringBuilder();
            for (byte b : rawSerial) {
                // Lowercase hex here, since toInt only reads lowercase letters.
                sb.append(String.format("%02x ", b));
            }
            String inHex = sb.toString().replace("\\s", " ");
            byte[] rawText = inHex.toString().replace(" ", "").getBytes();
            serialNumber = extractText(rawText);
        }
        
        return serialNumber;
    }
    
    /**
     * Reads exactly four bytes as an unsigned big-endian number in a long and keeps its last six
     * decimal digits. For example, {0x00, 0x12, 0xD6, 0x87} is 1234567, which gives 234567. Any
     * other length gives an empty string.
     */
    public static String extractSerialNumberForSpeedCellBtle(final byte[] rawSerial) {
        String serialString = "";
        long serialNumber = 0;
        
        if (rawSerial.length == 4) {
            for (byte hexNumber: rawSerial) {
                serialNumber = serialNumber << 8;
                serialNumber = serialNumber | (0xFF & hexNumber);
            }
            serialString = String.format("%d", serialNumber);
            
            if (serialString.length() > 6) {
                serialString = serialString.subSequence(serialString.length() - 6, serialString.length()).toString();
            }
        }
        
        return serialString;
    }
    
    public static String extractReversedFourByteSerialNumber(final byte[] rawSerial) {
        return extractSerialNumberForSpeedCellBtle(rawSerial);
    }

    /**
     * Byte 0 holds the flags and the value starts at byte 1, so {0x00, 0x48} gives 72 and {0x01,
     * 0x2C, 0x01} gives 0x012C, which is 300. Null or fewer than two bytes gives 0.
     */
    public static int extractHeartRate(final byte[] rawHeartRate) {
        int heartRate = 0;
        if ((rawHeartRate != null) && rawHeartRate.length > 1) {

            byte flags = rawHeartRate[0];

            // The 16-bit form is read low byte first; a flag claiming 16 bits on a two-byte value
            // falls back to one byte.
            if ((flags & HEARTRATE_FORMAT) == HEARTRATE_FORMAT_UINT16 && rawHeartRate.length > 2) {
                heartRate = (rawHeartRate[2] & 0xFF) << 8 | (rawHeartRate[1] & 0xFF);
            } else {
                heartRate = rawHeartRate[1] & 0xFF;
            }
        }

        return heartRate;
    }

    /**
     * Takes the first byte as a signed value, so the result spans -128 to 127; null or empty input
     * gives 0.
     */
    public static int extractBatteryLevel(final byte[] rawBatteryValue) {
        int batteryValue = 0;
        if ((rawBatteryValue != null) && rawBatteryValue.length >= 1) {
            batteryValue = Byte.valueOf(rawBatteryValue[0]);
        }

        return batteryValue;
    }

    /**
     * Decodes the bytes as hex-digit text through toShortArray and maps the first number, so the
     * text 01 gives chest and a single digit 3 gives finger. Null or empty input yields 0 and so
     * "other", as does any number outside 1 to 6.
     */
    public static String extractSensorLocation(final byte[] rawSensorLocation) {
        final short parsedValue = toShortArray(rawSensorLocation)[0];
        String sensorLocation;

        switch (parsedValue) {
            case 0x01:
                sensorLocation = "chest";
                break;

            case 0x02:
                sensorLocation = "wrist";
                break;

            case 0x03:
                sensorLocation = "finger";
                break;

            case 0x04:
                sensorLocation = "hand";
                break;

            case 0x05:
                sensorLocation = "ear lobe";
                break;

            case 0x06:
                sensorLocation = "foot";
                break;

            default:
                sensorLocation = "other";
        }

        return sensorLocation;
    }

    /**
     * Returns a one-element array holding 0 when there are no digits, and a single digit becomes
     * its own value. Longer text is read as two digits per short, high digit first.
     */
    private static short[] toShortArray(final byte[] bytes) {
        short[] shorts = new short[1];
        if (bytes != null){
            final char[] chars = new String(bytes).toCharArray();
            if (chars.length == 1) {
                shorts[0] = (short) toInt(chars[0]);
            } else if (chars.length > 1) {
                shorts = new short[chars.length / 2];

                for (int i = 0, j = 0; j < chars.length; i++) {
                    shorts[i] = (short) (toInt(chars[j++]) * 16 + toInt(chars[j++]));
                }
            }
        }
        return shorts;
    }

    /**
     * Any character outside 0-9 and a-f gives 0, and that includes uppercase hex letters.
     */
    private static int toInt(char ch) {
        int result = 0;

        if (ch >= '0' && ch <= '9') {
            result = ch - '0';
        } else if (ch >= 'a' && ch <= 'f') {
            result = ch + 10 - 'a';
        }

        return result;
    }

    public static String uuidToString16(final UUID uuid) {
        return uuidToString16(uuid.toString());
    }
    
    /**
     * Keeps the text before the first dash, so 0000180d-0000-1000-8000-00805f9b34fb gives
     * 0000180d. With no dash, or a dash at the very start, the whole string comes back.
     */
    public static String uuidToString16(final String uuidString) {
        String uuid16String = uuidString;
        int firstSeparator = uuid16String.indexOf("-");
        if (firstSeparator > 0) {
            uuid16String = uuid16String.substring(0, firstSeparator);
        }
        
        return uuid16String;
    }
    
    /**
     * Gets the current speed in mph.
     * 
     * @param data contains the byte value containing the speed data from the speed-cell.
     * @return the speed as a float.
     */
    public static float extractCurrentSpeed(byte[] data) {
        float speedInMph;
        // Bytes 1 and 2 form an unsigned little-endian value, which is divided by 256 and
        // multiplied by the metres-per-second-to-mph factor. For example, 0x0300 (768) gives 3,
        // about 6.71 mph. The array needs at least three bytes.
        int speedInMeterPer256seconds = (((data[2] & 0xFF) << 8) | (data[1] & 0xFF));
        
        speedInMph = (((float) speedInMeterPer256seconds / 256) * 2.23693629f);
        
        return speedInMph;
    }
    
    /**
     * Gets the current cadence.
     * 
     * @param data representing the byte array parsed from the speed-cell.
     * @return the current cadence.
     */
    public static int extractCurrentCadence(byte[] data) {
        int result = 0;
        // Reads byte 3 as unsigned, so the result is 0 to 255; the array needs at least four
        // bytes.
        int stridesPerMinute = data[3] & 0xFF;
        
        result = stridesPerMinute;
        
        LOGGER.debug("extractCurrentCadence,{}", result);
        return result;
    }
    
    /**
     * Gets the total distance in miles.
     * 
     * @param data representing the byte array parsed from the speed-cell.
     * @return total distance as a float.
     */
    public static float extractTotalDistance(byte[] data) {
        float totalDistanceInMiles = 0;
        
        int startPosition = getDistanceStartPosition(data);
        
        // A start position of -1 means there is no distance field, and the result stays 0.
        if (startPosition > 0) {
            long totalDistanceInDecimeters = (
                    ((data[startPosition + 3] & 0xFF) << 24)  |
                    ((data[startPosition + 2] & 0xFF) << 16)  |
                    ((data[startPosition + 1] & 0xFF) << 8) |
                    (data[startPosition] & 0xFF));
            
            // Reads four bytes little-endian from the start position, then divides by 10000 and by
            // 1.609344 km per mile, so 160934 gives about 10.0 miles.
            totalDistanceInMiles = ((float) totalDistanceInDecimeters / 10000.0F) / 1.609344f;
        }
        
        return totalDistanceInMiles;
    }
    
    /**
     * A distance field needs bit 1 of byte 0 set. It starts at byte 6 when bit 0 is also set and
     * at byte 4 otherwise, so flags 0x03 give 6, 0x02 give 4, and 0x01 or 0x00 give -1.
     */
    private static final int getDistanceStartPosition(byte[] data){
        int startPosition = -1;
        
        final byte c1MaskResult = 0b01;
        
        final byte c2MaskResult = 0b10;
        
        final boolean c1FieldExist = ((data[0] & 0xFF) & c1MaskResult) > 0;
        final boolean c2FieldExist = ((data[0] & 0xFF) & c2MaskResult) > 0;
        
        if (c2FieldExist) {
            if (c1FieldExist) {
                startPosition = 6;
            } else {
                startPosition = 4;
            }
        }
        
        return startPosition;
    }
    
    public static List<UUID> convertCharacteristicIDsToUUIDs(final int[] characteristicIDs){
        List<UUID> result = new LinkedList<UUID>();
        for (int characteristicID: characteristicIDs){
            result.add(convertCharacteristicIDToUUID(characteristicID));
        }
        
        return result;
    }
    
    /**
     * The id must match a constant, because for an unknown id the lookup returns null and the
     * uuid() call then throws NullPointerException.
     */
    public static UUID convertCharacteristicIDToUUID(final int characteristicID){
        return convertCharacteristicIDToEnum(characteristicID).uuid();
    }

    /**
     * Unknown ids add null entries, which keeps list positions aligned with the input array.
     */
    public static List<BluetoothLEServiceAndChar> convertCharacteristicIDsToEnums(final int[] characteristicIDs){
        List<BluetoothLEServiceAndChar> result = new LinkedList<BluetoothLEServiceAndChar>();
        for (int characteristicID: characteristicIDs){
            result.add(convertCharacteristicIDToEnum(characteristicID));
        }
        
        return result;
    }
    
    /**
     * Scans in declaration order; the first constant with this id wins, and null means none
     * matched.
     */
    public static BluetoothLEServiceAndChar convertCharacteristicIDToEnum(final int characteristicID){
        BluetoothLEServiceAndChar result = null;
        for (BluetoothLEServiceAndChar characteristic: BluetoothLEServiceAndChar.values()){
            if (characteristic.uuidInt() == characteristicID){
                result = characteristic;
                break;
            }
        }
        
        return result;
    }
}
