/*
 * Sorts share objects into the parts of an email send intent. Text objects go to the subject, the
 * recipient list or the body according to their part, and image, video and gallery files become
 * attachment URIs. The constructor only stores the objects; fillIntent walks them once in order.
 * Subject and body hold one value each, so a later object replaces an earlier one, while addresses
 * and streams are collected and written after the loop. Objects of any other mime type are left
 * out.
 */
package com.lorvidex.socialsharing.email;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lorvidex.socialsharing.mime.MimeType;
import com.lorvidex.socialsharing.mime.Utils;
import com.lorvidex.socialsharing.shareobjects.Gallery;
import com.lorvidex.socialsharing.shareobjects.ShareObject;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Take care of the different ShareObject and build the needed Intent. <br>
 * <br>
 * <b>Used by</b> :
 * <ul>
 * <li>{@link Email}</li>
 * </ul>
 * <br>
 * <b>Use</b> :
 * 
 * <pre>
 * EmailShareObject shareObj = new EmailShareObject(shareObjetToAdd);
 * shareObj.fillIntent(myIntent, myActivity);
 * myActivity.startActivity(Intent.createChooser(myIntent, "Send with:"));
 * </pre>
 * 
 */
public class EmailShareObject {

  private ShareObject[] mObjects;

  /**
   * Constructor.
   */
  public EmailShareObject(ShareObject... objectsToShare) {
    mObjects = objectsToShare;
  }

  /**
   * @param emailIntent Intent to fill
   * @param mActivity : activity needed for context
   */
  public void fillIntent(Intent emailIntent, Activity mActivity) throws FileNotFoundException {
    ArrayList<String> mAddresses = new ArrayList<String>();
    ArrayList<Uri> mStreams = new ArrayList<Uri>();
    for (ShareObject object : mObjects) {
      // A text object whose part is null falls through to the body branch below.
      if (object.getMimeType() == MimeType.TEXT && object.getPart() == ShareObject.PART.SUBJECT) {
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, object.getContent());
      } else if (object.getMimeType() == MimeType.TEXT && object.getPart() == ShareObject.PART.ADDRESS) {
        mAddresses.add(object.getContent());
      } else if (object.getMimeType() == MimeType.TEXT
          && (object.getPart() == ShareObject.PART.BODY || object.getPart() == null)) {
        emailIntent.putExtra(Intent.EXTRA_TEXT, object.getContent());
      } else if (object.getMimeType() == MimeType.IMAGE || object.getMimeType() == MimeType.VIDEO) {
        mStreams.add(Utils.getUriFromFile(mActivity, object.getContent()));
        // This single Uri is replaced by the full stream list once the loop ends, because mStreams
        // is then non-empty.
        emailIntent.putExtra(Intent.EXTRA_STREAM, Utils.getUriFromFile(mActivity, object.getContent()));
      } else if (object.getMimeType() == MimeType.GALLERY) {
        // The cast relies on every GALLERY object being a Gallery; any other class would throw
        // ClassCastException.
        Gallery gallery = (Gallery) object;
        for (ShareObject galleryElement : gallery.asShareObjects()) {
          mStreams.add(Utils.getUriFromFile(mActivity, galleryElement.getContent()));
          emailIntent.putExtra(Intent.EXTRA_STREAM, Utils.getUriFromFile(mActivity, galleryElement.getContent()));
        }
      }
    }
    // For example, two ADDRESS objects "a" and "b" give a String[2] recipient array; with none,
    // EXTRA_EMAIL is not set.
    if (!mAddresses.isEmpty()) {
      emailIntent.putExtra(Intent.EXTRA_EMAIL, mAddresses.toArray(new String[mAddresses.size()]));
    }
    if (!mStreams.isEmpty()) {
      // The list of every attachment suits the ACTION_SEND_MULTIPLE intent that Email builds.
      emailIntent.putExtra(Intent.EXTRA_STREAM, mStreams);
    }
  }

}
