/*
 * Robolectric tests that drive the example screen's Facebook engine against a StubServer that
 * answers Graph API calls and web dialogs. setUp starts the server, points the SDK's domain and
 * the JDK's default HTTPS socket factory at it, clears the SDK's static session state and then
 * builds the screen. A test logs in by playing the SDK's log-in screen and its web dialog. It then
 * calls an engine action with a proxy listener from record, which stores each callback's arguments
 * in calls, and waitFor polls that map. ShadowFacebookRequest, named in @Config, replaces the
 * SDK's connection setup while these tests run.
 */
package com.lorvidex.socialsharing.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.Settings;
import com.facebook.model.GraphUser;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.socialsharing.R;
import com.lorvidex.socialsharing.example.SharingExample;
import com.lorvidex.socialsharing.facebook.actions.Friends;
import com.lorvidex.socialsharing.facebook.model.FacebookRequest;
import com.lorvidex.socialsharing.listener.FacebookCreateOGStoryListener;
import com.lorvidex.socialsharing.listener.FacebookDeleteRequestListener;
import com.lorvidex.socialsharing.listener.FacebookGetRequestsListener;
import com.lorvidex.socialsharing.listener.FacebookLikeListener;
import com.lorvidex.socialsharing.listener.FacebookRetrieveFriendsListener;
import com.lorvidex.socialsharing.listener.FacebookRetrieveLikeCountListener;
import com.lorvidex.socialsharing.listener.FacebookSendRequestListener;
import com.lorvidex.stubserver.FacebookHandler;
import com.lorvidex.stubserver.StubServer;

