/*
 * Parses a restore-workout response into a list of GPS sync records. After switching the tokenizer
 * to split on tabs and newlines, read checks that the version is 1 and that the error code is
 * exactly 0, validates the activation code, and reads a record count. It then reads that many
 * fixed-layout GPS records. Each IOException raised along the way is passed to
 * CommunicationExceptionUtil.throwServerCommunicationException together with a restore-specific
 * error code.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerRestoreResponseException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.GpsSyncDto;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RestoreWorkoutDataResponse;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.util.CommunicationExceptionUtil;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;

public class RestoreWorkoutDataResponseConverter extends AbstractMiCoachHttpMessageConverter<RestoreWorkoutDataResponse> {

	/** Response version supported by client */
	private static final int kRestoreWorkoutResponseVersion = 1;

	/**
	 * Regex character class matching a single tab or newline, so records may be separated by line
	 * breaks as well as by tabs.
	 */
	private static final String RESPONSE_SPLIT_PATTERN = "[\\t\\n]";

	@Inject
	private TimeProvider timeProvider;

	@Override
	public boolean canRead(Class<?> clazz, MediaType mediaType) {
		return RestoreWorkoutDataResponse.class.equals(clazz);
	}

	@Override
	public RestoreWorkoutDataResponse read(Class<? extends RestoreWorkoutDataResponse> clazz,
			HttpInputMessage inputMessage) throws IOException, HttpMessageNotReadableException {

		// Passes the body together with the value of the Content-Length header.
		StreamTabTokenizer tokenizer = createTabTokenizer(inputMessage.getBody(),
				inputMessage.getHeaders().getContentLength());
		// Set before the first token is read, so that every token, the version included, is split
		// with this pattern.
		tokenizer.setPattern(RESPONSE_SPLIT_PATTERN);
		RestoreWorkoutDataResponse response = new RestoreWorkoutDataResponse();
		try {
			// Read and validate response version.
			readValidateVersion(tokenizer);
			/* Read Error Code and activation (Athlete Id) */
			readErrorCode(tokenizer);
			readValidateActivationCode(tokenizer);
			/* Reading GPS reading packs */
			int numGPSRecords = Integer.parseInt(tokenizer.nextStringToken());
			// Zero records is accepted and yields an empty list; a negative count is rejected with
			// code 4 and the count as text.
			if (numGPSRecords < 0) {
				throwIOException(new ServerRestoreResponseException("Negative number of records", 4,
						String.valueOf(numGPSRecords)));
			}
			readWorkoutData(response, tokenizer, numGPSRecords);
		} catch (IOException e) {
			CommunicationExceptionUtil.throwServerCommunicationException(e,
					ServerCommunicationErrorCodes.RESTORE_WORKOUT_DATA_RESPONSE_ERROR);
		}
		return response;
	}

	private void readWorkoutData(RestoreWorkoutDataResponse response, StreamTabTokenizer tokenizer, int numGPSRecords)
			throws NumberFormatException, IOException {
		try {
			// The list is stored on the response only after all records are read, so a failure in
			// any record leaves no GPS data set rather than a partial list.
			List<GpsSyncDto> items = new LinkedList<>();
			for (int i = 0; i < numGPSRecords; ++i) {
				GpsSyncDto dto = readOneDto(tokenizer);
				items.add(dto);
			}
			response.setGpsData(items);
		} catch (IOException e) {
			CommunicationExceptionUtil.throwServerCommunicationException(e,
					ServerCommunicationErrorCodes.READ_WORKOUT_DATA_ERROR);
		}
	}

	/**
	 * Reads exactly eleven tokens in fixed order: timestamp, status byte, latitude, longitude,
	 * altitude, accuracy, calories, interval order number, speed, distance and phone timestamp;
	 * calories, speed and distance go on the DTO, and the rest go on its GpsReading.
	 */
	private GpsSyncDto readOneDto(StreamTabTokenizer tokenizer) throws IOException {
		GpsSyncDto result = new GpsSyncDto();
		GpsReading reading = GpsReading.empty();
		result.setGpsReading(reading);
		// Server timestamps are in units of 10 ms
		long timestamp = tokenizer.readLong() * 10;
		reading.setTimestamp(timestamp);
		// Byte.parseByte rejects values outside -128..127 with NumberFormatException, which is not
		// an IOException and so is not caught by the catch blocks here or in read.
		reading.setStatusCode(Byte.parseByte(tokenizer.nextStringToken()));
		reading.setLatitude(tokenizer.readDouble());
		reading.setLongitude(tokenizer.readDouble());
		reading.setAltitude(tokenizer.readFloat());
		reading.setAccuracy(tokenizer.readFloat());
		result.setCalories(tokenizer.readInt());
		int intervalOrderNumber = tokenizer.readInt();
		reading.setIntervalOrderNumber((intervalOrderNumber));
		result.setSpeed(tokenizer.readInt());
		result.setDistance(tokenizer.readInt());
		// The phone timestamp uses the same 10 ms units as the server timestamp: a token of 12345
		// becomes 123450.
		long phoneTimestamp = tokenizer.readLong() * 10;
		reading.setPhoneTimestamp(phoneTimestamp);
		return result;
	}

	private void readErrorCode(StreamTabTokenizer tokenizer) throws IOException {
		String errorCodeString = tokenizer.nextStringToken();
		Integer errCode = Integer.parseInt(errorCodeString);
		// Any nonzero code fails, negatives included, unlike the activation parsers, which reject
		// only positive codes; the failure carries code 2 and the raw token.
		if (errCode.intValue() != 0) {
			throwIOException(new ServerRestoreResponseException("Error response from server", 2, errorCodeString));
		}
	}

	private void readValidateVersion(StreamTabTokenizer tokenizer) throws IOException {
		Integer version = Integer.valueOf(tokenizer.nextStringToken());
		// Comparing the Integer with an int unboxes it, so this is a numeric comparison; any
		// version other than 1 fails with code 1.
		if (version != kRestoreWorkoutResponseVersion) {
			throwIOException(new ServerRestoreResponseException("Bad response version", 1, String.valueOf(version)));
		}
	}

}
