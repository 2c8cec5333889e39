/*
 * Contract for adding application-specific HTTP message converters to a caller-supplied converter
 * list.
 */
package com.lorvidex.micoach.client.service.net.communication.converter;

import java.util.List;

import org.springframework.http.converter.HttpMessageConverter;

public interface ConversionServiceFactoryBean
{
    
    void addMessageConverters(List<HttpMessageConverter<?>> messageConverters);
    
}
