/*
 * Spring HttpMessageConverter that also accepts a parent converter of its type and a callback
 * reporting chunk size, count and current number.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import org.springframework.http.converter.HttpMessageConverter;

public interface MiCoachMessageConverter<T> extends HttpMessageConverter<T> {
	public void setParentConverter(MiCoachMessageConverter<T> messageConverter);

	public void onRead(long chunkSize, long chunkCount, long chunkNumber);
}
