/*
 * Callbacks through which the pairing service reports the user code, pending verification, timeout
 * and the final login success or error.
 */
package com.lorvidex.micoach.client.service.net.devicepairing;

import com.lorvidex.micoach.client.service.net.communication.task.dto.devicepairing.GetDeviceCodeResponse;

public interface DevicePairingServiceListener
{
    void onUserCodeDownloaded( GetDeviceCodeResponse result );

    void onUserCodeRequestError( Throwable t );

    void onLoginError( Throwable t );

    void onPendingVerification();

    void onPollingTimeout();

    void onLoginSuccess();
}
