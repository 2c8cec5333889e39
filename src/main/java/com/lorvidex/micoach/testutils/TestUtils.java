/*
 * Lets a test turn off process killing through a service Intent: setIntentKillProcessFlag adds the
 * disable_kill_process extra, and disableKillProcessOnDemand reads it and sets the static
 * Client.DISABLE_KILL_PRROCESS.
 */
package com.lorvidex.micoach.testutils;

import android.content.Intent;

import com.lorvidex.micoach.client.Client;

import de.akquinet.android.androlog.Log;

public class TestUtils {
    private static final String DISABLE_KILL_PROCESS = "disable_kill_process";

    private TestUtils() {

    }

    /**
     * Disables killing of the client process when the intent carries a true disable_kill_process extra.
     */
    public static void disableKillProcessOnDemand(Intent serviceIntent) {
        if (serviceIntent != null) {
            boolean disableKillProcessOnDemand = serviceIntent.getBooleanExtra(DISABLE_KILL_PROCESS, false);

            // The static flag is only ever switched to true here, so once set it stays set for the
            // process.
            if (Client.DISABLE_KILL_PRROCESS == false && disableKillProcessOnDemand) {
                Client.DISABLE_KILL_PRROCESS = disableKillProcessOnDemand;
            }

            Log.d(TestUtils.class.getName(), "KillProcess disabled:" + disableKillProcessOnDemand);
        }

    }

    /**
     * The Intent must not be null.
     */
    public static void setIntentKillProcessFlag(Intent serviceIntent) {
        serviceIntent.putExtra(TestUtils.DISABLE_KILL_PROCESS, true);
    }

}
