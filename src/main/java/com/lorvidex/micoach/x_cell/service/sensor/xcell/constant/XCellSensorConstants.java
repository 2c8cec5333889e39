/*
 * Holds the sensor link's shared constants: intent keys, packet type codes, byte offsets and
 * lengths inside each packet kind, timestamp field positions, BCD digit masks and limit tables,
 * and command codes.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.constant;

public class XCellSensorConstants {

	public static final String INTENT_SENSOR_ADDRESS = "com.lorvidex.xcell.sensor.SENSOR_ADDRESS";
	public static final String INTENT_SENSOR_EVENT_TYPE = "com.lorvidex.xcell.sensor.SENSOR_EVENT_TYPE";
	public static final String INTENT_SENSOR_EVENT_CONTENT = "com.lorvidex.xcell.sensor.SENSOR_EVENT_CONTENT";
	public static final String INTENT_SENSOR_EVENT_RECEIVED = "com.lorvidex.xcell.sensor.INTENT_ACTION_PACKET_RECEIVED";

	// Bluetooth general constants
	public static final long BLUETOOTH_DEFAULT_DISCOVERY_TIME = 12 * 1000;

	// Constants for X-Cell packet parsing
	public static final int BITS_IN_BYTE = 8;
	public static final int BYTES_IN_INT = 4;
	public static final int BYTE_SHIFT = 8;
	/**
	 * Masking with 0xFF turns a signed byte into its unsigned value, so BCD's limit checks read a
	 * byte like 0x90 as 144 rather than -112.
	 */
	public static final int LAST_BYTE_MASK = 0xFF;

	// BCD values
	public static final int BCD_MAX_LONG_LENGTH = 10;
	public static final int BCD_MAX_INT_LENGTH = 5;
	/**
	 * BCD.isLongEnough and isIntEnough compare an input of full length against these tables one
	 * unsigned byte at a time, first byte first; the first differing byte decides, and an input
	 * equal in every byte is accepted. Each table's entry count must stay equal to its matching
	 * length constant.
	 */
	public static final byte[] BCD_MAX_LONG = { 0x09, 0x22, 0x33, 0x72, 0x03, 0x68, 0x54, 0x77, 0x58, 0x07 };
	public static final byte[] BCD_MAX_INT = { 0x21, 0x47, 0x48, 0x36, 0x47 };
	/**
	 * Each BCD byte holds two decimal digits, high nibble first; BCD.byteToInt reads 0x25 as (0x20
	 * >>> 4) * 10 + 0x05 = 25.
	 */
	public static final int BCD_HIGHER_DIGIT = 0xF0;
	public static final int BCD_LOWER_DIGIT = 0x0F;

	// X-Cell general constants
	public static final float XCELL_SENSOR_MAX_FORCE = 2.0f;

	// Sensor modes
	public static final int SENSOR_MODE_NORMAL = 0;
	public static final int SENSOR_MODE_CUT_FEEDBACK = 1;
	public static final int SENSOR_MODE_JUMP_FEEDBACK = 2;
	public static final int SENSOR_MODE_REACTION_FEEDBACK = 4;

	// Timestamp parsing
	public static final int TIMESTAMP_SECONDS_OFFSET = 0;
	public static final int TIMESTAMP_MINUTES_OFFSET = 1;
	public static final int TIMESTAMP_HOURS_OFFSET = 2;
	public static final int TIMESTAMP_DAY_OF_WEEK_OFFSET = 3;
	public static final int TIMESTAMP_DAY_OFFSET = 4;
	public static final int TIMESTAMP_MONTH_OFFSET = 5;
	public static final int TIMESTAMP_YEAR_MSB_OFFSET = 7;
	/**
	 * The year spans two bytes, with the low byte at 6 and the high byte at 7, so with the six
	 * one-byte fields before it the timestamp fills all 8 bytes of TIMESTAMP_LENGTH.
	 */
	public static final int TIMESTAMP_YEAR_LSB_OFFSET = 6;
	public static final int TIMESTAMP_YEAR_LENGTH = 2;
	public static final int TIMESTAMP_LENGTH = 8;

	// Packet types
	public static final int PACKET_TYPE_GENERAL = 0x01;
	/**
	 * Every type but GENERAL keeps the low bits 0x03 of SEQUENTIAL and adds one higher bit, for
	 * example CUT 0x07 = 0x03 | 0x04 and BUTTON 0x83 = 0x03 | 0x80.
	 */
	public static final int PACKET_TYPE_SEQUENTIAL = 0x03;
	public static final int PACKET_TYPE_CUT = 0x07;
	public static final int PACKET_TYPE_JUMP = 0x0B;
	public static final int PACKET_TYPE_SPRINT = 0x13;
	public static final int PACKET_TYPE_REACTION = 0x43;
	public static final int PACKET_TYPE_HEART = 0x23;
	public static final int PACKET_TYPE_BUTTON = 0x83;

	public static final int GENERAL_PACKET_SIZE = 20;

	// General and cut packet definitions
	public static final int GENERAL_PACKET_OFFSET = 0x00;
	public static final int CUT_PACKET_CUT_OFFSET = 0x00;
	public static final int CUT_PACKET_CUT_LENGTH = 0x0E;
	public static final int CUT_PACKET_DATA_OFFSET = 0x0E;
	public static final int CUT_PACKET_DATA_LENGTH = 0x0A;

	// Reaction packet definitions
	public static final int REACTION_PACKET_REACTION_OFFSET = 0x00;
	/**
	 * Each data block starts where the header block ends, so 5 + 15 = 20 bytes, the general packet
	 * size; the jump, sequential and command layouts also add up to 20.
	 */
	public static final int REACTION_PACKET_REACTION_LENGTH = 0x05;
	public static final int REACTION_PACKET_DATA_OFFSET = 0x05;
	public static final int REACTION_PACKET_DATA_LENGTH = 0x0F;

	// Jump packet definitions
	public static final int JUMP_PACKET_JUMP_OFFSET = 0x00;
	public static final int JUMP_PACKET_JUMP_LENGTH = 0x0A;
	public static final int JUMP_PACKET_DATA_OFFSET = 0x0A;
	public static final int JUMP_PACKET_DATA_LENGTH = 0x0A;

	// Sequential packet definitions
	public static final int SEQUENTIAL_PACKET_SEQUENCE_OFFSET = 0x00;
	public static final int SEQUENTIAL_PACKET_SEQUENCE_LENGTH = 0x02;
	public static final int SEQUENTIAL_PACKET_DATA_OFFSET = 0x02;
	public static final int SEQUENTIAL_PACKET_DATA_LENGTH = 0x12;

	// Directory packet definitions
	public static final int DIRECTORY_DATA_PACKET_SESSION_OFFSET = 0x00;
	public static final int DIRECTORY_DATA_PACKET_SESSION_LENGTH = 0x02;
	public static final int DIRECTORY_DATA_PACKET_TIMESTAMP_OFFSET = 0x02;
	public static final int DIRECTORY_DATA_PACKET_TIMESTAMP_LENGTH = 0x08;
	public static final int DIRECTORY_DATA_PACKET_DATA_OFFSET = 0x0A;
	public static final int DIRECTORY_DATA_PACKET_DATA_LENGTH = 0x08;

	// Command packet definitions
	public static final int COMMAND_PACKET_COMMAND_OFFSET = 0x00;
	public static final int COMMAND_PACKET_COMMAND_LENGTH = 0x01;
	public static final int COMMAND_PACKET_DATA_OFFSET = 0x01;
	public static final int COMMAND_PACKET_DATA_LENGTH = 19;

	// Directory packet definitions
	public static final int DIRECTORY_RESPONSE_PACKET_SESSION_COUNTER_OFFSET = 0x00;
	public static final int DIRECTORY_RESPONSE_PACKET_SESSION_COUNTER_LENGTH = 0x01;
	public static final int DIRECTORY_RESPONSE_PACKET_DATA_OFFSET = 0x01;
	/**
	 * Derived from the directory data layout: 2 session bytes + 8 timestamp bytes + 8 data bytes =
	 * 18, placed after the one counter byte, so a response spans 19 bytes.
	 */
	public static final int DIRECTORY_RESPONSE_PACKET_DATA_LENGTH = DIRECTORY_DATA_PACKET_SESSION_LENGTH
			+ DIRECTORY_DATA_PACKET_TIMESTAMP_LENGTH + DIRECTORY_DATA_PACKET_DATA_LENGTH;

	// Errors
	public static final int ERROR_CODE_NONE = 0x00;

	// Commands definitions
	public static final int COMMAND_MASK = 0x0F;

	/**
	 * The low nibble of a command byte, taken with COMMAND_MASK, is the command id, and the high
	 * nibble, taken with COMMAND_REQUEST_RESPONSE_MASK, is 0x00 for a request or 0x80 for a
	 * response; a directory response is 0x80 | 3 = 0x83.
	 */
	public static final int COMMAND_REQUEST = 0x00;
	public static final int COMMAND_RESPONSE = 0x80;

	public static final int COMMAND_REQUEST_RESPONSE_MASK = 0xF0;

	public static final int COMMAND_GET_STATUS = 1;
	public static final int COMMAND_UPDATE_TIMESTAMP = 2;
	public static final int COMMAND_DIRECTORY = 3;
	public static final int COMMAND_SESSION = 4;
	public static final int COMMAND_HR_BROADCAST_STATE = 5;
	public static final int COMMAND_XCELL_STATE = 6;
	public static final int COMMAND_BTLE_RADIO_PARAMETERS = 7;

	public static final int COMMAND_FILL = 8;
	public static final int COMMAND_PROGRAM = 9;
	public static final int COMMAND_CONSOLE = 11;
	public static final int COMMAND_ERASE_MEMORY = 12;
	public static final int COMMAND_VALIDATE_FIRMWARE = 13;
	public static final int COMMAND_REBOOT_DEVICE = 14;
	/**
	 * Fifteen is the largest id that fits in the four bits of COMMAND_MASK.
	 */
	public static final int COMMAND_RESET_TIMER = 15;
}
