/*
 * Supplies one lazily built Spring RestTemplate and returns that same instance on every later
 * call. The HTTP request factory behind it depends on the device's Android API level. Both
 * timeouts default to 60000 ms unless Guice binds optional int values named "connectionTimeout" or
 * "readTimeout", which replace the field defaults during injection, before get() first runs.
 */
package com.lorvidex.micoach.client.service.net.rest;

import android.os.Build;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public class RestTemplateProvider implements Provider<RestTemplate>
{
    private static final int GINGERBREAD_API_LEVEL = 10;

    private static final String READ_TIMEOUT_NAME = "readTimeout";
    private static final String CONNECTION_TIMEOUT_NAME = "connectionTimeout";

    private static final int DEFAULT_READ_TIMEOUT = 60000;
    private static final int DEFAULT_CONNECTION_TIMEOUT = 60000;

    @Inject(optional = true)
    @Named("connectionTimeout")
    private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;

    @Inject(optional = true)
    @Named("readTimeout")
    private int readTimeout = DEFAULT_READ_TIMEOUT;

    private RestTemplate restTemplate;

    private ClientHttpRequestFactory requestFactory;

    @Override
    public synchronized RestTemplate get()
    {
        if (restTemplate == null)
        {
            restTemplate = createTemplate();
        }

        return restTemplate;
    }

    private RestTemplate createTemplate()
    {

        // API level 10 and above use the HttpURLConnection-based factory; older levels use the
        // Apache HttpComponents-based one, with the same two timeouts.
        if (Build.VERSION.SDK_INT >= GINGERBREAD_API_LEVEL)
        {
            SimpleClientHttpRequestFactory simpleFactory = new SimpleClientHttpRequestFactory();
            simpleFactory.setConnectTimeout(connectionTimeout);
            simpleFactory.setReadTimeout(readTimeout);
            requestFactory = simpleFactory;
        }
        else
        {
            HttpComponentsClientHttpRequestFactory httpFactory = new HttpComponentsClientHttpRequestFactory();
            httpFactory.setConnectTimeout(connectionTimeout);
            httpFactory.setReadTimeout(readTimeout);
            requestFactory = httpFactory;
        }

        return new RestTemplate(requestFactory);
    }
}
