package com.lorvidex.micoach.client.ui.Go.preworkout;

import android.location.GpsStatus;

/**
 * Location provider listener that we are using for checking the gps state.
 * 
 */

public class PreworkoutScreenLocationProviderStateChangeListener implements GpsStatus.Listener 
{
    /**
     * Stored but never called, since onGpsStatusChanged has no body.
     */
    private LocationProviderStateChangeListener listener;
    
    public PreworkoutScreenLocationProviderStateChangeListener(LocationProviderStateChangeListener listener) 
    {
          this.listener = listener;
    }
    
    @Override
    //We do nothing on gps status change
    public void onGpsStatusChanged(int status) 
    {
    }
}
