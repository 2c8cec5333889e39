package com.lorvidex.socialsharing.email;

import android.app.Activity;
import android.content.Intent;

import com.lorvidex.socialsharing.exceptions.MimeUnsupportedException;
import com.lorvidex.socialsharing.exceptions.MultipleFilesUnsupportedException;
import com.lorvidex.socialsharing.exceptions.NoInternetConnectionAvailable;
import com.lorvidex.socialsharing.exceptions.ShareObjectNotFoundException;
import com.lorvidex.socialsharing.mime.MimeType;
import com.lorvidex.socialsharing.mime.ShareEngine;
import com.lorvidex.socialsharing.mime.ShareOption;
import com.lorvidex.socialsharing.shareobjects.ShareObject;

import java.io.FileNotFoundException;
import java.util.EnumSet;

/**
 * <b>Use Email social sharing.</b> A dedicated email client, installed on
 * user device, will be launched.<br>
 * <br>
 * <b>Extends</b> :
 * <ul>
 * <li>{@link ShareEngine}</li>
 * </ul>
 * <br>
 * <b>Use</b> :
 * 
 * <pre>
 * ShareEngine emailShare = new Email(Activity);
 * emailShare.share(ShareObject...);
 * </pre>
 * 
 */

public class Email extends ShareEngine {

  private static final String MESSAGE_RFC = "message/rfc822";
  private Intent mIntent;
  private Activity mActivity;

  /**
   * Constructor
   * <p>
   * Instantiate an Email object in order to use it.
   * 
   * @param activity activity needed to get context and show widget
   **/
  public Email(Activity activity) {
    super(activity);
    mActivity = activity;
  }

  @Override
  public void share(ShareObject... objectsToShare) throws MimeUnsupportedException,
      MultipleFilesUnsupportedException, FileNotFoundException, ShareObjectNotFoundException,
      NoInternetConnectionAvailable {
    super.share(objectsToShare);
    // A caller-supplied intent from setIntent is reused, so its action and extras stay; the type
    // is still forced to message/rfc822 on every call.
    if (mIntent == null) {
      mIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
    }
    mIntent.setType(MESSAGE_RFC);
    // NEW_TASK is added because the chooser may be started from a context outside the usual task
    // stack.
    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    // Subject, addresses, body and attachments are copied onto the same intent, so earlier extras
    // with the same keys are overwritten.
    EmailShareObject shareObject = new EmailShareObject(objectsToShare);
    shareObject.fillIntent(mIntent, mActivity);

    mActivity.startActivity(Intent.createChooser(mIntent, "Send with:"));
  }

  @Override
  public void share(ShareOption option, ShareObject... objectsToShare) throws MimeUnsupportedException,
      MultipleFilesUnsupportedException, FileNotFoundException, ShareObjectNotFoundException,
      NoInternetConnectionAvailable {
    super.share(option, objectsToShare);
    // The base check with the option runs first, then the plain share path runs its own base check
    // again; the option itself does not change how email is sent.
    share(objectsToShare);
  }

  /**
   * The email engine never uses a share dialog.
   * 
   */
  @Override
  public boolean canWeShareWithShareDialog(EnumSet<MimeType> mimeTypes) {
    // Email always goes through a chooser of installed clients, never a share dialog or an API.
    return false;
  }

  @Override
  public boolean canWeShareWithAPI(EnumSet<MimeType> mimes) {
    return false;
  }

  /**
   * set Intent to be used for sharing email. May need to customize destination.
   * 
   * @param intent intent customized with email spec
   */
  public void setIntent(Intent intent) {
    // A null intent here makes the next share build a fresh ACTION_SEND_MULTIPLE intent.
    mIntent = intent;
  }

  @Override
  public void launchEmptyShareDialog() {
    // This replaces any intent set through setIntent, so a later share starts from this empty
    // intent.
    mIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
    mIntent.setType(MESSAGE_RFC);
    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    mActivity.startActivity(Intent.createChooser(mIntent, "Send with:"));
  }
}
