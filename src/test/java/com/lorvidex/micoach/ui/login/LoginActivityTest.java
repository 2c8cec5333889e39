/*
 * Drives log-in from the launcher under native graphics, against a stub server holding one
 * account. Before each test, openLogin creates the account, launches the app, presses the tour's
 * get-started button and builds the log-in screen that the tour starts. submit fills in the form,
 * clicks it and returns the started intent. runLoading builds the loading screen for that intent
 * and waits until it closes or raises a dialog. deliver then hands the result back to the log-in
 * screen. The full path uses this pair for the log-in and then for the sync, before it walks
 * through the voice-pack and welcome screens to home.
 */
package com.lorvidex.micoach.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.LoadingScreen;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.startup.TourActivity;
import com.lorvidex.micoach.ui.startup.VoicePackSelectorActivity;
import com.lorvidex.stubserver.StubServer;

/** Job 2: log in from the launcher, through the task chain and the first sync, to the home screen (with real bitmaps, as on a phone). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest {

    private final StubServer server = new StubServer();

    @Rule
    public final TestRule running = AppTestSupport.running(server);

    /**
     * openLogin sets this fresh before each test, and every helper acts on it.
     */
    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        server.getStore().createAccount("ann@example.com", "secret12", "ann");
        // launch turns the launcher intent into the intent of the first screen, and the tour
        // activity is built from that intent.
        Intent tour = AppTestSupport.launch(AppTestSupport.launchIntent(server));
        Activity activity = Robolectric.buildActivity(TourActivity.class, tour).setup().get();
        activity.findViewById(R.id.tour_get_started).performClick();
        // waitForStarted gives the intent that the tour started after the click.
        login = Robolectric.buildActivity(LoginActivity.class, AppTestSupport.waitForStarted(activity)).setup().get();
    }

    private Intent submit(String email, String password) {
        ((TextView) login.findViewById(R.id.login_email)).setText(email);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // Returns null when the click started nothing, which emptyOrMalformedEmailSendsNothing
        // relies on.
        return Shadows.shadowOf(login).getNextStartedActivity();
    }

    /** Runs the LoadingScreen of the intent until it closes or shows an alert; returns it. */
    private LoadingScreen runLoading(Intent intent) throws Exception {
        final LoadingScreen loading = Robolectric.buildActivity(LoadingScreen.class, intent).setup().get();
        // An open dialog also ends the wait, because a failed log-in shows an alert and the screen
        // may never finish.
        AppTestSupport.waitUntil(() -> loading.isFinishing()
            || ShadowDialog.getLatestDialog() != null);
        return loading;
    }

    /** Hands the LoadingScreen's result back to the log-in screen. */
    private void deliver(Intent request, LoadingScreen loading) {
        ShadowActivity shadow = Shadows.shadowOf(loading);
        // The request must be the intent the log-in screen started, so receiveResult can match it
        // to that request.
        Shadows.shadowOf(login).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void logInReachesHome() throws Exception {
        Intent loginTask = submit("ann@example.com", "secret12");
        deliver(loginTask, runLoading(loginTask));
        // Once the log-in result is delivered, a 25-character activation code is stored.
        assertTrue(AppTestSupport.inject(LocalSettingsService.class).getActivationCode().length() == 25);

        // The delivered log-in result makes the screen start a second LoadingScreen, for the first
        // sync.
        Intent sync = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(LoadingScreen.class.getName(), sync.getComponent().getClassName());
        deliver(sync, runLoading(sync));
        // The screen name comes from the account made in openLogin, so this shows that the sync
        // filled the profile.
        assertEquals("ann", AppTestSupport.inject(UserProfileService.class).getUserProfile().getScreenName());

        Intent voice = AppTestSupport.waitForStarted(login);
        assertEquals(VoicePackSelectorActivity.class.getName(), voice.getComponent().getClassName());
        Activity selector = Robolectric.buildActivity(VoicePackSelectorActivity.class, voice).setup().get();
        ListView packs = (ListView) selector.findViewById(R.id.voicepackselector_AdidasIndexableListView_voicePack);
        // A null view with position 0 picks the first pack by position alone.
        packs.performItemClick(null, 0, 0);
        Activity welcome = Robolectric.buildActivity(WelcomeUserActivity.class, AppTestSupport.waitForStarted(selector))
            .setup().get();
        assertEquals("ann", ((TextView) welcome.findViewById(R.id.welcome_user_txtScreenName)).getText().toString());
        ((ListView) welcome.findViewById(R.id.welcome_user_AdidasIndexableListView_options)).performItemClick(null, 1, 1);
        assertEquals(HomeActivity.class.getName(), AppTestSupport.waitForStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerError() throws Exception {
        runLoading(submit("ann@example.com", "wrong-password"));
        // texts gathers every TextView in the dialog. The result is passed to assertTrue as its
        // message, so a failure shows what was displayed.
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The text must hold the bad-credentials string followed by " (4)".
        assertTrue(shown, shown.contains(login.getString(R.string.kErrStrLinkToWebAccountBadCredentials) + " (4)"));
    }

    @Test
    public void emptyOrMalformedEmailSendsNothing() {
        // An empty address and one without an @ start no task, so no intent is recorded.
        assertNull(submit("", "secret12"));
        assertNull(submit("ann.example.com", "secret12"));
    }

    private static String texts(View view) {
        // Depth-first: a TextView adds its text and a newline, then the children of a ViewGroup
        // follow in order; other views add nothing.
        StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Job 4: the forgotten-password dialog asks the server to reset; an unknown address is refused. */
    @Test
    public void forgottenPasswordResets() throws Exception {
        login.findViewById(R.id.forgot_password_link).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.forgotpassword_AdidasEditText_email)).setText("nobody@example.com");
        dialog.findViewById(R.id.forgotpassword_submit_button).performClick();
        final TextView error = (TextView) dialog.findViewById(R.id.forgotpassword_AdidasTextView_emailErrorLabel);
        // The error label is filled after the server answers, so the test polls instead of
        // asserting at once.
        AppTestSupport.waitUntil(() -> login.getString(R.string.email_not_found).equals(error.getText().toString()));

        ((TextView) dialog.findViewById(R.id.forgotpassword_AdidasEditText_email)).setText("ann@example.com");
        // The same dialog is resubmitted, this time with the account's address.
        dialog.findViewById(R.id.forgotpassword_submit_button).performClick();
        // A confirmation text appearing in the latest dialog shows that the reset was accepted.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.forgotpassword_confirm_text) != null);
        // The store records exactly one reset for the known account.
        assertEquals(1, server.getStore().findAccount("ann@example.com").passwordResets);
    }
}
