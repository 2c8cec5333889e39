/*
 * Turns the reply to a public-workout-page request into a PublicWorkoutPage that carries the page
 * URL. read tries the Location header first and parses the body only when the header is absent,
 * because the ternary short-circuits; it returns null when neither source has a URL. Both helpers
 * write into the single entity field rather than into a new object.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.task.dto.PublicWorkoutPage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URI;

import org.apache.commons.io.IOUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;

/**
 * Reads the public workout page URL from the Location header, or from the JSON body if the header is absent.
 */
public class PublicWorkoutPageConverter extends AbstractMiCoachHttpMessageConverter<PublicWorkoutPage> {

    private final String KEY_HEADER_URL = "Location";
    private final String KEY_BODY_URL = "publicPageUrl";
    /**
     * There is one instance per converter, and every successful read fills and returns this same
     * object, so a later read overwrites the URL seen by an earlier caller.
     */
    private PublicWorkoutPage entity = new PublicWorkoutPage();

    @Override
    public boolean canRead(Class<?> aClass, MediaType mediaType) {
        return PublicWorkoutPage.class.equals(aClass);
    }

    @Override
    public PublicWorkoutPage read(Class<? extends PublicWorkoutPage> clazz, HttpInputMessage inputMessage)
            throws IOException, HttpMessageNotReadableException {
        // Example: a reply with Location set returns at once without touching the body stream; one
        // without Location but with a publicPageUrl key in its JSON returns the entity filled from
        // the body.
        return getUrlFromHeaders(inputMessage.getHeaders()) ? entity
                : getUrlFromBody(inputMessage.getBody()) ? entity : null;

    }

    private boolean getUrlFromHeaders(HttpHeaders headers) {
        boolean isSuccess = false;
        URI uri = headers.getLocation();
        if (uri != null) {
            entity.setPublicPageUrl(uri.toString());
            isSuccess = true;
        }
        return isSuccess;
    }

    private boolean getUrlFromBody(InputStream inputStream) throws IOException {
        boolean isSuccess = false;
        String body = readBody(inputStream);
        JsonParser jsonParser = new JsonParser();
        // The whole body must parse to a JSON object; any other top-level value fails the cast
        // with ClassCastException.
        JsonObject jo = (JsonObject) jsonParser.parse(body);
        if (jo.has(KEY_BODY_URL)) {
            JsonElement element = jo.get(KEY_BODY_URL);
            String value = element.getAsString();
            if (value != null) {
                entity.setPublicPageUrl(element.getAsString());
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    private String readBody(InputStream inputStream) throws IOException {
        StringWriter writer = new StringWriter();
        // Reads the entire stream as UTF-8 before any parsing.
        IOUtils.copy(inputStream, writer, "UTF-8");
        return writer.toString();
    }

}
