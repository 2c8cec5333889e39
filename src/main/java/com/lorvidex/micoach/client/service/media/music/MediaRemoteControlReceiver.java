package com.lorvidex.micoach.client.service.media.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives media button broadcasts from the system; currently ignores them.
 */
public class MediaRemoteControlReceiver extends BroadcastReceiver
{
    /**
     * Media button events are received and then ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {

    }
}
