/*
 * Drives the pairing service by hand and logs each callback: testStart requests a user code, whose
 * arrival starts token polling with the same listener, and testStop ends polling if it runs.
 */
package com.lorvidex.micoach.client.service.net.devicepairing;

import com.lorvidex.micoach.client.service.net.communication.task.auth.AuthenticationProvider;
import com.lorvidex.micoach.client.service.net.communication.task.dto.devicepairing.GetDeviceCodeResponse;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DevicePairingTester implements DevicePairingServiceListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger( DevicePairingTester.class );
    
    @Inject
    private DevicePairingService devicePairingService;
    
    @Inject
    private AuthenticationProvider authenticationProvider;
    
    public void testStart()
    {
        // The serial number is fixed in code.
        devicePairingService.startUserCodeRequest( "abc123", this );
    }
    
    public void testStop()
    {
        // stopPolling is called only while a poll runs, so an idle call logs nothing.
        if ( devicePairingService.isPolling() )
        {
            LOGGER.debug( "Stop polling." );
            devicePairingService.stopPolling();
        }
    }

    @Override
    public void onUserCodeDownloaded( GetDeviceCodeResponse result )
    {
        LOGGER.debug( "User code successfully downloaded. {}", result.getUserCode() );
        LOGGER.debug( "URL to check by the user: {}", result.getVerificationUrl() );
        
        // Passing this listener again keeps every later callback of the run in this class.
        devicePairingService.startPollingForToken( result, this );
    }

    @Override
    public void onUserCodeRequestError( Throwable t )
    {
        LOGGER.debug( "Error while fetching user code.", t );
    }

    @Override
    public void onLoginError( Throwable t )
    {
        LOGGER.debug( "Error while login.", t );        
    }

    @Override
    public void onPollingTimeout()
    {
        LOGGER.debug( "Login polling request timed out." );
    }

    @Override
    public void onLoginSuccess()
    {
        LOGGER.debug( "Successfully logged in. Token saved." );
    }
    
    @Override
    public void onPendingVerification()
    {
        // A pending answer is logged as a login error with no throwable; the service still
        // schedules the next attempt after this returns.
        onLoginError( null );
    }
}
