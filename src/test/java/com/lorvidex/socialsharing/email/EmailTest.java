/*
 * Tests SharingExample.shareByEmail. With a network it starts a chooser that wraps an rfc822 send
 * intent carrying the subject, the text and one recipient. With no active network it throws
 * NoInternetConnectionAvailable and starts nothing.
 */
package com.lorvidex.socialsharing.email;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lorvidex.socialsharing.example.SharingExample;
import com.lorvidex.socialsharing.exceptions.NoInternetConnectionAvailable;

/** Sharing by e-mail as the example app does it. */
@RunWith(RobolectricTestRunner.class)
public class EmailTest {

	@Test
	public void opensTheEmailChooserWithSubjectBodyAndAddress() throws Exception {
		SharingExample example = Robolectric.buildActivity(SharingExample.class).setup().get();

		example.shareByEmail("My run", "5 km in 25 minutes", "friend@example.com");

		// The chooser carries the real mail intent in EXTRA_INTENT, so the details are read from
		// there.
		Intent chooser = shadowOf(example).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("My run", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("5 km in 25 minutes", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertArrayEquals(new String[] { "friend@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test(expected = NoInternetConnectionAvailable.class)
	public void refusesToShareWithoutNetwork() throws Exception {
		SharingExample example = Robolectric.buildActivity(SharingExample.class).setup().get();
		ConnectivityManager connectivity = (ConnectivityManager) example.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With null, getActiveNetworkInfo reports no active network.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// The finally block checks that nothing was started while the exception still propagates
		// to meet the expected annotation.
		try {
			example.shareByEmail("My run", "5 km", "friend@example.com");
		} finally {
			assertNull(shadowOf(example).getNextStartedActivity());
		}
	}
}
