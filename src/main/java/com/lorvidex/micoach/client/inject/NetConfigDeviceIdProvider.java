/*
 * Exposes the static value from NetConfig.getOpenApiV3DeviceId() through the injectable
 * DeviceIdProvider interface, reading it again on every call.
 */
package com.lorvidex.micoach.client.inject;

import com.lorvidex.micoach.client.service.configuration.DeviceIdProvider;
import com.lorvidex.micoach.client.service.configuration.NetConfig;

public class NetConfigDeviceIdProvider implements DeviceIdProvider {

	public NetConfigDeviceIdProvider() {
		super();
	}

	@Override
	public int getDeviceId() {
		return NetConfig.getOpenApiV3DeviceId();
	}

}
