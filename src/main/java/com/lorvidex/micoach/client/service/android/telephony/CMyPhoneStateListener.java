package com.lorvidex.micoach.client.service.android.telephony;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lorvidex.micoach.client.service.media.AudioManager;
import com.google.inject.Inject;

import de.akquinet.android.androlog.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens for call state changes and tells the audio manager
 * whether the phone is in a call or ringing.
 */
public class CMyPhoneStateListener extends PhoneStateListener
{
     
    /** The logger. */
    private Logger logger = LoggerFactory.getLogger(getClass());
    
    /** The context. */
    private Context context;
    
     
    /** The audio manager. */
    private AudioManager audioManager;

    /** Phone in use states. */
    public static final int[] PHONE_IN_USE_STATES = {
        TelephonyManager.CALL_STATE_OFFHOOK,
        TelephonyManager.CALL_STATE_RINGING
    };


    
    /**
     * Instantiates a new c my phone state listener.
     * 
     * @param context the context
     */
    @Inject
    public CMyPhoneStateListener(Context context)
    {
        super();
        this.context = context;
        // The androlog Log is initialised with this context on construction.
        Log.init(context);
        logger.debug("Created phone state listener.");
    }
       
    /**
     * Init.
     */
    public void init()
    {
        logger.debug("Starting phone state listener.");
        doListen(PhoneStateListener.LISTEN_CALL_STATE);        
    }
    

    /**
     * Do listen.
     * 
     * @param state the state
     */
    private void doListen(int state)
    {
        TelephonyManager tm = (TelephonyManager) context
        .getSystemService(Context.TELEPHONY_SERVICE);
        // Listening is attached to the same listener instance, so destroy() with LISTEN_NONE stops
        // the events started by init().
        tm.listen(this, state);        
    }
    
    /**
     * Destroy.
     */
    public void destroy()
    {
        logger.debug("Destroying phone state listener.");
        doListen(PhoneStateListener.LISTEN_NONE);        
    }
    
    
    /* (non-Javadoc)
     * @see android.telephony.PhoneStateListener#onCallStateChanged(int, java.lang.String)
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        logger.debug("Phone state changed to {}. Processing...", state);
        boolean inPhoneCallOrRinging = isPhoneInUse(state);
        try
        {
            // State changes arriving before setAudioManager is called are dropped, not queued.
            if(audioManager != null)
            {
                logger.debug("Setting phone state to call or ringing: {}.", inPhoneCallOrRinging);
                // Offhook and ringing both count as in use; idle or any other state reports false.
                audioManager.setInPhoneCallOrRinging(inPhoneCallOrRinging);
            }
        }
        catch (Exception e)
        {
            logger.warn("Error processing phone state change.", e);
        }
        
    }

    /**
     * Checks if is phone in use.
     * 
     * @param state the state
     * 
     * @return true, if is phone in use
     */
    private boolean isPhoneInUse(int state)
    {
        for (int inUseState : PHONE_IN_USE_STATES)
        {
            if (inUseState == state)
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Setter.
     * 
     * @param audioManager the audio manager
     */
    public void setAudioManager(AudioManager audioManager)
    {
        this.audioManager = audioManager;
    }    

}
