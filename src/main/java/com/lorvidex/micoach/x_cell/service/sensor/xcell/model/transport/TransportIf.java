package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.transport;

import java.util.List;

/**
 * This interface serves a public operations of {@link Transport} model.
 * 
 */
public interface TransportIf {

	/**
	 * Gets the whole length of streaming packet.
	 * 
	 * @return the whole length of this streaming packet.
	 */
	int getLength();

	/**
	 * Gets the number of sequentials. It defines how many times is this streaming packet truncated.
	 * 
	 * @return the number of sequentials in this unit.
	 */
	int getNumberOfSequentials();

	/**
	 * Gets the requested sequential on given index. The index might be between 0 and sequentials' number.
	 * 
	 * @param index the index of requested sequential.
	 * @return the requested sequential.
	 */
	Sequential getSequential(int index);

	/**
	 * Gets list of all sequentials of streaming packet.
	 * 
	 * @return the list of all sequentials of streaming packet.
	 */
	List<Sequential> getSequentials();

	/**
	 * Add a sequential to a list of sequentials.
	 * 
	 * @param sequential the sequential to be added.
	 */
	void addSequential(Sequential sequential);

	/**
	 * Adds sequential as the byte array. The length must be 20 bytes.
	 * 
	 * @param sequential the sequential to be added.
	 */
	void addSequentialAsBytes(byte[] sequential);

	/**
	 * Gets the useful length of content of this streaming packet. If it has never been set, it will be zero.
	 * 
	 * @return the useful length of content of this unit.
	 */
	int getUsefulLength();

	/**
	 * Sets the useful length of data of streaming packet.
	 * 
	 * @param usefulLength the useful length of data of streaming packet.
	 */
	void setUsefulLength(int usefulLength);

	/**
	 * Gets the copy of useful content of this unit from raw content. The length of return content array will be equal
	 * to the useful length.
	 * 
	 * @return the useful part copy of this unit from raw content.
	 */
	byte[] getUsefulBytes();

	/**
	 * Gets the copy of whole content of this unit from raw content. The length of return content array will be equal to
	 * {@link #getLength()}.
	 * 
	 * @return the whole content of this unit set as byte array.
	 */
	byte[] getBytes();

	/**
	 * Splits received transport packet from device into sequential packets of the streaming protocol.
	 * 
	 * @param contentTransport the content of streaming packet from device.
	 */
	void setBytes(byte[] contentTransport);

}
