/*
 * Device pairing contract: fetch a user code for a serial number, then poll for login with it
 * until stopped.
 */
package com.lorvidex.micoach.client.service.net.devicepairing;

import com.lorvidex.micoach.client.service.net.communication.task.dto.devicepairing.GetDeviceCodeResponse;

public interface DevicePairingService
{
    void startUserCodeRequest( String serialNumber, DevicePairingServiceListener listener );

    void startPollingForToken( GetDeviceCodeResponse deviceCodeResponse, DevicePairingServiceListener listener );

    void stopPolling();

    boolean isPolling();
}
