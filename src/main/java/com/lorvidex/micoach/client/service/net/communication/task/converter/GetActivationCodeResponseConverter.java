/*
 * Parses a tab-tokenized activation response into a GetActivationCodeResponse. The tokens come in
 * order: a version that must be 3, an error code, the activation code, then a count followed by
 * that many narration records of id, name, update time and language code. read drives this
 * sequence, so each helper must consume exactly its own tokens before the next one starts. A
 * positive error code becomes a typed ServerCommunicationException, except that the already-linked
 * case is caught in read and answered with a response. Bad narration records are logged and
 * dropped rather than failing the whole response.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.common.StringTranslations;
import com.lorvidex.micoach.client.service.net.communication.exception.ActivationAuthenticationException;
import com.lorvidex.micoach.client.service.net.communication.exception.AlreadyLinkedException;
import com.lorvidex.micoach.client.service.net.communication.exception.PasswordExpiredException;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerActivateResponseException;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.exception.TooManyAttemptsException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.GetActivationCodeResponse;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;

public class GetActivationCodeResponseConverter extends AbstractMiCoachHttpMessageConverter<GetActivationCodeResponse> {

	private static final int ALREADY_LINKED_ERROR = 111;
	private static final int AUTHENTICATION_ERROR = 110;
	private static final int TOO_MANY_ATTEMPTS_ERROR = 1004;
	private static final int PASSWORD_EXPIRED = 2034;
	private static final int ACTIVATE_RESPONSE_VERSION = 3;

	/**
	 * Created with getClass(), so log output is attributed to the runtime class, including any
	 * subclass.
	 */
	private Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public boolean canRead(Class<?> clazz, MediaType mediaType) {
		return GetActivationCodeResponse.class.equals(clazz);
	}

	@Override
	public GetActivationCodeResponse read(Class<? extends GetActivationCodeResponse> clazz,
			HttpInputMessage inputMessage) throws IOException, HttpMessageNotReadableException {
		GetActivationCodeResponse response = new GetActivationCodeResponse();
		try {
			StreamTabTokenizer tokenizer = createTabTokenizer(inputMessage);
			// Read and validate response version.
			readValidateVersion(tokenizer.nextStringToken());
			// Error code
			readValidateErrorCode(tokenizer);
			String activationCode = tokenizer.nextStringToken();
			response.setActivationCode(activationCode);
			// Read and validate number of Narration descriptions
			List<NarrationDescription> narrationDescriptionList = readNarrationList(tokenizer);
			response.setNarrationDescriptions(narrationDescriptionList);
		} catch (AlreadyLinkedException e) {
			// Work as normal
			logger.debug("Account already linked. Assuming successful login.");

		}
		// When the server reported code 111, control reaches here without the activation code or
		// narration list ever being set on the response.
		return response;
	}

	private void readValidateErrorCode(StreamTabTokenizer tokenizer) throws IOException {
		// A token that isn't an integer throws NumberFormatException here; zero or a negative code
		// means no error, and the method returns without throwing.
		Integer errorCode = Integer.valueOf(tokenizer.nextStringToken());
		if (errorCode.intValue() > 0) {
			// Server has error code
			ServerCommunicationException exception;
			// Example: code 1004 selects TooManyAttemptsException, while an unlisted code such as
			// 500 falls to a plain ServerCommunicationException; either way the numeric code is
			// pushed onto the exception before it is thrown.
			switch (errorCode) {
			case AUTHENTICATION_ERROR:
				exception = new ActivationAuthenticationException();
				break;
			case ALREADY_LINKED_ERROR:
				exception = new AlreadyLinkedException();
				break;
			case PASSWORD_EXPIRED:
				exception = new PasswordExpiredException();
				break;
			case TOO_MANY_ATTEMPTS_ERROR:
				exception = new TooManyAttemptsException();
				break;
			default:
				exception = new ServerCommunicationException();
				break;
			}

			exception.putErrorCodeInToStack(errorCode.intValue());
			throw exception;
		}
	}

	private void readValidateVersion(String token) throws IOException {
		// A wrong version is thrown as a bare IOException whose cause carries the message, code 1
		// and the raw token, so callers must look at getCause for the detail; a non-numeric token
		// throws NumberFormatException instead.
		int version = Integer.parseInt(token);
		if (version != ACTIVATE_RESPONSE_VERSION) {
			IOException ioException = new IOException();
			ServerActivateResponseException serverActivateResponseException = new ServerActivateResponseException(
					"Bad response version", 1, token);
			ioException.initCause(serverActivateResponseException);
			throw ioException;
		}
	}

	private List<NarrationDescription> readNarrationList(StreamTabTokenizer tokenizer) throws NumberFormatException,
			IOException {
		int narrationDescriptionCount = Integer.valueOf(tokenizer.nextStringToken());
		// Zero is allowed and yields an empty list; only a negative count is rejected for the
		// whole response.
		if (narrationDescriptionCount < 0) {
			throwIOException(new IllegalStateException("Bad number of narration descriptions:"
					+ narrationDescriptionCount));
		}
		List<NarrationDescription> result = new ArrayList<>();
		for (int i = 0; i < narrationDescriptionCount; ++i) {
			// A failure of any Exception type in one record is logged and skipped, and the loop
			// still runs the full count, so the result can hold fewer entries than the server
			// announced.
			try {
				result.add(readOneNarrationDescription(tokenizer));
			} catch (Exception e) {
				// just logging
				logger.warn("Unable to add narration", e);
			}
		}
		return result;
	}

	private NarrationDescription readOneNarrationDescription(StreamTabTokenizer tokenizer) throws IOException {
		NarrationDescription narrationDescription;

		narrationDescription = new NarrationDescription();
		// Narration id
		int id = Integer.parseInt(tokenizer.nextStringToken());
		narrationDescription.setNarrationId(id);
		// Narration name
		narrationDescription.setName(tokenizer.nextStringToken());

		// Read last narration update date.
		long datetime = Long.parseLong(tokenizer.nextStringToken());
		// For a negative update time, the following language-code token is consumed before
		// raising, so all four tokens of the record are read and the next iteration starts at the
		// next record's id.
		if (datetime < 0) {
			// Bad Narr Update time. Skipping.
			tokenizer.nextStringToken();
			throwIOException(new ServerActivateResponseException("Bad Narr update date", 4, String.valueOf(datetime)));
		} else {
			// Normal time.
			narrationDescription.setUpdateTime(new Date(datetime));
		}
		// Read language code
		String languageCode = tokenizer.nextStringToken();
		// The language token has already been consumed here, so rejecting it also leaves the
		// tokenizer at the start of the next record.
		if (!StringTranslations.isValidLanguageCode(languageCode)) {
			throwIOException(new ServerActivateResponseException("Bad Narr language code: " + languageCode, 5,
					languageCode));
		}
		narrationDescription.setLanguageCode(languageCode);
		return narrationDescription;
	}
}
