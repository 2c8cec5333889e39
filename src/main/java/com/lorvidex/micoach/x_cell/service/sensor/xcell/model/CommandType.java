/*
 * Enumerates the one-byte command codes of requests and their responses. Each response code is its
 * request code with bit 7 set. createCommandType decodes a received value, and the static helpers
 * classify a raw code by that bit.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model;

public enum CommandType {

	UNKNOWN(0x00),
	GET_STATUS_REQUEST(0x01),
	UPDATE_TIME_STAMP_REQUEST(0x02),
	DIRECTORY_REQUEST(0x03),
	SESSION_REQUEST(0x04),
	SET_HR_BROADCAST_STATE_REQUEST(0x05),
	SET_XCELL_STATE_REQUEST(0x06),
	SET_BTLE_RADIO_PARAMS_REQUEST(0x07),
	SIMULATED_CONSOLE_COMMAND_REQUEST(0x0B),
	ERASE_MEMORY_REQUEST(0x0C),
	VALIDATE_FIRMWARE_REQUEST(0x0D),
	REBOOT_DEVICE_REQUEST(0x0E),
	RESET_TIMER_REQUEST(0x0F),
	DOWNLOAD_ENCRYPTED_SEGMENT_REQUEST(0x10),
	DISCONNECT_REQUEST(0x11),
	GO_REQUEST(0x12),

	/**
	 * For example, SESSION_REQUEST 0x04 gives SESSION_RESPONSE 0x84, and UNKNOWN 0x00 gives
	 * ERROR_RESPONSE 0x80. Constants are built in declaration order, so each request must stay
	 * declared above the response that reads its code. DISCONNECT_REQUEST 0x11 has no response
	 * constant.
	 */
	ERROR_RESPONSE(0x80 | UNKNOWN.command()),
	GET_STATUS_RESPONSE(0x80 | GET_STATUS_REQUEST.command()),
	UPDATE_TIMESTAMP_RESPONSE(0x80 | UPDATE_TIME_STAMP_REQUEST.command()),
	DIRECTORY_RESPONSE(0x80 | DIRECTORY_REQUEST.command()),
	SESSION_RESPONSE(0x80 | SESSION_REQUEST.command()),
	SET_HR_BROADCAST_STATE_RESPONSE(0x80 | SET_HR_BROADCAST_STATE_REQUEST.command()),
	SET_XCELL_STATE_RESPONSE(0x80 | SET_XCELL_STATE_REQUEST.command()),
	SET_BTLE_RADIO_PARAMS_RESPONSE(0x80 | SET_BTLE_RADIO_PARAMS_REQUEST.command()),
	SIMULATED_CONSOLE_COMMAND_RESPONSE(0x80 | SIMULATED_CONSOLE_COMMAND_REQUEST.command()),
	ERASE_MEMORY_RESPONSE(0x80 | ERASE_MEMORY_REQUEST.command()),
	VALIDATE_FIRMWARE_RESPONSE(0x80 | VALIDATE_FIRMWARE_REQUEST.command()),
	REBOOT_DEVICE_RESPONSE(0x80 | REBOOT_DEVICE_REQUEST.command()),
	RESET_TIMER_RESPONSE(0x80 | RESET_TIMER_REQUEST.command()),
	DOWNLOAD_ENCRYPTED_SEGMENT_RESPONSE(0x80 | DOWNLOAD_ENCRYPTED_SEGMENT_REQUEST.command()),
	GO_RESPONSE(0x80 | GO_REQUEST.command());

	private final static int RESPONSE = 0x80;

	private int command;

	private CommandType(int command) {
		this.command = command;
	}

	public int command() {
		return this.command;
	}

	/**
	 * Scans every constant without breaking, so the last match would win; the codes are distinct,
	 * so at most one matches. Unmatched input such as 0x91 returns UNKNOWN, whose code is 0x00.
	 */
	public static CommandType createCommandType(int command) {

		CommandType result = CommandType.UNKNOWN;

		for (CommandType commandType : CommandType.values()) {
			if (commandType.command() == command) {
				result = commandType;
			}
		}

		return result;
	}

	/**
	 * True for any code with bit 7 clear, including codes that have no constant.
	 */
	public static boolean isRequest(int command) {
		return !CommandType.isResponse(command);
	}

	/**
	 * Tests bit 7 only: 0x84 & 0x80 equals 0x80, so it counts as a response, while 0x04 does not.
	 */
	public static boolean isResponse(int command) {
		return (command & CommandType.RESPONSE) == CommandType.RESPONSE;
	}

	/**
	 * Only the exact value 0x80 counts; other response codes, even unknown ones, are not errors.
	 */
	public static boolean isError(int command) {
		return command == CommandType.ERROR_RESPONSE.command();
	}
}
