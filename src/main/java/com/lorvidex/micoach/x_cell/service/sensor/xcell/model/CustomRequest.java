/*
 * Extends Command with a payload that follows the command byte and whose layout depends on the
 * command type. For UPDATE_TIME_STAMP_REQUEST the payload is an eight-byte time stamp; seconds,
 * minutes, hours, day, month and year go through the BCD helper, and the RTC flag is stored as a
 * raw byte. Any other command uses a single action byte at the same position. The fields hold
 * decoded values, and content holds the wire bytes. Each setter validates its input, updates the
 * field and re-runs compose; parse performs the reverse decode for both layouts.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.math.BCD;

public class CustomRequest extends Command implements CustomRequestIf {

	// TimeStamp - Update Time Stamp Request

	public final static int TIMESTAMP_OFFSET = 0x00;
	/**
	 * The offsets below are relative to the end of the command byte, so with the one-byte command,
	 * SECONDS sits at content[1] and the year occupies content[7] and content[8].
	 */
	public final static int TIMESTAMP_LENGTH = 8;

	public final static int SECONDS_OFFSET = 0;
	public final static int SECONDS_LENGTH = 1;
	public final static int MINUTES_OFFSET = 1;
	public final static int MINUTES_LENGTH = 1;
	public final static int HOURS_OFFSET = 2;
	public final static int HOURS_LENGTH = 1;
	public final static int RTC_OFFSET = 3;
	public final static int RTC_LENGTH = 1;
	public final static int DAY_OFFSET = 4;
	public final static int DAY_LENGTH = 1;
	public final static int MONTH_OFFSET = 5;
	public final static int MONTH_LENGTH = 1;
	public final static int YEAR_OFFSET = 6;
	public final static int YEAR_LENGTH = 2;
	public final static int YEAR_LSB_OFFSET = 6;
	public final static int YEAR_MSB_OFFSET = 7;

	// Action

	public final static int ACTION_OFFSET = 0x00;
	/**
	 * Shares relative offset 0 with SECONDS_OFFSET; which meaning applies is decided by the
	 * command type in parse and compose.
	 */
	public final static int ACTION_LENGTH = 1;

	/**
	 * This initializer runs only after the super constructor returns, so it overwrites any action
	 * that the overridden parse set during that constructor.
	 */
	private ActionType action = ActionType.UNKNOWN;

	private int seconds;
	private int minutes;
	private int hours;
	private int rtc;
	private int day;
	private int month;
	private int year;

	public CustomRequest() {
		super();

		// Parses again because the action field initializer has just reset action to UNKNOWN after
		// the first parse, which ran inside super(). The int fields have no initializers and keep
		// their earlier values.
		this.parse();
	}

	public CustomRequest(byte[] rawData) {
		super(rawData);

		this.parse();
	}

	public CustomRequest(CustomRequest customRequest) {
		this(customRequest.getRawData());
	}

	public void setAction(int action) {
		this.action = ActionType.createActionType(action);

		this.compose();
	}

	public void setActionType(ActionType actionType) {
		this.action = actionType;

		this.compose();
	}

	/**
	 * Out-of-range values are silently ignored: setSeconds(60) leaves the previous value and
	 * content unchanged. The other range-checked setters behave the same way.
	 */
	public void setSeconds(int seconds) {
		if ((seconds > -1) && (seconds < 60)) {
			this.seconds = seconds;

			this.compose();
		}
	}

	public void setMinutes(int minutes) {
		if ((minutes > -1) && (minutes < 60)) {
			this.minutes = minutes;

			this.compose();
		}
	}

	public void setHours(int hours) {
		if ((hours > -1) && (hours < 24)) {
			this.hours = hours;

			this.compose();
		}
	}

	/**
	 * Stored as 1 or 0 and written as a plain byte, not through BCD.
	 */
	public void setRTC(boolean isRTCSet) {
		this.rtc = isRTCSet ? 1 : 0;

		this.compose();
	}

	/**
	 * Accepts 1 to 31 without checking the month, so day 31 with month 2 is kept.
	 */
	public void setDay(int day) {
		if ((day > 0) && (day < 32)) {
			this.day = day;

			this.compose();
		}
	}

	public void setMonth(int month) {
		if ((month > 0) && (month < 13)) {
			this.month = month;

			this.compose();
		}
	}

	/**
	 * Accepts 0 to 9999; compose writes the year bytes only when the year is above 0.
	 */
	public void setYear(int year) {
		if ((year > -1) && (year < 10000)) {
			this.year = year;

			this.compose();
		}
	}

	public int getAction() {
		return this.action.action();
	}

	public ActionType getActionType() {
		return this.action;
	}

	public int getSeconds() {
		return this.seconds;
	}

	public int getMinutes() {
		return this.minutes;
	}

	public int getHours() {
		return this.hours;
	}

	/**
	 * Only a byte value of exactly 1 reads as set; a parsed 2 gives false.
	 */
	public boolean isRTCSet() {
		return this.rtc == 1;
	}

	public int getDay() {
		return this.day;
	}

	public int getMonth() {
		return this.month;
	}

	public int getYear() {
		return this.year;
	}

	@Override
	protected int getDataLength() {
		// Evaluates to 1 + 0 + 8 = 9 content bytes, and both payload layouts fit within them.
		return super.getDataLength() + CustomRequest.TIMESTAMP_OFFSET + CustomRequest.TIMESTAMP_LENGTH;
	}

	@Override
	protected void parse() {
		super.parse();

		// The command byte has just been parsed by super.parse(), so the payload layout is chosen
		// from the received command.
		if (this.getCommandType().equals(CommandType.UPDATE_TIME_STAMP_REQUEST)) {

			this.seconds = BCD.byteToInt(this.content[super.getDataLength() + CustomRequest.SECONDS_OFFSET]);
			this.minutes = BCD.byteToInt(this.content[super.getDataLength() + CustomRequest.MINUTES_OFFSET]);
			this.hours = BCD.byteToInt(this.content[super.getDataLength() + CustomRequest.HOURS_OFFSET]);
			// Read as a plain integer, matching the raw byte that compose writes.
			this.rtc = this.bytesToInt(this.content, super.getDataLength() + CustomRequest.RTC_OFFSET, CustomRequest.RTC_LENGTH);
			this.day = BCD.byteToInt(this.content[super.getDataLength() + CustomRequest.DAY_OFFSET]);
			this.month = BCD.byteToInt(this.content[super.getDataLength() + CustomRequest.MONTH_OFFSET]);
			// The byte array is passed most significant byte first, taking content[8] before
			// content[7].
			this.year = BCD.byteArrayToInt(new byte[] {
					this.content[super.getDataLength() + CustomRequest.YEAR_MSB_OFFSET], this.content[super.getDataLength() + CustomRequest.YEAR_LSB_OFFSET]
			});
		}
		else {
			// Masking with 0xff makes the byte unsigned, so a stored 0xff maps to UNKNOWN instead
			// of failing to match as -1.
			this.action = ActionType.createActionType(this.content[super.getDataLength() + CustomRequest.ACTION_OFFSET] & 0xff);
		}
	}

	@Override
	protected void compose() {
		// Writes the command byte first, so the branch below sees the current command type.
		super.compose();

		if (this.getCommandType().equals(CommandType.UPDATE_TIME_STAMP_REQUEST)) {

			this.content[super.getDataLength() + CustomRequest.SECONDS_OFFSET] = BCD.intToByte(this.seconds);
			this.content[super.getDataLength() + CustomRequest.MINUTES_OFFSET] = BCD.intToByte(this.minutes);
			this.content[super.getDataLength() + CustomRequest.HOURS_OFFSET] = BCD.intToByte(this.hours);
			this.content[super.getDataLength() + CustomRequest.RTC_OFFSET] = (byte) (this.rtc & 0xff);
			this.content[super.getDataLength() + CustomRequest.DAY_OFFSET] = BCD.intToByte(this.day);
			this.content[super.getDataLength() + CustomRequest.MONTH_OFFSET] = BCD.intToByte(this.month);

			// A year of 0 leaves both year bytes as they already were; a year of 1 to 99 writes
			// only bcdYear[0], at the MSB offset.
			if (this.year > 0) {
				byte[] bcdYear = BCD.intToByteArray(this.year);

				this.content[super.getDataLength() + CustomRequest.YEAR_MSB_OFFSET] = bcdYear[0];

				if (this.year > 99) {
					this.content[super.getDataLength() + CustomRequest.YEAR_LSB_OFFSET] = bcdYear[1];
				}
			}
		}
		else {
			// Writes the action code truncated to one byte; UNKNOWN writes 0xff.
			this.content[super.getDataLength() + CustomRequest.ACTION_OFFSET] = (byte) (this.action.action() & 0xff);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append(super.toString());

		if (this.getCommandType().equals(CommandType.UPDATE_TIME_STAMP_REQUEST)) {
			// seconds minutes hours RTC day month year

			sb.append(", ").append("Seconds [").append(this.bytesToHexString(new byte[] {this.content[super.getDataLength() + CustomRequest.SECONDS_OFFSET]})).append("] (").append(
					this.seconds).append(")");
			sb.append(", ").append("Minutes [").append(this.bytesToHexString(new byte[] {this.content[super.getDataLength() + CustomRequest.MINUTES_OFFSET]})).append("] (")
					.append(this.minutes).append(")");
			sb.append(", ").append("Hours [").append(this.bytesToHexString(new byte[] {this.content[super.getDataLength() + CustomRequest.HOURS_OFFSET]})).append("] (").append(
					this.hours).append(")");
			sb.append(", ").append("RTC [").append(this.bytesToHexString(new byte[] {this.content[super.getDataLength() + CustomRequest.RTC_OFFSET]})).append("] (").append(
					this.isRTCSet()).append(")");
			sb.append(", ").append("Day [").append(this.bytesToHexString(new byte[] {this.content[super.getDataLength() + CustomRequest.DAY_OFFSET]})).append("] (").append(
					this.day).append(")");
			sb.append(", ").append("Month [").append(this.bytesToHexString(new byte[] {this.content[super.getDataLength() + CustomRequest.MONTH_OFFSET]})).append("] (").append(
					this.month).append(")");
			// Shows the LSB byte before the MSB byte, which is the reverse of the order parse
			// passes to the BCD helper.
			sb.append(", ").append("Year [").append(this.bytesToHexString(new byte[] {
					this.content[super.getDataLength() + CustomRequest.YEAR_LSB_OFFSET], this.content[super.getDataLength() + CustomRequest.YEAR_MSB_OFFSET]
			})).append("] (").append(this.year).append(")");
		}
		else {
			sb.append(", ").append("Action [").append(this.bytesToHexString(new byte[] {this.content[super.getDataLength() + CustomRequest.ACTION_OFFSET]})).append("] (")
					.append(this.action.name()).append(")");
		}

		return sb.toString();
	}

	/**
	 * Each method forwards to one CustomRequest. Because each setter recomposes through the
	 * virtual compose, the command type can be set before or after the action or time stamp and
	 * content still matches the final type.
	 */
	public static class Builder extends Command.Builder {

		private CustomRequest customRequest;

		public Builder() {
			super();

			this.customRequest = new CustomRequest();
		}

		/**
		 * Overrides return CustomRequest.Builder so a chain can continue with action, timeStamp or
		 * RTC.
		 */
		public Builder command(int command) {
			this.customRequest.setCommand(command);

			return this;
		}

		public Builder commandType(CommandType commandType) {
			this.customRequest.setCommandType(commandType);

			return this;
		}

		public Builder action(int action) {
			this.customRequest.setAction(action);

			return this;
		}

		public Builder actionType(ActionType actionType) {
			this.customRequest.setActionType(actionType);

			return this;
		}

		/**
		 * Each value is range-checked separately, so timeStamp(0, 0, 25, 1, 1, 0) keeps the
		 * previous hours. The RTC flag is set by a separate call.
		 */
		public Builder timeStamp(int seconds, int minutes, int hours, int day, int month, int year) {

			this.customRequest.setSeconds(seconds);
			this.customRequest.setMinutes(minutes);
			this.customRequest.setHours(hours);
			this.customRequest.setDay(day);
			this.customRequest.setMonth(month);
			this.customRequest.setYear(year);

			return this;
		}

		public Builder RTC(boolean isRTCSet) {
			this.customRequest.setRTC(isRTCSet);

			return this;
		}

		public CustomRequest build() {
			return this.customRequest;
		}
	}
}
