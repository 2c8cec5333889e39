/*
 * A Robolectric test that reaches the About page and the partners page through the home drawer,
 * with the rule running the server for the test. It checks the version text. It checks that the
 * About list's tour row starts LaunchBrowserOKScreen with the server's tour address, that this
 * screen shows the tour title, and that its Done button finishes it. Last, it checks that the
 * partners web view loads a page carrying a lang parameter.
 */
package com.lorvidex.micoach.ui.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.LaunchBrowserOKScreen;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.testsupport.HomeStart;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.PartnersFragment;
import com.lorvidex.stubserver.StubServer;

/** About (version and the tour in the app's browser) and the partners' page, from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    /**
     * Drawer positions counted from 0. They must follow the drawer's order, so reordering the
     * drawer means changing them.
     */
    private static final int ABOUT_ROW = 9;
    private static final int PARTNERS_ROW = 10;
    /**
     * This is a position in the About page's own options list, not in the drawer.
     */
    private static final int TOUR_ROW = 0;

    private final StubServer server = new StubServer();

    @Rule
    public final TestRule running = AppTestSupport.running(server);

    @Test
    public void aboutOpensTheTourAndPartnersShowTheirPage() {
        // The launch intent is built and the activation code is stored before HomeStart.open runs
        // the launcher, so the launcher sees both.
        Intent launch = AppTestSupport.launchIntent(server);
        AppTestSupport.inject(LocalSettingsService.class).setActivationCode("ABCDEFGHIJKLMNOPQRSTUVWXY");
        ActivityController<HomeActivity> home = HomeStart.open(launch);

        HomeStart.clickDrawer(home, ABOUT_ROW);
        AboutFragment about = (AboutFragment) home.get().getSupportFragmentManager().findFragmentByTag(AboutFragment.TAG);
        String version = ((TextView) about.getView().findViewById(R.id.about_screen_txtVersion)).getText().toString();
        // The version text is passed as the assertion message, so a failure shows the actual text.
        assertTrue(version, version.contains("1.0"));
        ListView options = (ListView) about.getView().findViewById(R.id.about_screen_lstOptions);
        Shadows.shadowOf(options).performItemClick(TOUR_ROW);
        Intent browser = Shadows.shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LaunchBrowserOKScreen.class.getName(), browser.getComponent().getClassName());
        // The base address is joined directly to "pages/tour", so this expectation assumes the
        // base ends with a slash.
        assertEquals(server.getBaseUrl() + "pages/tour", browser.getStringExtra("URL"));
        LaunchBrowserOKScreen screen = Robolectric.buildActivity(LaunchBrowserOKScreen.class, browser).setup().get();
        assertEquals(screen.getString(R.string.kTourTitleStr),
                ((TextView) screen.findViewById(R.id.TextViewTitle)).getText().toString());
        screen.findViewById(R.id.ButtonDone).performClick();
        // performClick runs the button's listener at once, so the finishing state can be checked
        // straight away.
        assertTrue(screen.isFinishing());

        HomeStart.clickDrawer(home, PARTNERS_ROW);
        PartnersFragment partners = (PartnersFragment) home.get().getSupportFragmentManager()
                .findFragmentByTag(PartnersFragment.TAG);
        // getLastLoadedUrl is the address last passed to loadUrl. Only the path and the lang key
        // are checked, so the language value itself may vary.
        String page = Shadows.shadowOf((WebView) partners.getView().findViewById(R.id.partners_webview)).getLastLoadedUrl();
        assertTrue(page, page.contains("/pages/partners?lang="));
    }
}
