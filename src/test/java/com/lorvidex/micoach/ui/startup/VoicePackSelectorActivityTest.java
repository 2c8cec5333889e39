/*
 * Builds the voice pack selector directly from an intent once the app has been launched against a
 * stub server, taps a list row, and checks that the welcome screen starts and that the chosen
 * narration and language are stored. The first test follows a new user and checks that the
 * new-user extra reaches the welcome screen. The second taps twice in quick succession and checks
 * that only the first tap has any effect.
 */
package com.lorvidex.micoach.ui.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.ui.login.LoginActivity;
import com.lorvidex.micoach.ui.login.WelcomeUserActivity;
import com.lorvidex.stubserver.StubServer;

/** Job 6: the voice pack screen installs the chosen coach voice from the assets. */
@RunWith(RobolectricTestRunner.class)
public class VoicePackSelectorActivityTest {

    private final StubServer server = new StubServer();

    @Rule
    public final TestRule running = AppTestSupport.running(server);

    @Test
    public void chosenVoiceIsInstalled() throws Exception {
        // The launch's intent is ignored; the call only starts the app against the server before
        // the selector is built.
        AppTestSupport.launch(AppTestSupport.launchIntent(server));
        // The narrations come from the app's bundled list (the first sync brings the same).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoicePackSelectorActivity.class)
            .putExtra(LoginActivity.EXTRA_NEW_USER, true);
        Activity selector = Robolectric.buildActivity(VoicePackSelectorActivity.class, intent).setup().get();
        ListView packs = (ListView) selector.findViewById(R.id.voicepackselector_AdidasIndexableListView_voicePack);
        // The bundled list holds two packs, so positions 0 and 1 are the only valid rows.
        assertEquals(2, packs.getAdapter().getCount());
        // Position 1 with id 1 picks the second row; the view argument is null because the
        // selector is expected not to need it.
        packs.performItemClick(null, 1, 1);
        Intent welcome = AppTestSupport.waitForStarted(selector);
        assertEquals(WelcomeUserActivity.class.getName(), welcome.getComponent().getClassName());
        // The default false means a true value proves the selector passed the new-user flag on.
        assertEquals(true, welcome.getBooleanExtra(LoginActivity.EXTRA_NEW_USER, false));
        LocalSettingsService settings = AppTestSupport.inject(LocalSettingsService.class);
        // These are the values the test expects after choosing row 1.
        assertEquals(1004, settings.getActiveNarration());
        assertEquals("us", settings.getLanguageCode());
    }

    @Test
    public void aSecondTapDuringTheDownloadIsIgnored() throws Exception {
        AppTestSupport.launch(AppTestSupport.launchIntent(server));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoicePackSelectorActivity.class);
        Activity selector = Robolectric.buildActivity(VoicePackSelectorActivity.class, intent).setup().get();
        ListView packs = (ListView) selector.findViewById(R.id.voicepackselector_AdidasIndexableListView_voicePack);
        packs.performItemClick(null, 1, 1);
        // The tap on row 0 comes while row 1's install is still running and must be ignored.
        packs.performItemClick(null, 0, 0);
        Intent welcome = AppTestSupport.waitForStarted(selector);
        assertEquals(WelcomeUserActivity.class.getName(), welcome.getComponent().getClassName());
        // Long enough for a second download, had one started, to finish.
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // No second welcome intent and the narration of row 1 still in place show that the tap on
        // row 0 changed nothing.
        assertNull(Shadows.shadowOf(selector).getNextStartedActivity());
        assertEquals(1004, AppTestSupport.inject(LocalSettingsService.class).getActiveNarration());
    }
}
