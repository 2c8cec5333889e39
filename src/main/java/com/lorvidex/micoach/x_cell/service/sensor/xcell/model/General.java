/*
 * Keeps an X_Cell packet as a fixed-length byte array and gives the subclasses that decode and
 * encode it little-endian integer and hex helpers. The no-argument constructor zero-fills the
 * buffer, and the raw-data constructor copies device bytes over it. Either way, content is exactly
 * getDataLength() long whatever the input size.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.constant.XCellSensorConstants;

/**
 * Base of the X_Cell packet models (Command, DirectoryData, Sequential): the raw bytes in
 * {@link #content}, sized by {@link #getDataLength()}, and the conversions between bytes and ints.
 * A subclass reads its fields from content in {@link #parse()} and writes them back in
 * {@link #compose()}; its constructors call parse() themselves.
 * <p>
 * Multi-byte integers are little endian, low byte first, as the year of the time stamps is.
 */
public abstract class General {

	/**
	 * The packet bytes, always {@link #getDataLength()} long.
	 */
	protected byte[] content;

	/**
	 * Starts with zeroed content.
	 */
	public General() {
		// getDataLength is called while the object is still being built, so a subclass must return
		// a value that does not rely on its own fields, such as a constant.
		this.content = new byte[this.getDataLength()];
	}

	/**
	 * Starts with a copy of the given bytes: bytes beyond the data length are dropped, missing
	 * ones stay zero.
	 * 
	 * @param rawData
	 *            the bytes from the device
	 */
	public General(byte[] rawData) {
		this();
		// A null rawData throws NullPointerException here. A 4-byte input into a 20-byte packet
		// fills bytes 0 to 3 and leaves bytes 4 to 19 zero.
		System.arraycopy(rawData, 0, this.content, 0, Math.min(rawData.length, this.content.length));
	}

	/**
	 * @return a copy of the packet bytes
	 */
	public byte[] getRawData() {
		return this.content.clone();
	}

	/**
	 * @return the packet length in bytes
	 */
	protected abstract int getDataLength();

	/**
	 * Reads the fields from content.
	 */
	protected abstract void parse();

	/**
	 * Writes the fields into content.
	 */
	protected abstract void compose();

	/**
	 * Reads an unsigned little-endian integer, e.g. {0x34, 0x12} gives 0x1234.
	 * 
	 * @param bytes
	 *            the bytes to read
	 * @param offset
	 *            the position of the low byte
	 * @param length
	 *            the number of bytes, at most 4
	 * @return the value
	 */
	protected int bytesToInt(byte[] bytes, int offset, int length) {
		int value = 0;
		// Walks from the high byte down, shifting the value one byte left at each step, so {0x00,
		// 0x10, 0x00, 0x00} builds 0x00, 0x00, 0x10, then 0x1000. With length 4, a top byte of
		// 0x80 or more lands in the sign bit and the int comes out negative.
		for (int i = length - 1; i >= 0; i--) {
			value = (value << XCellSensorConstants.BYTE_SHIFT) | (bytes[offset + i] & XCellSensorConstants.LAST_BYTE_MASK);
		}
		return value;
	}

	/**
	 * Writes the low bytes of a value in little-endian order, e.g. 0x1234 in 2 bytes gives
	 * {0x34, 0x12}.
	 * 
	 * @param value
	 *            the value
	 * @param length
	 *            the number of bytes
	 * @return the bytes
	 */
	protected byte[] intToBytes(int value, int length) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			// The unsigned shift brings each byte down in turn, low byte first. Higher bytes are
			// dropped, so 0x12345 in 2 bytes gives {0x45, 0x23}.
			bytes[i] = (byte) ((value >>> (i * XCellSensorConstants.BYTE_SHIFT)) & XCellSensorConstants.LAST_BYTE_MASK);
		}
		return bytes;
	}

	/**
	 * Reads a two-byte little-endian integer.
	 * 
	 * @param bytes
	 *            the bytes to read
	 * @param offset
	 *            the position of the low byte
	 * @return the value
	 */
	protected int twoBytesToInt(byte[] bytes, int offset) {
		return this.bytesToInt(bytes, offset, 2);
	}

	/**
	 * Writes the low two bytes of a value in little-endian order.
	 * 
	 * @param value
	 *            the value
	 * @return the two bytes
	 */
	protected byte[] intToTwoBytes(int value) {
		return this.intToBytes(value, 2);
	}

	/**
	 * @param bytes
	 *            the bytes
	 * @return the bytes as uppercase hex pairs separated by spaces, e.g. "02 1F"
	 */
	protected String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(String.format("%02X", b & XCellSensorConstants.LAST_BYTE_MASK));
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return "Raw data [" + this.bytesToHexString(this.content) + "]";
	}
}
