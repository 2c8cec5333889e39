/*
 * An Android screen that drives the sharing library for e-mail, Twitter and Facebook, and collects
 * what the library reports. onCreate gives Twitter its application credentials through static
 * setters, then builds one Twitter and one Facebook engine and registers this screen as their
 * listener. A share call may first send the user to a log-in page. The answer comes back through
 * onNewIntent for Twitter and onActivityResult for Facebook, and both must be passed on to the
 * engine or the pending share never finishes. Every listener callback appends one line to results,
 * which tests poll and read by position.
 */
package com.lorvidex.socialsharing.example;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.model.GraphUser;
import com.lorvidex.socialsharing.email.Email;
import com.lorvidex.socialsharing.facebook.Facebook;
import com.lorvidex.socialsharing.listener.FacebookLoginListener;
import com.lorvidex.socialsharing.listener.FacebookStatusUpdateListener;
import com.lorvidex.socialsharing.listener.TwitterUpdateStatusListener;
import com.lorvidex.socialsharing.mime.MimeType;
import com.lorvidex.socialsharing.mime.ShareOption;
import com.lorvidex.socialsharing.shareobjects.ShareObject;
import com.lorvidex.socialsharing.shareobjects.ShareObject.PART;
import com.lorvidex.socialsharing.twitter.Twitter;

/**
 * How a calling app uses the sharing library: one screen that shares by e-mail, tweets a text with
 * an image, logs in to Facebook and posts there. The library's listeners report back to the screen.
 */
public class SharingExample extends Activity implements TwitterUpdateStatusListener, FacebookLoginListener,
		FacebookStatusUpdateListener {

	/** Twitter application key, secret and the callback address registered for it. */
	public static final String TWITTER_KEY = "exampleConsumerKey", TWITTER_SECRET = "exampleConsumerSecret",
			TWITTER_CALLBACK = "example-app://twitter";

	/** What the library reported, newest last (a real app would show it). */
	public final List<String> results = new ArrayList<String>();
	/**
	 * Both engines are built in onCreate, so the share methods need the screen to have been
	 * created first.
	 */
	private Twitter twitter;
	private Facebook facebook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The credentials and callback address are set before the engine is built on the next
		// line, every time the screen is created.
		Twitter.setTwitterAppConsumerKey(TWITTER_KEY);
		Twitter.setTwitterAppConsumerSecret(TWITTER_SECRET);
		Twitter.setCallbackUrl(TWITTER_CALLBACK);
		// The screen is passed twice, and the tweet outcomes arrive at onUpdateStatusSuccess and
		// onUpdateStatusError below.
		twitter = new Twitter(this, this);
		facebook = new Facebook(this);
		facebook.setOnFacebookLoginListener(this);
		facebook.setOnFacebookStatusUpdateListener(this);
	}

	/** Opens the chooser of e-mail apps with a subject, a body and the address to send to. */
	public void shareByEmail(String subject, String body, String address) throws Exception {
		// Each ShareObject is tagged with a PART that says where its text goes, so one call
		// carries the subject, body and address together.
		new Email(this).share(new ShareObject(MimeType.TEXT, subject, PART.SUBJECT),
				new ShareObject(MimeType.TEXT, body, PART.BODY), new ShareObject(MimeType.TEXT, address, PART.ADDRESS));
	}

	/** Tweets a text with an image through the Twitter API; opens Twitter's log-in page first if needed. */
	public void tweet(String text, String imageUri) throws Exception {
		twitter.share(ShareOption.API, new ShareObject(MimeType.TEXT, text), new ShareObject(MimeType.IMAGE, imageUri));
	}

	/** Twitter's authorisation page comes back here through the callback address. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Passes on the intent that the callback address opened. Without this call a tweet that
		// had to log in first is never sent and never reported.
		twitter.finishLoginProcces(this, intent);
	}

	/** Posts a text on the user's Facebook wall; logs in first if needed. */
	public void postOnFacebook(String text) throws Exception {
		facebook.share(ShareOption.API, new ShareObject(MimeType.TEXT, text));
	}

	/** The Facebook engine, for its other actions (stories, likes, friends, requests). */
	public Facebook getFacebook() {
		return facebook;
	}

	/** Facebook's log-in screen answers here. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needed so the engine sees the log-in screen's answer; the tests deliver that answer with
		// receiveResult, which arrives here.
		facebook.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * The callbacks only append lines; a test that logs in and then posts expects the log-in line
	 * at index 0 and the post line at index 1.
	 */
	@Override
	public void onUpdateStatusSuccess() {
		results.add("tweeted");
	}

	@Override
	public void onUpdateStatusError(Exception exception) {
		results.add("tweet failed: " + exception.getMessage());
	}

	@Override
	public void onFacebookLoginSuccess(GraphUser graphUser) {
		results.add("facebook user " + graphUser.getName());
	}

	@Override
	public void onFacebookLoginError(Exception e) {
		results.add("facebook login failed: " + e.getMessage());
	}

	@Override
	public void onFacebookStatusUpdateSuccess(String postId) {
		results.add("facebook post " + postId);
	}

	@Override
	public void onFacebookStatusUpdateError(Exception e) {
		results.add("facebook post failed: " + e.getMessage());
	}
}
