/*
 * Guice module for the networking layer: it binds Gson, RestTemplate and the version String to
 * their providers, picks the conversion and device-pairing implementations, and sets the history
 * workout limit.
 */
package com.lorvidex.micoach.client.inject;

import com.lorvidex.micoach.client.service.configuration.DeviceIdProvider;
import com.lorvidex.micoach.client.service.configuration.NetConfig;
import com.lorvidex.micoach.client.service.net.communication.converter.ApplicationConversionServiceFactoryBean;
import com.lorvidex.micoach.client.service.net.communication.converter.ConversionServiceFactoryBean;
import com.lorvidex.micoach.client.service.net.devicepairing.DefaultDevicePairingService;
import com.lorvidex.micoach.client.service.net.devicepairing.DevicePairingService;
import com.lorvidex.micoach.client.service.net.rest.RestTemplateProvider;
import com.google.gson.Gson;
import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

import org.springframework.web.client.RestTemplate;

public class NetworkModule extends AbstractModule {

    public NetworkModule() {
        super();
    }

    @Override
    protected void configure() {
        bind(String.class).annotatedWith(Names.named(VersionProvider.LIBRARY_VERSION)).toProvider(VersionProvider.class);
        bind(ConversionServiceFactoryBean.class).to(ApplicationConversionServiceFactoryBean.class);

        bind(Gson.class).toProvider(GsonFactory.class);

        bind(DevicePairingService.class).to(DefaultDevicePairingService.class);
        bind(RestTemplate.class).toProvider(RestTemplateProvider.class);

		// The name string must match the @Named value at the injection point character for
		// character; the constant 30 is injected as an int.
		bindConstant()
				.annotatedWith(
						Names.named("com.lorvidex.micoach.client.service.net.communication.task.SyncUserDataTask.MAX_HISTORY_WORKOUTS"))
				.to(30);
        bind(DeviceIdProvider.class).to(NetConfigDeviceIdProvider.class);

        // Asks Guice to fill NetConfig's static @Inject members when the injector is built, before
        // any instance of it exists.
        requestStaticInjection(NetConfig.class);
    }

}
