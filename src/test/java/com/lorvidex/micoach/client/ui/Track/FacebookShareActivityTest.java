/*
 * Runs FacebookShareActivity against a stub Facebook server and a Facebook app registered in the
 * package manager, then answers its share dialog. setUp points the SDK's domain and HTTPS socket
 * factory at the stub, registers the dialog activity and the version provider, and builds the
 * screen with the share intent. The screen starts the dialog for a result during setup. Each test
 * reads that dialog intent and feeds a result back. A plain answer finishes the screen OK, while
 * an answer whose bridge arguments carry an error finishes it cancelled with the error text.
 */
package com.lorvidex.micoach.client.ui.Track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.facebook.Settings;
import com.lorvidex.stubserver.StubServer;

/**
 * The app's Facebook share of a workout link: the share chooser of a workout's summary opens this
 * screen, which presents the share dialog of the installed Facebook app and finishes with its answer.
 * The Facebook app is a stand-in installed in the package manager (on an emulator build, as the SDK
 * accepts any Facebook app there), with the provider that tells its protocol versions.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookShareActivityTest {

	private static final String LINK = "http://127.0.0.1/workouts/1";
	/**
	 * Started fresh for each test in setUp and stopped in tearDown.
	 */
	private StubServer server;
	private ActivityController<FacebookShareActivity> controller;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start(0).startFacebook();
		// The SDK's requests go to the stub's domain.
		Settings.setFacebookDomain(server.getFacebookDomain());
		// HTTPS connections use the stub's SSL context, so the stub's endpoints can be reached
		// over HTTPS.
		HttpsURLConnection.setDefaultSSLSocketFactory(server.getFacebookSslContext().getSocketFactory());
		ReflectionHelpers.setStaticField(Build.class, "BRAND", "generic");
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName dialog = new ComponentName("com.facebook.katana", "com.facebook.katana.PlatformActivity");
		// The dialog activity, with its PLATFORM_ACTIVITY filter and default category, lets an
		// implicit intent for that action resolve to it.
		packages.addActivityIfNotPresent(dialog);
		IntentFilter filter = new IntentFilter("com.facebook.platform.PLATFORM_ACTIVITY");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		packages.addIntentFilterForActivity(dialog, filter);
		// Registers the provider under the authority the SDK queries for the protocol versions the
		// app supports.
		Robolectric.setupContentProvider(VersionsProvider.class, "com.facebook.katana.provider.PlatformProvider");

		// As the share chooser of a workout's summary builds it.
		Intent share = new Intent(RuntimeEnvironment.getApplication(), FacebookShareActivity.class);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, "I completed today's workout");
		// The link travels in the subject and the description in the text; the first test shows
		// they come out as LINK and DESCRIPTION.
		share.putExtra(Intent.EXTRA_SUBJECT, LINK);
		// setup runs the screen through create, start and resume, and by then it has started the
		// dialog.
		controller = Robolectric.buildActivity(FacebookShareActivity.class, share).setup();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void presentsTheShareDialogWithTheLinkAndFinishesWhenPosted() {
		ShadowActivity shadow = shadowOf(controller.get());
		ShadowActivity.IntentForResult dialog = shadow.getNextStartedActivityForResult();
		// The dialog intent targets the registered package explicitly.
		assertEquals("com.facebook.katana", dialog.intent.getPackage());
		Bundle args = dialog.intent.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
		assertEquals(LINK, args.getString("LINK"));
		assertEquals("I completed today's workout", args.getString("DESCRIPTION"));

		// The Facebook app posts and answers with the call's own arguments.
		shadow.receiveResult(dialog.intent, Activity.RESULT_OK, new Intent().putExtras(dialog.intent));

		assertTrue(controller.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
	}

	@Test
	public void finishesCancelledWithTheErrorWhenTheFacebookAppFails() {
		ShadowActivity shadow = shadowOf(controller.get());
		ShadowActivity.IntentForResult dialog = shadow.getNextStartedActivityForResult();
		// The answer starts from the call's own extras, so it carries the same bridge arguments.
		Intent answer = new Intent().putExtras(dialog.intent);
		Bundle bridge = answer.getBundleExtra("com.facebook.platform.protocol.BRIDGE_ARGS");
		Bundle error = new Bundle();
		error.putString("error_description", "Posting failed");
		// An error bundle in the bridge arguments makes the answer a failure even though its
		// result code is RESULT_OK.
		bridge.putBundle("error", error);
		answer.putExtra("com.facebook.platform.protocol.BRIDGE_ARGS", bridge);

		shadow.receiveResult(dialog.intent, Activity.RESULT_OK, answer);

		assertTrue(controller.get().isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
		assertTrue(shadow.getResultIntent().getStringExtra("FacebookErrorString").contains("Posting failed"));
	}

	/** The protocol versions that the installed Facebook app speaks. */
	public static class VersionsProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// query ignores the uri, projection, selection and order, and always returns a single
			// column named version.
			MatrixCursor versions = new MatrixCursor(new String[] { "version" });
			// Eleven versions in descending order, one row each.
			for (int version : new int[] { 20141218, 20141107, 20141028, 20141001, 20140701, 20140324, 20140204, 20131107,
					20130618, 20130502, 20121101 }) {
				versions.addRow(new Object[] { version });
			}
			return versions;
		}

		@Override
		public String getType(Uri uri) {
			// The provider is only ever queried; the other operations return null or 0 and change
			// nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
