package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.transport;

import java.util.ArrayList;
import java.util.List;

/**
 * This class serves as a model of streaming packet which is a part of transport data from device by streaming protocol.
 * 
 */
public class Transport implements TransportIf {

	/**
	 * Sequential packet length in bytes. Normally, transport length must be the multiple of 20 bytes.
	 */
	public static final int SEQUENTIAL_DATA_LENGTH = 20;

	/**
	 * Streamed length error to be assigned to exception, when the streamed content length is not a multiple of
	 * twenty bytes.
	 */
	private static final String CONTENT_ERROR = "Streamed data length in bytes must be the multiple of " + SEQUENTIAL_DATA_LENGTH
			+ ".";

	/**
	 * Sequential length error to be assigned to exception, when the content of a sequential is different from 20 bytes.
	 */
	private static final String SEQUENTIAL_ERROR = "Sequential data length in bytes must be " + SEQUENTIAL_DATA_LENGTH
			+ ".";

	/**
	 * List of sequentials which are component of this streaming packet. If it is valid, the number of components is
	 * greater or equal with one.
	 */
	private List<Sequential> sequentials;

	/**
	 * The useful length of data of streaming packet. In case, the content from device has never received, it will be
	 * zero.
	 */
	private int usefulLength;

	/**
	 * Public constructor which build a new instance of list of sequentials.
	 */
	public Transport() {
		super();
		// Every constructor goes through this one, so the sequential list is never null. The
		// useful length stays 0 until it is set.
		sequentials = new ArrayList<Sequential>();
	}

	/**
	 * Constructor which sets the useful length of this unit.
	 * 
	 * @param usefulLength the correct useful length to be assigned.
	 */
	public Transport(int usefulLength) {
		this();
		this.usefulLength = usefulLength;
	}

	/**
	 * Constructor which sets the raw content and the useful length of this unit.
	 * 
	 * @param content the raw content from device.
	 * @param usefulLength the correct useful length to be assigned.
	 */
	public Transport(byte[] content, int usefulLength) {
		this(usefulLength);
		// Setting the useful length before the bytes keeps it independent of the content. Nothing
		// here checks that the two agree.
		setBytes(content);
	}

	@Override
	public int getLength() {
		return sequentials.size() * SEQUENTIAL_DATA_LENGTH;
	}

	@Override
	public int getNumberOfSequentials() {
		return sequentials.size();
	}

	@Override
	public Sequential getSequential(int index) {
		// An index out of range returns a default Sequential instead of null or an exception. A
		// valid index returns a copy, so changes to it do not affect this packet.
		Sequential result = new Sequential();
		if (index >= 0 && index < sequentials.size()) {
			result = new Sequential(sequentials.get(index));
		}
		return result;
	}

	public List<Sequential> getSequentials() {
		return new ArrayList<Sequential>(sequentials);
	}

	@Override
	public void addSequential(Sequential sequential) {
		sequentials.add(sequential);
	}

	@Override
	public void addSequentialAsBytes(byte[] sequential) {
		// Only exact 20-byte arrays are accepted. addSequential takes an object without any such
		// check.
		if (sequential.length != SEQUENTIAL_DATA_LENGTH) {
			throw new IllegalArgumentException(SEQUENTIAL_ERROR);
		}
		Sequential sequentialToAdd = new Sequential(sequential);
		sequentials.add(sequentialToAdd);
	}

	@Override
	public int getUsefulLength() {
		return usefulLength;
	}

	@Override
	public void setUsefulLength(int usefulLength) {
		this.usefulLength = usefulLength;
	}

	@Override
	public byte[] getUsefulBytes() {
		// The output size comes from the useful length, not from the stored data. For example, a
		// useful length of 40 with 3 sequentials copies 18, then 18, then 4 bytes.
		byte[] usefulContent = new byte[usefulLength];
		int remainedBytes = usefulLength;
		Sequential sequentialDefault = new Sequential();
		for (int index = 0; index < sequentials.size(); index++) {
			Sequential sequential = sequentials.get(index);
			System.arraycopy(sequential.getEncapsulatedRawData(), 0, usefulContent, index
					* Sequential.ENCAPSULATED_DATA_LENGTH, remainedBytes > Sequential.ENCAPSULATED_DATA_LENGTH
					? Sequential.ENCAPSULATED_DATA_LENGTH
					: remainedBytes);
			// Once the remaining count reaches zero or below, the loop stops, so any padding in
			// the last sequential is not copied.
			remainedBytes -= Sequential.ENCAPSULATED_DATA_LENGTH;
			if (remainedBytes < 1) {
				break;
			}
		}
		return usefulContent;
	}

	@Override
	public byte[] getBytes() {
		byte[] contentCopy = new byte[sequentials.size() * SEQUENTIAL_DATA_LENGTH];
		for (int index = 0; index < sequentials.size(); index++) {
			System.arraycopy(sequentials.get(index).getRawData(), 0, contentCopy, index * SEQUENTIAL_DATA_LENGTH,
					SEQUENTIAL_DATA_LENGTH);
		}
		return contentCopy;
	}

	@Override
	public void setBytes(byte[] contentTransport) {
		// The length is checked before clearing, so a bad array leaves the existing sequentials
		// untouched. An empty array gives an empty packet.
		if (contentTransport.length % SEQUENTIAL_DATA_LENGTH != 0) {
			throw new IllegalArgumentException(CONTENT_ERROR);
		}
		sequentials.clear();
		byte[] serializedSequential = new byte[SEQUENTIAL_DATA_LENGTH];
		for (int index = 0; index < contentTransport.length; index += SEQUENTIAL_DATA_LENGTH) {
			// One buffer is reused for every chunk. This works because each new Sequential
			// receives the current bytes before the next overwrite.
			System.arraycopy(contentTransport, index, serializedSequential, 0, SEQUENTIAL_DATA_LENGTH);
			addSequentialAsBytes(serializedSequential);
		}
	}

}
