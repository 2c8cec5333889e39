/*
 * Reports whether the device's active network is connected or connecting, and reports false when
 * no connectivity service or no active network exists.
 */
package com.lorvidex.micoach.client.service.net.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class NetworkStatusService {

    /**
     * @param context
     *            any context, used to reach the connectivity service.
     * @return true when the active network is connected or connecting.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The system service may be missing, so a null manager is treated like having no network.
        NetworkInfo netInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as online, so a request made right away can
        // still fail.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
