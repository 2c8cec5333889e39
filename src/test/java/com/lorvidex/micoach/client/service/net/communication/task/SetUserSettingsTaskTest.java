/*
 * Checks that BobSettingsService preferences survive a trip through SetUserSettingsTask and
 * GetUserSettingsTask, and that activating the boost challenge from the home screen posts an
 * email-notification subscription. Tasks run through runTask, which polls a Done handler until the
 * task reports back and then requires success.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.boost30.BoostBaseFragment;
import com.lorvidex.micoach.persistency.user.BobSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.ui.home.HomeActivity;

/** The device settings kept on the server, and the newsletter subscription of the boost challenge. */
@RunWith(RobolectricTestRunner.class)
public class SetUserSettingsTaskTest {

    @Rule
    public final SignedInUser user = new SignedInUser();

    @Test
    public void settingsGoToServerAndComeBack() throws Exception {
        BobSettingsService settings = AppTestSupport.inject(BobSettingsService.class);
        // One value each of int, float and string, so the round trip covers every type read back
        // below.
        settings.edit().putInt("volume", 7).putFloat("gain", 1.5f).putString("voice", "female").commit();
        Context context = AppTestSupport.inject(Context.class);
        Done set = new Done();
        runTask(new SetUserSettingsTask(context, set), set);
        // The server keeps the settings grouped under key "5", and the string value must arrive
        // there unchanged.
        assertEquals("female", user.account.settings.get("5").get("voice"));

        // Clears the local settings, so the values checked below can only have come back from the
        // server.
        settings.resetDatabase();
        Done get = new Done();
        runTask(new GetUserSettingsTask(context, get), get);
        assertEquals(7, settings.getInt("volume", 0));
        // The float is compared with a tolerance of 0.001.
        assertEquals(1.5f, settings.getFloat("gain", 0), 0.001f);
        assertEquals("female", settings.getString("voice", null));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void boostActivationSubscribesToNewsletter() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                AppTestSupport.inject(IntentFactory.class).createHomeScreen(BoostBaseFragment.TAG)).setup().get();
        // Clicking activate starts the boost, and the subscription request runs in the background.
        home.findViewById(R.id.boost_activate_button).performClick();
        final LocalSettingsService local = AppTestSupport.inject(LocalSettingsService.class);
        // A boost start time above zero signals that activation has finished.
        AppTestSupport.waitUntil(() -> local.getBoostStartTime() > 0);
        // The server stores the subscription bodies as a list under key "1439"; only the first is
        // checked.
        Map<String, Object> body = ((List<Map<String, Object>>) user.account.subscriptions.get("1439")).get(0);
        assertEquals("emailNotifications", body.get("subscriptionType"));
        // The newsletter flag is sent as the string "true", not as a boolean.
        assertEquals("true", ((Map<String, Object>) body.get("settings")).get("newsletters"));
    }

    /**
     * Starts the task and polls for as long as waitUntil allows until the handler hears back. It
     * then fails the test if the task ended in error.
     */
    private static void runTask(AbstractServerCommunicationTask<?> task, Done done) throws Exception {
        task.execute();
        AppTestSupport.waitUntil(() -> done.finished);
        assertTrue(done.ok);
    }

    /** Notes how a task ended. */
    private static class Done extends SimpleServerCommStatusHandler {
        /**
         * volatile, so the polling test thread sees values written by whichever thread calls the
         * handler.
         */
        volatile boolean finished, ok;

        @Override
        public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
            // Success sets both flags.
            ok = finished = true;
        }

        @Override
        public void onError(int alertId, Throwable throwable) {
            // An error sets only finished, so runTask stops waiting and then fails on ok.
            finished = true;
        }
    }
}
