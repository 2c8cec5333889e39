/*
 * Decodes the X_Cell's custom response packet into typed fields. Command's constructor calls
 * parse, which picks the payload layout from the command type. Time stamp responses fill the time
 * fields, directory responses fill the session counter and data size, and every other response
 * fills action, status and data size. Callers then read only the getters, each of which returns
 * what parse stored.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.constant.XCellSensorConstants;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.math.BCD;

/**
 * The X_Cell's answer to a CustomRequest, read from the 20-byte value of the custom response
 * characteristic: the command byte (the request's code with 0x80 set), then a payload whose layout
 * depends on the command:
 * <ul>
 * <li>UPDATE_TIMESTAMP_RESPONSE: the device time, laid out as in CustomRequest (BCD seconds,
 * minutes, hours, the RTC flag, day, month, then the year low byte first);</li>
 * <li>DIRECTORY_RESPONSE: the session counter (1 byte), then the size in bytes of the directory
 * listing that follows as sequential packets (4 bytes);</li>
 * <li>every other response: the action byte, the status byte, then the size in bytes of the data
 * that follows, if any (4 bytes).</li>
 * </ul>
 * Payload offsets count from the byte after the command; multi-byte sizes are little endian.
 * Fields that the command's layout does not hold read as UNKNOWN or 0.
 */
public class CustomResponse extends Command {

	// Time stamp layout; offset 3 holds the RTC flag, which is not read.
	public final static int SECONDS_OFFSET = 0;
	public final static int MINUTES_OFFSET = 1;
	public final static int HOURS_OFFSET = 2;
	public final static int DAY_OFFSET = 4;
	public final static int MONTH_OFFSET = 5;
	public final static int YEAR_LSB_OFFSET = 6;
	public final static int YEAR_MSB_OFFSET = 7;

	/**
	 * The directory data size starts right after the session counter: its offset is the counter's
	 * offset plus the counter's length, so both follow the shared constants.
	 */
	public final static int SESSION_COUNTER_OFFSET = XCellSensorConstants.DIRECTORY_RESPONSE_PACKET_SESSION_COUNTER_OFFSET;
	public final static int SESSION_COUNTER_LENGTH = XCellSensorConstants.DIRECTORY_RESPONSE_PACKET_SESSION_COUNTER_LENGTH;
	public final static int DIRECTORY_DATA_SIZE_OFFSET = SESSION_COUNTER_OFFSET + SESSION_COUNTER_LENGTH;

	public final static int ACTION_OFFSET = 0;
	public final static int STATUS_OFFSET = 1;
	public final static int DATA_SIZE_OFFSET = 2;

	public final static int DATA_SIZE_LENGTH = 4;

	/**
	 * There are no field initializers because parse runs from the superclass constructor before
	 * this class's initializers would, and an initializer would wipe what parse set. Fields that a
	 * layout does not fill keep Java's default of 0.
	 */
	private ActionType actionType;
	private StatusType statusType;
	private int sessionCounter;
	private int dataSize;

	private int seconds;
	private int minutes;
	private int hours;
	private int day;
	private int month;
	private int year;

	/**
	 * Parses a response from the device.
	 * 
	 * @param rawData
	 *            the characteristic value; a shorter one is read as if padded with zeros
	 */
	public CustomResponse(byte[] rawData) {
		// Command's constructor runs this class's parse, which sets every field.
		super(rawData);
	}

	/**
	 * @return the action byte's meaning, UNKNOWN for time stamp and directory responses
	 */
	public ActionType getActionType() {
		return this.actionType;
	}

	/**
	 * @return the status byte's meaning, UNKNOWN for time stamp and directory responses
	 */
	public StatusType getStatusType() {
		return this.statusType;
	}

	/**
	 * @return the number of sessions stored, from a directory response
	 */
	public int getSessionCounter() {
		return this.sessionCounter;
	}

	/**
	 * @return the size in bytes of the data that follows the response
	 */
	public int getDataSize() {
		return this.dataSize;
	}

	/**
	 * @return the device time's seconds
	 */
	public int getSeconds() {
		return this.seconds;
	}

	/**
	 * @return the device time's minutes
	 */
	public int getMinutes() {
		return this.minutes;
	}

	/**
	 * @return the device time's hours
	 */
	public int getHours() {
		return this.hours;
	}

	/**
	 * @return the device time's day of the month
	 */
	public int getDay() {
		return this.day;
	}

	/**
	 * @return the device time's month, as CustomRequest sent it
	 */
	public int getMonth() {
		return this.month;
	}

	/**
	 * @return the device time's year
	 */
	public int getYear() {
		return this.year;
	}

	@Override
	protected int getDataLength() {
		// Fixes content at GENERAL_PACKET_SIZE bytes. It is called while the superclass
		// constructor allocates content, so it must not depend on this class's fields.
		return XCellSensorConstants.GENERAL_PACKET_SIZE;
	}

	@Override
	protected void parse() {
		super.parse();

		// Payload offsets are relative to this index, the first byte after the command; for
		// example the status byte sits at COMMAND_LENGTH + 1.
		final int payload = Command.COMMAND_LENGTH;
		// Set before the switch so that both types are UNKNOWN, never null, for time stamp and
		// directory responses.
		this.actionType = ActionType.UNKNOWN;
		this.statusType = StatusType.UNKNOWN;

		switch (this.getCommandType()) {
		case UPDATE_TIMESTAMP_RESPONSE:
			this.seconds = BCD.byteToInt(this.content[payload + CustomResponse.SECONDS_OFFSET]);
			this.minutes = BCD.byteToInt(this.content[payload + CustomResponse.MINUTES_OFFSET]);
			this.hours = BCD.byteToInt(this.content[payload + CustomResponse.HOURS_OFFSET]);
			this.day = BCD.byteToInt(this.content[payload + CustomResponse.DAY_OFFSET]);
			this.month = BCD.byteToInt(this.content[payload + CustomResponse.MONTH_OFFSET]);
			// The year bytes are passed high byte first, the reverse of their order in the packet,
			// which sends the low byte first.
			this.year = BCD.byteArrayToInt(new byte[] {
					this.content[payload + CustomResponse.YEAR_MSB_OFFSET], this.content[payload + CustomResponse.YEAR_LSB_OFFSET]
			});
			break;
		case DIRECTORY_RESPONSE:
			// Both directory values are read little endian through bytesToInt; a 4-byte size of
			// {0x00, 0x10, 0x00, 0x00} reads as 0x1000, which is 4096.
			this.sessionCounter = this.bytesToInt(this.content, payload + CustomResponse.SESSION_COUNTER_OFFSET, CustomResponse.SESSION_COUNTER_LENGTH);
			this.dataSize = this.bytesToInt(this.content, payload + CustomResponse.DIRECTORY_DATA_SIZE_OFFSET, CustomResponse.DATA_SIZE_LENGTH);
			break;
		default:
			// Masking with 0xff turns the signed byte into a code from 0 to 255 before the lookup.
			this.actionType = ActionType.createActionType(this.content[payload + CustomResponse.ACTION_OFFSET] & 0xff);
			this.statusType = StatusType.createStatusType(this.content[payload + CustomResponse.STATUS_OFFSET] & 0xff);
			// The size takes payload bytes 2 to 5, and all zeros there mean that no data follows.
			this.dataSize = this.bytesToInt(this.content, payload + CustomResponse.DATA_SIZE_OFFSET, CustomResponse.DATA_SIZE_LENGTH);
			break;
		}
	}
}
