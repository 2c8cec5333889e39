package com.lorvidex.micoach.client.ui.Go.preworkout;

/**
 * Interface for object which can listen to changes in location providers states
 * 
 */

public interface LocationProviderStateChangeListener
{
    /**
     * Method called when GPS is enabled or disabled
     * @param state determines whether gps is enabled or not
     */
    public void onGpsEnabled( boolean state );
}
