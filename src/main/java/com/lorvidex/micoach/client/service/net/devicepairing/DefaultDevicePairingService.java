/*
 * Runs device pairing in stages. First a device-code request reports back to the listener. Then
 * login attempts with that code repeat until the user confirms or the time runs out. Then
 * activation-code registration, a V2 token fetch and an activation-code update follow, ending in
 * onLoginSuccess. Each stage is started from the success handler of the stage before it. The
 * polling fields are shared by caller, handler and timer threads, and the methods that change them
 * are synchronized on the instance. A second startPollingForToken needs stopPolling first.
 */
package com.lorvidex.micoach.client.service.net.devicepairing;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.task.GetV2TokenTask;
import com.lorvidex.micoach.client.service.net.communication.task.RegisterActivationCodeTask;
import com.lorvidex.micoach.client.service.net.communication.task.UpdateActivationCodeTask;
import com.lorvidex.micoach.client.service.net.communication.task.devicepairing.GetDeviceCodeTask;
import com.lorvidex.micoach.client.service.net.communication.task.devicepairing.LoginWithDeviceCodeTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterActivationCodeResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.devicepairing.GetDeviceCodeResponse;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultDevicePairingService implements DevicePairingService
{
    /**
     * Converts the polling interval, held in seconds, into the milliseconds Timer.schedule
     * expects.
     */
    private static final int MILLIS = 1000;

    /**
     * Value of the API messages on a login failure's cause that marks the user's verification as
     * still outstanding.
     */
    private static final String PENDING = "PENDING";

    private static final Logger LOGGER = LoggerFactory.getLogger( DefaultDevicePairingService.class );

    /**
     * True from startPollingForToken until stopPolling; nextTry and the timer callback both check
     * it, so no retry starts after polling ends.
     */
    private boolean polling;

    private int pollingInterval;

    /**
     * Remaining polling budget in the same unit as the interval; each pending answer subtracts one
     * interval from it.
     */
    private int pollingTimeout;

    /**
     * Latest login task, kept so stopPolling can cancel it and so a scheduled retry reuses its
     * device code.
     */
    private LoginWithDeviceCodeTask pollingTask;

    @Inject
    private Context context;

    @Inject
    private LocalSettingsService localSettingsService;

    @Override
    public void startUserCodeRequest( String serialNumber, DevicePairingServiceListener listener )
    {
        // Fails before any task starts, because every outcome is reported only through the
        // listener.
        if ( listener == null )
        {
            throw new NullPointerException( "Listener not set." );
        }

        ServerCommStatusHandler statusHandler = createDeviceCodeRequestCommHandler( listener );

        GetDeviceCodeTask task = GetDeviceCodeTask.create( context, statusHandler, serialNumber );
        task.execute();
    }

    private ServerCommStatusHandler createDeviceCodeRequestCommHandler( final DevicePairingServiceListener listener )
    {
        return new SimpleServerCommStatusHandler()
        {
            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess( T result )
            {
                // The cast relies on GetDeviceCodeTask producing a GetDeviceCodeResponse.
                listener.onUserCodeDownloaded( ( GetDeviceCodeResponse ) result );
            }

            @Override
            public void onError( int alertId, Throwable t )
            {
                listener.onUserCodeRequestError( t );
            }
        };
    }

    @Override
    synchronized public void startPollingForToken( GetDeviceCodeResponse deviceCodeResponse,
            final DevicePairingServiceListener listener )
    {
        // One polling run per instance; a second call throws until stopPolling has cleared the
        // flag.
        if ( polling )
        {
            throw new IllegalStateException( "Polling in progress." );
        }

        LOGGER.debug( "Start polling for token." );

        polling = true;
        // Example: interval 5 and expiresIn 600 leave 600 - 5k after k pending answers, so the
        // 120th pending answer brings the budget to 0 and reports the timeout, 120 attempts in
        // all.
        pollingInterval = deviceCodeResponse.getInterval();
        pollingTimeout = deviceCodeResponse.getExpiresIn();
        startLoginTask( listener, deviceCodeResponse.getDeviceCode() );
    }

    private void startLoginTask( final DevicePairingServiceListener listener, String deviceCode )
    {
        ServerCommStatusHandler statusHandler = createLoginForV3CommHandler( listener );

        // Each attempt replaces the stored task, so stopPolling cancels only the most recent one.
        pollingTask = LoginWithDeviceCodeTask.create( context, statusHandler, deviceCode );
        pollingTask.execute();
    }

    synchronized private void nextTry( final DevicePairingServiceListener listener )
    {
        // Handlers of attempts that finish after stopPolling end here, with no retry and no
        // timeout report.
        if ( !polling || pollingTask == null )
        {
            return;
        }

        pollingTimeout -= pollingInterval;

        if ( pollingTimeout > 0 )
        {
            scheduleLoginTask( listener );
        }
        else
        {
            // Polling is stopped before the listener hears of the timeout, so isPolling already
            // returns false inside onPollingTimeout.
            stopPolling();
            listener.onPollingTimeout();
        }
    }

    private void scheduleLoginTask( final DevicePairingServiceListener listener )
    {
        // A new Timer is created for each retry, and its task runs on that timer's thread.
        Timer timer = new Timer();
        timer.schedule( new TimerTask()
        {
            @Override
            public void run()
            {
                // Checked again when the timer fires, so stopPolling during the delay drops the
                // waiting retry.
                if ( DefaultDevicePairingService.this.polling )
                {
                    startLoginTask( listener, pollingTask.getDeviceCode() );
                }
            }
        }, pollingInterval * MILLIS );
    }

    synchronized private void v3LoginSuccess( DevicePairingServiceListener listener )
    {
        LOGGER.debug( "V3 Login success." );

        RegisterActivationCodeTask registerActivationCodeTask = new RegisterActivationCodeTask( context,
                createRegisterForPhpCommHandler( listener ), new Bundle() );
        // A V3 login ends polling: stopPolling resets the fields and cancels the finished login
        // task before registration runs.
        stopPolling();
        registerActivationCodeTask.execute();
    }

    synchronized private void phpRegisterSuccess( DevicePairingServiceListener listener, String activationCode )
    {
        LOGGER.debug( "Php Register success." );

        // The activation code from the registration response is passed on to the V2 token request.
        GetV2TokenTask getV2TokenTask = new GetV2TokenTask( context, createLoginForV2CommHandler( listener ),
                GetV2TokenTask.withActivationCode( activationCode ) );
        getV2TokenTask.execute();
    }

    synchronized private void v2LoginSuccess( DevicePairingServiceListener listener )
    {
        LOGGER.debug( "V2 Login success." );

        UpdateActivationCodeTask updateActivationCodeTask = new UpdateActivationCodeTask( context,
                createUpdateForPhpCommHandler( listener ), new Bundle() );
        // Last network step; its success handler reports login success.
        updateActivationCodeTask.execute();
    }

    synchronized private void phpUpdateSuccess( DevicePairingServiceListener listener )
    {
        LOGGER.debug( "Php Update success." );

        // Reached only after V3 login, registration, V2 token and update have all succeeded.
        listener.onLoginSuccess();
    }

    @Override
    public boolean isPolling()
    {
        return polling;
    }

    @Override
    synchronized public void stopPolling()
    {
        LOGGER.debug( "Stop polling progress." );

        polling = false;

        // Clearing the reference makes nextTry stop at its null check.
        if ( pollingTask != null )
        {
            pollingTask.cancel( true );
            pollingTask = null;
        }

        pollingInterval = 0;
        pollingTimeout = 0;
    }

    private ServerCommStatusHandler createLoginForV3CommHandler( final DevicePairingServiceListener listener )
    {
        return new SimpleServerCommStatusHandler()
        {
            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess( T result )
            {
                v3LoginSuccess( listener );
            }

            @Override
            public void onError( int alertId, Throwable t )
            {
                // A PENDING answer tells the listener and schedules the next try while polling
                // time is left.
                if ( pendingVerification( t ) )
                {
                    LOGGER.debug( "Pending verification. Notify listener." );
                    listener.onPendingVerification();
                    nextTry( listener );
                }
                else
                {
                    LOGGER.debug( "Error while v3 login." );
                    // Any other error ends polling before the listener is told, so no retry
                    // follows.
                    stopPolling();
                    listener.onLoginError( t );
                }
            }

            private boolean pendingVerification( Throwable t )
            {
                // Only the cause is inspected, not t itself; the answer counts as pending when
                // that cause is an OpenApiV3Exception whose API messages equal PENDING.
                Throwable cause = t.getCause();

                return cause != null && cause instanceof OpenApiV3Exception
                        && PENDING.equals( ( ( OpenApiV3Exception ) cause ).getApiMessages() );
            }
        };
    }

    private ServerCommStatusHandler createLoginForV2CommHandler( final DevicePairingServiceListener listener )
    {
        return new SimpleServerCommStatusHandler()
        {
            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess( T result )
            {
                v2LoginSuccess( listener );
            }

            @Override
            public void onError( int alertId, Throwable t )
            {
                LOGGER.debug( "Error while v2 login." );
                // A failed V2 login clears the stored activation code before the error is
                // reported.
                localSettingsService.setActivationCode( null );
                listener.onLoginError( t );
            }
        };
    }

    private ServerCommStatusHandler createRegisterForPhpCommHandler( final DevicePairingServiceListener listener )
    {
        return new SimpleServerCommStatusHandler()
        {
            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess( T result )
            {
                // The cast relies on RegisterActivationCodeTask producing a
                // RegisterActivationCodeResponse.
                phpRegisterSuccess( listener, ( ( RegisterActivationCodeResponse ) result ).getActivationCode() );
            }

            @Override
            public void onError( int alertId, Throwable t )
            {
                LOGGER.debug( "Error while php register activation code." );
                // Unlike the V2 and update failures, a registration failure leaves the stored
                // activation code as it is.
                listener.onLoginError( t );
            }
        };
    }

    private ServerCommStatusHandler createUpdateForPhpCommHandler( final DevicePairingServiceListener listener )
    {
        return new SimpleServerCommStatusHandler()
        {
            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess( T result )
            {
                phpUpdateSuccess( listener );
            }

            @Override
            public void onError( int alertId, Throwable t )
            {
                LOGGER.debug( "Error while php updating activation code." );
                // As with the V2 failure, the stored activation code is cleared before the
                // listener is told.
                localSettingsService.setActivationCode( null );
                listener.onLoginError( t );
            }
        };
    }
}