/**
 * Facebook as the example app uses it, through the served SDK 3.23.1 against the stand-in's Graph API
 * and web dialogs (the SDK's domain set to the stand-in; the test plays the browser of the SDK's web
 * dialogs and hands their redirect back to the dialog).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.facebook", shadows = ShadowFacebookRequest.class)
public class FacebookTest {

	/**
	 * The same address is the story's course, the liked link and the link whose likes are counted,
	 * so the count sees the like made just before.
	 */
	private static final String RUN = "http://127.0.0.1/runs/1";
	/**
	 * Keyed by callback name, so a second call to the same method overwrites the first one's
	 * arguments; hence calls.clear() before a callback is awaited again.
	 */
	private final Map<String, Object[]> calls = new ConcurrentHashMap<String, Object[]>();
	private StubServer server;
	private SharingExample example;
	private Facebook facebook;

	@Before
	public void setUp() throws Exception {
		// Each test gets a new server, so its store starts empty and indexes such as
		// facebookPosts.get(0) refer to this test's own calls.
		server = new StubServer().start(0).startFacebook();
		Settings.setFacebookDomain(server.getFacebookDomain());
		// The JDK applies this factory to HttpsURLConnection instances created afterwards, which
		// covers the SDK's Graph calls and approveWebDialog's own request.
		HttpsURLConnection.setDefaultSSLSocketFactory(server.getFacebookSslContext().getSocketFactory());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		// The SDK keeps the first test's context (and its cached token) in a static field.
		ReflectionHelpers.setStaticField(Session.class, "staticContext", null);
		// Drops any session left by an earlier test, so each test starts logged out;
		// aCancelledLoginReachesTheLoginListener relies on this.
		Session.setActiveSession(null);
		// setup() runs onCreate, which is where the engine read on the next line is built.
		example = Robolectric.buildActivity(SharingExample.class).setup().get();
		facebook = example.getFacebook();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void logsInThroughFacebooksPageThenPostsOnTheWall() throws Exception {
		// Posting while logged out starts the log-in first, so two results are expected: the user
		// line, then the post line.
		example.postOnFacebook("Ran 5 km");
		approveLogin();

		AppTestSupport.waitUntil(() -> example.results.size() == 2);
		assertEquals("facebook user " + FacebookHandler.USER_NAME, example.results.get(0));
		// The store records the Graph path, the message and the id it gave the post; that id must
		// be the one the listener received.
		Map<String, String> post = server.getStore().facebookPosts.get(0);
		assertEquals("me/feed", post.get("path"));
		assertEquals("Ran 5 km", post.get("message"));
		assertEquals("facebook post " + post.get("id"), example.results.get(1));
	}

	@Test
	public void publishesAStoryLikesALinkAndCountsItsLikes() throws Exception {
		logIn();
		Bundle run = new Bundle();
		run.putString("course", RUN);
		facebook.setOnFacebookCreateOGStoryListener(record(FacebookCreateOGStoryListener.class));
		facebook.createOpenGraphStory(new FacebookStory("me/fitness.runs", run));
		String storyId = (String) waitFor("onCreateOGStorySuccess")[0];
		assertEquals("me/fitness.runs", server.getStore().facebookPosts.get(0).get("path"));
		// The id returned to the listener is the one the server gave the stored story.
		assertEquals(storyId, server.getStore().facebookPosts.get(0).get("id"));

		facebook.setOnFacebookLikeListener(record(FacebookLikeListener.class));
		facebook.likeURL(RUN);
		waitFor("onFacebookLikeSuccess");
		facebook.setOnFacebookRetrieveLikeCountListener(record(FacebookRetrieveLikeCountListener.class));
		facebook.retrieveLikeCountFromURL(RUN);
		// One like, because the only like against this fresh server is the one just made.
		assertEquals(1, waitFor("onFacebookRetrieveLikeCountSuccess")[0]);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listsFriendsWithTheAppAndPicksOneInTheFriendPicker() throws Exception {
		logIn();
		// Ann and Cara use the app, Bob does not.
		List<String[]> held = server.getStore().facebookFriends;
		facebook.setOnFacebookRetrieveFriendsListener(record(FacebookRetrieveFriendsListener.class));
		facebook.retrieveFriends(Friends.WITH_APP_INSTALLED);
		List<GraphUser> friends = (List<GraphUser>) waitFor("onFacebookRetrieveFriendsSuccess")[0];
		assertEquals(2, friends.size());
		assertEquals(held.get(2)[0], friends.get(1).getId());
		// Without this, the next waitFor for the same callback would return the list from the call
		// above at once.
		calls.clear();

		facebook.selectFriends(false, true);
		// The engine only starts the picker; the test builds it from the intent the example screen
		// started.
		FriendPickerFragmentActivity picker = Robolectric.buildActivity(FriendPickerFragmentActivity.class,
				shadowOf(example).getNextStartedActivity()).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.com_facebook_picker_list_view);
		// More than two because the adapter also holds items that are not GraphUser, which the
		// loop below skips.
		AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Bob, held.get(1), must never appear among the picker's users.
			assertTrue(!(item instanceof GraphUser) || !held.get(1)[1].equals(((GraphUser) item).getName()));
			// Ann, then Cara: the picker asked for one friend keeps only the last.
			if (item instanceof GraphUser) {
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
			}
		}
		// Done sends the picked friends to the same retrieve-friends listener, so it is awaited
		// again by that name.
		picker.findViewById(R.id.com_facebook_picker_done_button).performClick();

		List<GraphUser> picked = (List<GraphUser>) waitFor("onFacebookRetrieveFriendsSuccess")[0];
		assertEquals(1, picked.size());
		assertEquals(held.get(2)[0], picked.get(0).getId());
		assertTrue(picker.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void sendsListsAndDeletesAnAppRequest() throws Exception {
		logIn();
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("plan", "10k");
		facebook.setOnFacebookRequestListener(record(FacebookSendRequestListener.class));
		facebook.openRequestDialog("Join me", "Train with me", data, server.getStore().facebookFriends.get(0)[0]);
		// The request dialog is a web dialog, so it is approved in the same way as the log-in
		// page.
		approveWebDialog();
		String requestId = (String) waitFor("onRequestSentSuccess")[0];

		facebook.getRequests(record(FacebookGetRequestsListener.class));
		List<FacebookRequest> requests = (List<FacebookRequest>) waitFor("onFacebookGetRequestsSuccess")[0];
		assertEquals(requestId, requests.get(0).getId());
		assertEquals("Train with me", requests.get(0).getMessage());

		facebook.setDeleteRequestListener(record(FacebookDeleteRequestListener.class));
		facebook.deleteRequest(requestId);
		assertEquals(requestId, waitFor("onDeleteRequestSuccess")[0]);
		// After the delete, the store holds no requests.
		assertTrue(server.getStore().facebookRequests.isEmpty());
	}

	@Test
	public void aCancelledLoginReachesTheLoginListener() throws Exception {
		facebook.doLogin();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult login = shadowOf(example).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

		// A cancelled result with no data must reach onFacebookLoginError, which writes the
		// "facebook login failed: " line.
		shadowOf(example).receiveResult(login.intent, Activity.RESULT_CANCELED, null);

		AppTestSupport.waitUntil(() -> !example.results.isEmpty());
		assertTrue(example.results.get(0), example.results.get(0).startsWith("facebook login failed: "));
		assertFalse(facebook.isUserLoggedIn());
	}

	@Test
	public void aFailedRequestReachesItsListener() throws Exception {
		logIn();
		facebook.setDeleteRequestListener(record(FacebookDeleteRequestListener.class));

		// The server has no request with this id; the error callback gets the id first and the
		// exception second, with the server's message.
		facebook.deleteRequest("999");

		Object[] error = waitFor("onDeleteRequestError");
		assertEquals("999", error[0]);
		assertEquals("Unsupported delete request.", ((Exception) error[1]).getMessage());
	}

	private void logIn() throws Exception {
		facebook.doLogin();
		approveLogin();
		// Waits for the log-in callback, so the session exists before the test's next Graph call.
		AppTestSupport.waitUntil(() -> example.results.contains("facebook user " + FacebookHandler.USER_NAME));
	}

	/** The SDK's log-in screen shows Facebook's page; the user approves and the screen answers the app. */
	private void approveLogin() throws Exception {
		// Runs the main looper's pending work so the engine's call that starts the log-in screen
		// has happened before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult login = shadowOf(example).getNextStartedActivityForResult();
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, login.intent);
		// Set before setup, so the log-in screen has the example app as its caller from the start.
		shadowOf(controller.get()).setCallingPackage(example.getPackageName());
		controller.setup();
		approveWebDialog();
		// Hands the log-in screen's result code and intent back to the example screen, which
		// passes them on through its onActivityResult.
		shadowOf(example).receiveResult(login.intent, shadowOf(controller.get()).getResultCode(),
				shadowOf(controller.get()).getResultIntent());
	}

	/** Loads the SDK's open web dialog from the stand-in, as its web view would, and hands back the redirect. */
	private void approveWebDialog() throws Exception {
		// The dialog keeps its WebView in a private field, read by reflection; Robolectric only
		// records the URL the view was asked to load.
		WebView page = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "webView");
		Uri address = Uri.parse(shadowOf(page).getLastLoadedUrl());
		// Rebuilt as https from the authority, path and query, so the request goes through the
		// socket factory set in setUp.
		HttpURLConnection connection = (HttpURLConnection) new URL("https://" + address.getAuthority()
				+ address.getEncodedPath() + "?" + address.getEncodedQuery()).openConnection();
		// Not following the redirect leaves the Location header readable.
		connection.setInstanceFollowRedirects(false);
		assertEquals(302, connection.getResponseCode());
		// Gives the redirect target to the dialog's WebViewClient, as a real WebView would on a
		// redirect, so the dialog reads its result from that URL.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, connection.getHeaderField("Location"));
	}

	/** A listener that keeps the arguments of each call by method name. */
	@SuppressWarnings("unchecked")
	private <T> T record(Class<T> type) {
		// A JDK proxy for the listener interface; every method it receives is recorded, and
		// returning null is enough for void methods.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			// The JDK passes null args for a method with no parameters, so an empty array is
			// stored to keep the map's values non-null.
			calls.put(method.getName(), args == null ? new Object[0] : args);
			return null;
		});
	}

	private Object[] waitFor(String method) throws Exception {
		// Stops early once any callback whose name contains "Error" has been recorded, so a
		// failure shows straight away, with the recorded names, in the assertion below.
		AppTestSupport.waitUntil(() -> calls.containsKey(method) || calls.keySet().toString().contains("Error"));
		assertTrue(calls.keySet().toString(), calls.containsKey(method));
		return calls.get(method);
	}
}
