package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.transport;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.General;

/**
 * This class serves as a model of sequential packet data which is a component
 * of streamed data from device.
 * 
 */
public class Sequential extends General implements SequentialIf {

	/**
	 * Byte length of sequence number.
	 */
	public static final int SEQUENCE_NUMBER_LENGTH = 2;

	/**
	 * Byte offset of sequence number.
	 */
	public static final int SEQUENCE_NUMBER_OFFSET = 0;

	/**
	 * Byte offset of encapsulated data.
	 */
	public static final int ENCAPSULATED_DATA_OFFSET = SEQUENCE_NUMBER_OFFSET + SEQUENCE_NUMBER_LENGTH;

	/**
	 * Byte length of encapsulated data.
	 */
	public static final int ENCAPSULATED_DATA_LENGTH = 18;

	/**
	 * The sequence number of packet.
	 */
	private int sequenceNumber;

	/**
	 * Constructor which parses the default content of this unit.
	 */
	public Sequential() {
		super();
		// Parsing the default content sets the sequence number from the initial bytes, so the
		// field and the raw bytes agree from the start.
		parse();
	}

	/**
	 * Constructor which sets the given content to instance and parse it.
	 * 
	 * @param content the correct content to be assigned.
	 */
	public Sequential(byte[] content) {
		super(content);
		parse();
	}

	/**
	 * Copy constructor which copies data from given instance.
	 * 
	 * @param sequential the instance from which the data will be copied.
	 */
	public Sequential(Sequential sequential) {
		// The copy is built from the raw bytes and parsed again, so the sequence number is taken
		// from the bytes and not from the other instance's field.
		this(sequential.getRawData());
	}

	/**
	 * Gets the sequence number.
	 * 
	 * @return the sequence number.
	 */
	public int getSequenceNumber() {
		return sequenceNumber;
	}

	/**
	 * Sets the sequence number.
	 * 
	 * @param sequenceNumber the sequence number.
	 */
	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
		// Composing right after the assignment keeps the first two raw bytes in step with the
		// field. Skipping it would leave getRawData out of date.
		compose();
	}

	/**
	 * Sets the encapsulated raw data into the sequential raw data. The encapsulated content length is {@value
	 * #ENCAPSULATED_DATA_LENGTH} bytes.
	 * 
	 * @param content the encapsulated data.
	 */
	public void setEncapsulatedRawData(byte[] content) {
		// Input longer than 18 bytes is cut to 18. Shorter input overwrites only its own length
		// and leaves the remaining bytes as they were.
		int length = content.length <= ENCAPSULATED_DATA_LENGTH ? content.length : ENCAPSULATED_DATA_LENGTH;
		System.arraycopy(content, 0, this.content, ENCAPSULATED_DATA_OFFSET, length);
	}

	/**
	 * Gets the encapsulated raw data from sequential raw data . The encapsulated content length is {@value
	 * #ENCAPSULATED_DATA_LENGTH} bytes.
	 * 
	 * @return the copy of encapsulated part of this unit from raw content.
	 */
	public byte[] getEncapsulatedRawData() {
		byte[] serializedEncapsulatedSequential = new byte[ENCAPSULATED_DATA_LENGTH];
		System.arraycopy(content, ENCAPSULATED_DATA_OFFSET, serializedEncapsulatedSequential, 0,
				ENCAPSULATED_DATA_LENGTH);
		return serializedEncapsulatedSequential;
	}

	@Override
	protected int getDataLength() {
		// This equals the 2 sequence-number bytes plus the 18 encapsulated bytes.
		return 20;
	}

	@Override
	protected void parse() {
		sequenceNumber = bytesToInt(content, SEQUENCE_NUMBER_OFFSET, SEQUENCE_NUMBER_LENGTH);
	}

	@Override
	protected void compose() {
		byte[] sequenceNumberBytes = intToBytes(sequenceNumber, SEQUENCE_NUMBER_LENGTH);
		System.arraycopy(sequenceNumberBytes, 0, content, 0, SEQUENCE_NUMBER_LENGTH);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(super.toString());
		builder.append(", Sequence number [");
		builder.append(bytesToHexString(intToBytes(sequenceNumber, SEQUENCE_NUMBER_LENGTH)));
		builder.append("] (");
		builder.append(sequenceNumber);
		builder.append(")");
		return builder.toString();
	}

	/**
	 * Builder for {@link Sequential}.
	 * 
	 */
	public static class Builder {

		private Sequential sequential;

		/**
		 * Public constructor, sets new sequential instance.
		 */
		public Builder() {
			sequential = new Sequential();
		}

		/**
		 * Sets the sequence number into sequential instance.
		 * 
		 * @param sequenceNumber the sequence number to be set.
		 * @return the current instance.
		 */
		public Builder sequenceNumber(int sequenceNumber) {
			sequential.setSequenceNumber(sequenceNumber);
			return this;
		}

		/**
		 * Sets the raw encapsulated data into sequential instance.
		 * 
		 * @param encapsulatedData the encapsulated data to be set.
		 * @return the current instance.
		 */
		public Builder encapsulatedData(byte[] encapsulatedData) {
			sequential.setEncapsulatedRawData(encapsulatedData);
			return this;
		}

		/**
		 * Returns the built sequential instance.
		 * 
		 * @return the sequential instance.
		 */
		public Sequential build() {
			return sequential;
		}

	}

}
