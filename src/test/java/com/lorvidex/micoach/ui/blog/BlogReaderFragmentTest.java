/*
 * Robolectric tests of the blog page in the home drawer, with the server supplying the blog feed.
 * @Before points the app's configuration at the server's blog address. Each test starts home,
 * waits on the main looper for the feed's posts or the drawer's unread badge, and checks what the
 * app shows. The server's Store holds the posts, so tests add or remove posts there before a
 * refresh or a resume to change what the app reads.
 */
package com.lorvidex.micoach.ui.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.blogreader.view.activity.FeedContentActivity;
import com.lorvidex.micoach.client.inject.provider.ConfigurationService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.testsupport.HomeStart;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.Store;
import com.lorvidex.stubserver.StubServer;

/** The blog from the drawer: the feed of the blog address, a post opened, and the unread count on the drawer. */
@RunWith(RobolectricTestRunner.class)
public class BlogReaderFragmentTest {

    /**
     * The blog row's drawer position, counted from 0. It is used both to click the row and to read
     * its badge.
     */
    private static final int BLOG_ROW = 7;

    private final StubServer server = new StubServer();

    @Rule
    public final TestRule running = AppTestSupport.running(server);

    @Before
    public void setUp() throws Exception {
        // This runs after the rule has started the server, so getBlogUrl refers to the running
        // server, and before any test starts home.
        AppTestSupport.inject(ConfigurationService.class).getConfiguration().setBlogUrl(server.getBlogUrl());
    }

    /** The unread count that the drawer's blog row shows, "" when none. */
    private static String unreadShown(HomeActivity home) {
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        // The row view is made fresh from the adapter, so the badge reflects the adapter's current
        // data even if the drawer has not been redrawn.
        View row = drawer.getAdapter().getView(BLOG_ROW, null, drawer);
        // A hidden badge container gives "", whatever text its count view holds.
        return row.findViewById(R.id.notification_container).getVisibility() == View.VISIBLE
                ? ((TextView) row.findViewById(R.id.notification_count)).getText().toString() : "";
    }

    private static void waitForUnread(final HomeActivity home, final String count) throws Exception {
        // The count is compared as text, for example "2", and the wait fails after waitUntil's
        // usual budget.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count.equals(unreadShown(home));
            }
        });
    }

    @Test
    public void blogShowsTheFeedAndOpensAPost() throws Exception {
        final ActivityController<HomeActivity> home = HomeStart.start(server);
        // The badge must reach 2, the same number of posts the list is expected to hold below.
        waitForUnread(home.get(), "2");

        HomeStart.clickDrawer(home, BLOG_ROW);
        // Opening the reader must clear the badge at once, with no wait.
        assertEquals("", unreadShown(home.get()));
        BlogReaderFragment blog = (BlogReaderFragment) home.get().getSupportFragmentManager()
                .findFragmentByTag(BlogReaderFragment.TAG);
        final ListView posts = (ListView) blog.getView().findViewById(R.id.blog_list_view);
        // The feed loads in the background, so the list is waited on until it holds both posts.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return posts.getAdapter().getCount() == 2;
            }
        });
        // Position 0 is the first post. Its body text, not only its title, must reach the web
        // view.
        Shadows.shadowOf(posts).performItemClick(0);
        Intent post = Shadows.shadowOf(home.get()).getNextStartedActivity();
        assertEquals(FeedContentActivity.class.getName(), post.getComponent().getClassName());
        FeedContentActivity content = Robolectric.buildActivity(FeedContentActivity.class, post).setup().get();
        // getLastLoadDataWithBaseURL records what the activity last passed to loadDataWithBaseURL;
        // data is the HTML.
        String html = Shadows.shadowOf((WebView) content.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Running in the heat") && html.contains("Slow down and drink more on hot days."));
    }

    @Test
    public void postWithOnlyAPictureOpens() throws Exception {
        // This post has an image and no text. Its time is now, and the test expects it at position
        // 0 of the list.
        Store.BlogPost photo = new Store.BlogPost("Photo of the week", "<img src=\"track.png\">", System.currentTimeMillis());
        server.getStore().blogPosts.add(photo);
        ActivityController<HomeActivity> home = HomeStart.start(server);
        HomeStart.clickDrawer(home, BLOG_ROW);
        BlogReaderFragment blog = (BlogReaderFragment) home.get().getSupportFragmentManager()
                .findFragmentByTag(BlogReaderFragment.TAG);
        // A refresh is triggered through the options handler, so the reader reads the feed again
        // and picks up the third post.
        blog.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        final ListView posts = (ListView) blog.getView().findViewById(R.id.blog_list_view);
        AppTestSupport.waitUntil(() -> posts.getAdapter().getCount() == 3);
        Shadows.shadowOf(posts).performItemClick(0);
        Intent post = Shadows.shadowOf(home.get()).getNextStartedActivity();
        FeedContentActivity content = Robolectric.buildActivity(FeedContentActivity.class, post).setup().get();
        String html = Shadows.shadowOf((WebView) content.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Photo of the week") && html.contains("track.png"));

        // The feed read last is kept for the other cases, so the store's own feed is read again.
        server.getStore().blogPosts.remove(photo);
        blog.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        // Waiting for the count to return to 2 makes sure the second refresh has finished before
        // the test ends.
        AppTestSupport.waitUntil(() -> posts.getAdapter().getCount() == 2);
    }

    @Test
    public void unreadCountsOnlyPostsAfterTheReaderWasOpened() throws Exception {
        ActivityController<HomeActivity> home = HomeStart.start(server);
        HomeStart.clickDrawer(home, BLOG_ROW);
        // The new post is dated one minute after now, so it is later than the moment the reader
        // was opened.
        server.getStore().blogPosts.add(new Store.BlogPost("Rest days", "<p>Rest well.</p>", System.currentTimeMillis() + 60000));
        // Pausing and then resuming home leads to a new unread count, which must count only the
        // post added after the reader was opened.
        home.pause().resume();
        waitForUnread(home.get(), "1");
    }
}
