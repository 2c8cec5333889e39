/*
 * Writes a multi-value map as one form-encoded request body, for Spring's RestTemplate. The write
 * method emits name=value pairs joined by '&'. Each value is URL-encoded text, unless
 * hasPartConverter finds a registered converter for its class. In that case writePart lets that
 * converter write the value's bytes straight into the same body stream. Reading is never offered.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.util.MultiValueMap;

/**
 * Write-only form converter for the legacy handset interface. It always writes one
 * application/x-www-form-urlencoded body, never a multipart one: values are URL-encoded as text
 * (null as empty), except a value that a part converter can write (a workout data chunk), which
 * that converter writes as it stands. Such raw values are not valid form encoding, which is why the senders strip
 * "&amp;" from them.
 */
public class FormInvalidHttpMessageConverter implements HttpMessageConverter<MultiValueMap<String, ?>> {

    /**
     * Used both to URL-encode and to turn the encoded text into bytes; it defaults to UTF-8.
     */
    private Charset charset = Charset.forName("UTF-8");

    /**
     * Searched in the order the converters were added, and the first one that can write a class
     * wins.
     */
    private final List<HttpMessageConverter<?>> partConverters = new ArrayList<HttpMessageConverter<?>>();

    /**
     * Sets the charset of the names and string values.
     *
     * @param charset the charset
     */
    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    /**
     * Adds a converter for values that are not strings.
     *
     * @param partConverter the converter
     */
    public void addPartConverter(HttpMessageConverter<?> partConverter) {
        partConverters.add(partConverter);
    }

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        // Returning false keeps RestTemplate from choosing this converter for answers, so read is
        // never reached through it.
        return false;
    }

    @Override
    public boolean canWrite(Class<?> clazz, MediaType mediaType) {
        // A null media type is accepted, and a concrete type such as multipart/form-data is not
        // included by the form type, so it is rejected.
        return MultiValueMap.class.isAssignableFrom(clazz)
                && (mediaType == null || MediaType.APPLICATION_FORM_URLENCODED.includes(mediaType));
    }

    @Override
    public List<MediaType> getSupportedMediaTypes() {
        return Arrays.asList(MediaType.APPLICATION_FORM_URLENCODED);
    }

    @Override
    public MultiValueMap<String, ?> read(Class<? extends MultiValueMap<String, ?>> clazz, HttpInputMessage inputMessage)
            throws IOException, HttpMessageNotReadableException {
        throw new IllegalStateException("This converter is only for writing data");
    }

    @Override
    public void write(MultiValueMap<String, ?> form, MediaType contentType, HttpOutputMessage outputMessage)
            throws IOException, HttpMessageNotWritableException {
        // The caller's content type wins; otherwise the form type is set before the body is
        // opened.
        outputMessage.getHeaders().setContentType(
                contentType != null ? contentType : MediaType.APPLICATION_FORM_URLENCODED);
        final OutputStream body = outputMessage.getBody();
        // '&' goes only between pairs. For example, a:[1,2] and b:[x] give "a=1&a=2&b=x", with the
        // name repeated once per value.
        boolean first = true;
        for (Map.Entry<String, ? extends List<?>> entry : form.entrySet()) {
            for (Object value : entry.getValue()) {
                if (!first) {
                    body.write('&');
                }
                first = false;
                body.write((URLEncoder.encode(entry.getKey(), charset.name()) + "=").getBytes(charset));
                // Strings are always text-encoded, even if a part converter could write String.
                if (value == null || !hasPartConverter(value)) {
                    // A null value gives "name="; URLEncoder turns a space into '+' and a literal
                    // '&' into "%26".
                    body.write(URLEncoder.encode(value == null ? "" : value.toString(), charset.name()).getBytes(charset));
                } else {
                    // The part converter's bytes follow the '=' as written, with no encoding.
                    writePart(value, body);
                }
            }
        }
        // Flushes but does not close: the stream belongs to the output message.
        body.flush();
    }

    private boolean hasPartConverter(Object value) {
        for (HttpMessageConverter<?> converter : partConverters) {
            // An empty converter list, or a String value, always gives false.
            if (!(value instanceof String) && converter.canWrite(value.getClass(), null)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void writePart(Object value, final OutputStream body) throws IOException {
        for (HttpMessageConverter<?> converter : partConverters) {
            if (converter.canWrite(value.getClass(), null)) {
                // A fresh header set is thrown away afterwards, so any content type the part
                // converter sets never reaches the request.
                final HttpHeaders headers = new HttpHeaders();
                ((HttpMessageConverter<Object>) converter).write(value, null, new HttpOutputMessage() {
                    @Override
                    public HttpHeaders getHeaders() {
                        return headers;
                    }

                    @Override
                    public OutputStream getBody() {
                        return body;
                    }
                });
                return;
            }
        }
        // The write method calls this only after hasPartConverter has found a match for a
        // non-string value.
        throw new HttpMessageNotWritableException("No part converter for " + value.getClass());
    }
}
