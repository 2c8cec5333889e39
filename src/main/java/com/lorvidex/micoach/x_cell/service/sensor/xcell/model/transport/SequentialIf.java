package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.transport;

/**
 * This interface serves a public operations of {@link Sequential} unit of {@link Transport}.
 * 
 */
public interface SequentialIf {

	/**
	 * Gets the sequence number.
	 * 
	 * @return the sequence number.
	 */
	int getSequenceNumber();

	/**
	 * Sets the sequence number.
	 * 
	 * @param sequenceNumber the sequence number.
	 */
	void setSequenceNumber(int sequenceNumber);

	/**
	 * Sets the encapsulated raw data into the sequential raw data. The length of encapsulated data must be less or
	 * equal to the defined length.
	 * 
	 * @param content the encapsulated data.
	 */
	void setEncapsulatedRawData(byte[] content);

	/**
	 * Gets the encapsulated raw data from sequential raw data.
	 * 
	 * @return the encapsulated part of this unit from raw content.
	 */
	byte[] getEncapsulatedRawData();

}
