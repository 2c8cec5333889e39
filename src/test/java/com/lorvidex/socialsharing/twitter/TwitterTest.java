package com.lorvidex.socialsharing.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.net.Uri;

import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.socialsharing.R;
import com.lorvidex.socialsharing.example.SharingExample;
import com.lorvidex.stubserver.Store.Tweet;
import com.lorvidex.stubserver.StubServer;
import com.lorvidex.stubserver.TwitterHandler;

/**
 * Tweeting as the example app does it, against the stand-in's twitter endpoints (twitter4j.properties
 * of the test resources point twitter4j at the stand-in on its default port).
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	private StubServer server;
	private ActivityController<SharingExample> controller;
	private SharingExample example;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start(StubServer.DEFAULT_PORT);
		TwitterClient.accessToken = null;
		TwitterClient.requestToken = null;
		Twitter.isLogging = false;
		controller = Robolectric.buildActivity(SharingExample.class).setup();
		example = controller.get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void logsInThroughTheAuthorisationPageThenTweetsTextWithImage() throws Exception {
		example.tweet("Ran 5 km", "android.resource://" + example.getPackageName() + "/" + R.drawable.list_bar_carrot);

		// The library opens Twitter's authorisation page; the user approves and it returns to the app.
		answerLogIn("");

		AppTestSupport.waitUntil(() -> !example.results.isEmpty());
		assertEquals("tweeted", example.results.get(0));
		Tweet tweet = server.getStore().tweets.get(0);
		assertTrue(tweet.text, tweet.text.startsWith("Ran 5 km "));
		assertEquals(TwitterHandler.SCREEN_NAME, tweet.screenName);
		assertTrue(tweet.mediaBytes > 0);
	}

	@Test
	public void tweetsAnImageNamedByTypeAndName() throws Exception {
		example.tweet("Ran 5 km", "android.resource://" + example.getPackageName() + "/drawable/list_bar_carrot");
		answerLogIn("");

		AppTestSupport.waitUntil(() -> !example.results.isEmpty());
		assertEquals("tweeted", example.results.get(0));
		assertTrue(server.getStore().tweets.get(0).mediaBytes > 0);
	}

	@Test
	public void reportsARefusedTweet() throws Exception {
		// Logged in earlier with a token that Twitter no longer accepts.
		TwitterClient.requestToken = new RequestToken("request", "secret");
		TwitterClient.accessToken = new AccessToken("1-revoked", "secret");

		example.tweet("Ran 5 km", "android.resource://" + example.getPackageName() + "/" + R.drawable.list_bar_carrot);

		AppTestSupport.waitUntil(() -> !example.results.isEmpty());
		assertTrue(example.results.get(0), example.results.get(0).startsWith("tweet failed: "));
		assertTrue(server.getStore().tweets.isEmpty());
	}

	@Test
	public void aCancelledLogInIsReportedAndTheNextOneSucceeds() throws Exception {
		String image = "android.resource://" + example.getPackageName() + "/" + R.drawable.list_bar_carrot;
		example.tweet("Ran 5 km", image);
		// The user cancels on the authorisation page.
		answerLogIn("&deny=Cancel");
		AppTestSupport.waitUntil(() -> !example.results.isEmpty());
		assertTrue(example.results.get(0), example.results.get(0).startsWith("tweet failed: Login cancelled"));

		example.tweet("Ran 5 km", image);
		answerLogIn("");
		AppTestSupport.waitUntil(() -> example.results.size() > 1);
		assertEquals("tweeted", example.results.get(1));
	}

	/**
	 * Answers the authorisation page that the library opened in the browser, as the user does: the
	 * answer is added to the page's query ("" approves), and the app gets the page's redirect.
	 */
	private void answerLogIn(String answer) throws Exception {
		Intent browser = AppTestSupport.waitForStarted(example);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectOf(browser.getDataString() + answer))));
	}

	/** Where a page redirects to, as the browser would follow it. */
	private static String redirectOf(String address) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		connection.setInstanceFollowRedirects(false);
		assertEquals(302, connection.getResponseCode());
		return connection.getHeaderField("Location");
	}
}
