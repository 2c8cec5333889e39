/*
 * Reads a tab-tokenized response to registering an activation code: a version token that must be
 * 1, an error code, then the activation code, which is stored on a new
 * RegisterActivationCodeResponse. Unlike the get-activation parser, every positive error code maps
 * to a plain ServerCommunicationException, with no typed subclasses and no code treated as
 * success.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerActivateResponseException;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterActivationCodeResponse;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;

public class RegisterActivationCodeResponseConverter extends AbstractMiCoachHttpMessageConverter<RegisterActivationCodeResponse> {

	/** The response version. */
	private static final int RESPONSE_VERSION = 1;

	@Override
	public boolean canRead(Class<?> clazz, MediaType mediaType) {
		return RegisterActivationCodeResponse.class.equals(clazz);
	}

	@Override
	public RegisterActivationCodeResponse read(Class<? extends RegisterActivationCodeResponse> clazz,
			HttpInputMessage inputMessage) throws IOException, HttpMessageNotReadableException {
		RegisterActivationCodeResponse response = new RegisterActivationCodeResponse();
		StreamTabTokenizer tokenizer = createTabTokenizer(inputMessage);
		// Read and validate response version.
		readValidateVersion(tokenizer.nextStringToken());
		// Must run after the version check and before the code is read, because the tokens arrive
		// in that fixed order.
		readValidateErrorCode(tokenizer);
		String token = tokenizer.nextStringToken();
		response.setActivationCode(token);
		return response;
	}

	private void readValidateErrorCode(StreamTabTokenizer tokenizer) throws IOException {
		Integer errorCode = Integer.valueOf(tokenizer.nextStringToken());
		// Zero or negative codes pass; for example, 110 is thrown as a generic
		// ServerCommunicationException with 110 pushed onto its code stack.
		if (errorCode > 0) {
			// Server has error code
			ServerCommunicationException exception;
			exception = new ServerCommunicationException();
			exception.putErrorCodeInToStack(errorCode);
			throw exception;
		}

	}

	private void readValidateVersion(String token) throws IOException {
		int version = Integer.parseInt(token);
		// A wrong version surfaces as an IOException wrapping a ServerActivateResponseException
		// with code 1 and the raw token; a non-numeric token fails earlier with
		// NumberFormatException.
		if (version != RESPONSE_VERSION) {
			IOException ioException = new IOException();
			ServerActivateResponseException serverActivateResponseException = new ServerActivateResponseException(
					"Bad response version", 1, token);
			ioException.initCause(serverActivateResponseException);
			throw ioException;
		}
	}

}
