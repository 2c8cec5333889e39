/*
 * Stand-in for the Crittercism crash-reporting agent (com.crittercism.app.Crittercism): the served agent
 * needs the maker's registered app id and reports to its own servers, which can't be had here.
 * It keeps the calls the app makes and writes them to the log.
 */
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

/** Plain stand-in of the crash-reporting service: logs breadcrumbs and handled exceptions. */
public final class Crittercism {

    private static final String TAG = "Crittercism";

    private static boolean optOut;

    private Crittercism() {
    }

    /** Starts the (stand-in) reporting for the given app id. */
    public static void initialize(Context context, String appId) {
        // The context is not used and no crash handler is installed, unlike the real agent, which
        // reports uncaught crashes.
        Log.i(TAG, "initialized for " + appId);
    }

    /** Leaves a breadcrumb in the log. */
    public static void leaveBreadcrumb(String breadcrumb) {
        if (!optOut) {
            Log.i(TAG, breadcrumb);
        }
    }

    /** Logs a handled exception. */
    public static void logHandledException(Throwable t) {
        if (!optOut) {
            Log.w(TAG, "handled exception", t);
        }
    }

    /** Sets whether the user opted out of reporting. */
    public static void setOptOutStatus(boolean optOutStatus) {
        optOut = optOutStatus;
    }
}
