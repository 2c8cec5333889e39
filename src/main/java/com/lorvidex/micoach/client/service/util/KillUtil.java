/*
 * Restarts the app by scheduling its splash screen and then killing its own process; nothing
 * happens when Client.DISABLE_KILL_PRROCESS is true.
 */
package com.lorvidex.micoach.client.service.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.ui.startup.SplashActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KillUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(KillUtil.class);

    private KillUtil() {
    }

    public static void restartSelfFromOurApplication(final Context context) {

        if (!Client.DISABLE_KILL_PRROCESS) {
            LOGGER.warn("Killing application, restarting.");
            final AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, SplashActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            final PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
            // The alarm must be set before the kill because nothing in this process runs
            // afterwards. AlarmManager fires the PendingIntent about 2000 ms later and launches a
            // fresh task with SplashActivity.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, pi);

            final int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);

        }
    }

}
