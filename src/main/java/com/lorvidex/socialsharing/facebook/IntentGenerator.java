/*
 * Builds an Android share Intent for share objects, aimed at the Facebook app package when the
 * engine class is Facebook. One Intent is kept and reused across calls unless setIntent replaces
 * it, so extras from earlier calls stay on it. If the objects' mime types are only GALLERY, it
 * sends the gallery's images with ACTION_SEND_MULTIPLE. Otherwise the first object alone picks an
 * ACTION_SEND text, image or video payload.
 */
package com.lorvidex.socialsharing.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lorvidex.socialsharing.mime.MimeManager;
import com.lorvidex.socialsharing.mime.MimeType;
import com.lorvidex.socialsharing.mime.Utils;
import com.lorvidex.socialsharing.shareobjects.Gallery;
import com.lorvidex.socialsharing.shareobjects.ShareObject;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.EnumSet;

public class IntentGenerator {

	private static final String FACEBOOK_APP_PACKAGE = "com.facebook.katana";
	private Intent mIntent;
	private Activity mActivity;
	private String mPackageName = "";

	public IntentGenerator(Class<?> socialEngine, Activity activity) {

		mActivity = activity;
		
		// Any other engine class leaves mPackageName at its initial value.
		if (socialEngine == Facebook.class)
			mPackageName = FACEBOOK_APP_PACKAGE;
	}
	
	public Intent generateIntentForObjects(ShareObject... objects) throws FileNotFoundException {
		// The Intent is created once, so package, flags, action and extras are overwritten on it,
		// never cleared.
		if (mIntent == null) {
			mIntent = new Intent();
		}
		
		mIntent.setPackage(mPackageName);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		MimeManager.getInstance();
		EnumSet<MimeType> mimes = MimeManager.concatMimeTypesForObjects(objects);
		
		if (MimeManager.onlyContains(EnumSet.of(MimeType.GALLERY), mimes)) {
			
			// Only the first object is read, even if several galleries were passed.
			Gallery gallery = (Gallery) objects[0];
			
			mIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			
			ArrayList<Uri> mStreams = new ArrayList<Uri>();
			
			// Entries of the gallery that are not IMAGE are skipped, so a gallery of videos sends
			// an empty list.
			for (ShareObject object : gallery.asShareObjects()) {
				if (object.getMimeType() == MimeType.IMAGE) {
					mStreams.add(Utils.getUriFromFile(mActivity, object.getContent()));
				}
			}
			
			mIntent.putExtra(Intent.EXTRA_STREAM, mStreams);
			mIntent.setType("image/*");
			
		} else {
			mIntent.setAction(Intent.ACTION_SEND);
			
			// An empty objects array throws ArrayIndexOutOfBoundsException here; TEXT and other
			// types reach default, leaving ACTION_SEND with no new extra or type.
			switch (objects[0].getMimeType()) {
				case LINK:
					mIntent.putExtra(android.content.Intent.EXTRA_TEXT, objects[0].getContent());
					mIntent.setType("text/plain");
					break;
				case IMAGE:
					mIntent.putExtra(android.content.Intent.EXTRA_STREAM,
							Utils.getUriFromFile(mActivity, objects[0].getContent()));
					mIntent.setType("image/*");
					break;
				case VIDEO:
					mIntent.putExtra(android.content.Intent.EXTRA_STREAM,
							Utils.getUriFromFile(mActivity, objects[0].getContent()));
					mIntent.setType("video/*");
					break;
				default:
					break;
			}
		}
		
		return mIntent;
	}
	
	public void setIntent(Intent intent) {
		mIntent = intent;
	}

}
