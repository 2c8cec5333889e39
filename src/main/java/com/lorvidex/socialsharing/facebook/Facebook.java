package com.lorvidex.socialsharing.facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.lorvidex.socialsharing.asynctask.FacebookActionAsyncTask;
import com.lorvidex.socialsharing.asynctask.FacebookLogoutAsyncTask;
import com.lorvidex.socialsharing.exceptions.MimeUnsupportedException;
import com.lorvidex.socialsharing.exceptions.MultipleFilesUnsupportedException;
import com.lorvidex.socialsharing.exceptions.NoInternetConnectionAvailable;
import com.lorvidex.socialsharing.exceptions.ShareObjectNotFoundException;
import com.lorvidex.socialsharing.facebook.actions.FacebookActionExecutor;
import com.lorvidex.socialsharing.facebook.actions.FacebookCreateOGStoryAction;
import com.lorvidex.socialsharing.facebook.actions.FacebookDeleteRequest;
import com.lorvidex.socialsharing.facebook.actions.FacebookGetRequests;
import com.lorvidex.socialsharing.facebook.actions.FacebookLikeAction;
import com.lorvidex.socialsharing.facebook.actions.FacebookRetrieveFriendsAction;
import com.lorvidex.socialsharing.facebook.actions.FacebookRetrieveLikeCountAction;
import com.lorvidex.socialsharing.facebook.actions.FacebookSelectFriendsAction;
import com.lorvidex.socialsharing.facebook.actions.FacebookSendRequestAction;
import com.lorvidex.socialsharing.facebook.actions.FacebookShareAction;
import com.lorvidex.socialsharing.facebook.actions.Friends;
import com.lorvidex.socialsharing.listener.FacebookCreateOGStoryListener;
import com.lorvidex.socialsharing.listener.FacebookDeleteRequestListener;
import com.lorvidex.socialsharing.listener.FacebookGetRequestsListener;
import com.lorvidex.socialsharing.listener.FacebookLikeListener;
import com.lorvidex.socialsharing.listener.FacebookLoginListener;
import com.lorvidex.socialsharing.listener.FacebookLogoutListener;
import com.lorvidex.socialsharing.listener.FacebookRetrieveFriendsListener;
import com.lorvidex.socialsharing.listener.FacebookRetrieveLikeCountListener;
import com.lorvidex.socialsharing.listener.FacebookSendRequestListener;
import com.lorvidex.socialsharing.listener.FacebookStatusUpdateListener;
import com.lorvidex.socialsharing.mime.MimeManager;
import com.lorvidex.socialsharing.mime.MimeType;
import com.lorvidex.socialsharing.mime.ShareEngine;
import com.lorvidex.socialsharing.mime.ShareOption;
import com.lorvidex.socialsharing.shareobjects.ShareObject;
import com.facebook.Session;

import java.io.FileNotFoundException;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * Use Facebook social sharing.<br>
 * This class simplifies the implementation of FacebookSDK by Facebook itself.<br>
 * <br>
 * <b>Extends:</b><br>
 * {@link ShareEngine}<br>
 * 
 */

public class Facebook extends ShareEngine {

  private static final String FACEBOOK_APP_PACKAGE = "com.facebook.katana";
  public static final String EXTRA_USERS_WITH_APP_INSTALLED = "appInstalled";
  public static final String EXTRA_MULIPLE_USERS = "multiUser";
  /**
   * The Activity is kept to launch dialogs and to query the package manager.
   */
  private Activity mActivity;

  /**
   * Listeners default to null and are passed to the actions as they are when each action is
   * created, so set them before calling.
   */
  private FacebookStatusUpdateListener mFBStatusUpdateListener = null;
  private FacebookRetrieveFriendsListener mFBRetrieveFriendsListener = null;
  private FacebookSendRequestListener mFBRequestListener = null;
  private FacebookCreateOGStoryListener mFBCreateStoryListener = null;
  private FacebookRetrieveLikeCountListener mFBRetrieveLikeCountListener = null;
  private FacebookLoginListener mFBLoginListener = null;
  private FacebookLogoutListener mFBLogoutListener = null;
  private FacebookLikeListener mFBLikeListener = null;
  private FacebookDeleteRequestListener mFBDeleteRequestListener = null;

  public Facebook(Activity activity) {
    super(activity);
    mActivity = activity;
  }

  /**
   * Constructor
   * <p>
   * Instantiate a Facebook object in order to use it.
   * 
   * @param activity activity needed to get context and show widget
   * @param listener {@link FacebookStatusUpdateListener} listener for statues update
   */
  @Deprecated
  public Facebook(Activity activity, FacebookStatusUpdateListener listener) {
    super(activity);
    mFBStatusUpdateListener = listener;
    mActivity = activity;
  }

  public void setDeleteRequestListener(FacebookDeleteRequestListener listener) {
    mFBDeleteRequestListener = listener;
  }

  /**
   * set a {@link FacebookStatusUpdateListener} listener
   * 
   * @param listener listener
   */
  public void setOnFacebookStatusUpdateListener(FacebookStatusUpdateListener listener) {
    mFBStatusUpdateListener = listener;
  }

  /**
   * set a {@link FacebookRetrieveFriendsListener} listener
   * 
   * @param listener listener
   */
  public void setOnFacebookRetrieveFriendsListener(FacebookRetrieveFriendsListener listener) {
    mFBRetrieveFriendsListener = listener;
  }

  /**
   * set a {@link FacebookSendRequestListener} listener
   * 
   * @param listener listener
   */
  public void setOnFacebookRequestListener(FacebookSendRequestListener listener) {
    this.mFBRequestListener = listener;
  }

  /**
   * set a {@link FacebookCreateOGStoryListener} listener
   * 
   * @param listener listener
   */
  public void setOnFacebookCreateOGStoryListener(FacebookCreateOGStoryListener listener) {
    mFBCreateStoryListener = listener;
  }

  /**
   * set a {@link FacebookRetrieveLikeCountListener} listener
   * 
   * @param listener listener
   */
  public void setOnFacebookRetrieveLikeCountListener(FacebookRetrieveLikeCountListener listener) {
    mFBRetrieveLikeCountListener = listener;
  }

  /**
   * set a {@link FacebookLogoutListener} listener
   * 
   * @param listener listener
   */
  public void setOnFacebookLogoutListener(FacebookLogoutListener listener) {
    this.mFBLogoutListener = listener;
  }

  /**
   * set a {@link FacebookLoginListener} listener
   * 
   * @param listener listener
   */
  public void setOnFacebookLoginListener(FacebookLoginListener listener) {
    this.mFBLoginListener = listener;
  }

  /**
   * set a {@link FacebookLikeListener} listener
   * 
   * @param listener listener
   */
  public void setOnFacebookLikeListener(FacebookLikeListener listener) {
    mFBLikeListener = listener;
  }

  @Override
  public void share(ShareObject... objectsToShare)
      throws MimeUnsupportedException, MultipleFilesUnsupportedException, FileNotFoundException,
      ShareObjectNotFoundException, NoInternetConnectionAvailable {
    super.share(objectsToShare);
    // The mime set of all objects decides whether the native share dialog or the API is used.
    EnumSet<MimeType> mimeTypes = MimeManager.concatMimeTypesForObjects(objectsToShare);
    FacebookShareAction shareAction;
    // If the dialog is not allowed, the API option is always used, even when canWeShareWithAPI
    // would return false.
    if (canWeShareWithShareDialog(mimeTypes)) {
      shareAction = new FacebookShareAction(mActivity, mFBStatusUpdateListener,
          ShareOption.SHARE_DIALOG, objectsToShare);
    } else {
      shareAction = new FacebookShareAction(mActivity, mFBStatusUpdateListener, ShareOption.API,
          objectsToShare);
    }
    // The executor is handed the login listener, since an action may need a login first.
    new FacebookActionExecutor(mFBLoginListener).run(mActivity, shareAction);
  }

  @Override
  public void share(ShareOption option, ShareObject... objectsToShare)
      throws MimeUnsupportedException, MultipleFilesUnsupportedException, FileNotFoundException,
      ShareObjectNotFoundException, NoInternetConnectionAvailable {
    super.share(option, objectsToShare);
    // An explicit option skips the automatic dialog or API choice.
    final FacebookShareAction shareAction = new FacebookShareAction(mActivity,
        mFBStatusUpdateListener, option, objectsToShare);
    new FacebookActionExecutor(mFBLoginListener).run(mActivity, shareAction);
  }

  /**
   * The share dialog is used only when the Facebook app is installed, no text
   * is shared and the mimes are not only links and images.
   * 
   * @param setOfMimes list of mimeType
   */
  @Override
  public boolean canWeShareWithShareDialog(EnumSet<MimeType> setOfMimes) {
    // Any TEXT object rules out the dialog; size >= 1 adds nothing, because contains already needs
    // a non-empty set. A set holding only LINK and IMAGE also rules it out.
    return isFacebookAppInstalled()
        && !(setOfMimes.size() >= 1
            && setOfMimes.contains(MimeType.TEXT)
        ) && !MimeManager.onlyContains(setOfMimes,
            EnumSet.of(MimeType.LINK,
                MimeType.IMAGE)
        );
  }

  @Override
  public boolean canWeShareWithAPI(EnumSet<MimeType> mimes) {
    boolean isSupported;
    try {
      // A gallery is never shared through the API; otherwise support comes from the MimeManager
      // table.
      isSupported = !mimes.contains(MimeType.GALLERY) &&
          MimeManager.getInstance().isMimeSupportedForEngine(Facebook.class, mimes);
    } catch (MimeUnsupportedException e) {
      // An unsupported mime is treated as not shareable, not as an error.
      isSupported = false;
    }
    return isSupported;
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (Session.getActiveSession() != null) {
      // Every result is forwarded, so a canceled or failed login closes the session and reaches
      // the login listener.
      Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
    }
  }
  
  /**
   * Start and Run all the needed process to retrieve
   * all the friend list of the active session user
   */
  public void retrieveFriends(Friends friends) {
    FacebookRetrieveFriendsAction getFriendsAction =
        new FacebookRetrieveFriendsAction(mFBRetrieveFriendsListener, friends);
    new FacebookActionExecutor(mFBLoginListener).run(mActivity, getFriendsAction);
  }

  /**
   * Start and Run all the needed procedure to let the user click on a friend
   * list. The retrieve of callback
   * {@link Facebook#setOnFacebookRetrieveFriendsListener} is called and
   * exploited only when an user is selected.
   * 
   * @param allowMultiUser <code>true</code> if more than one user can be
   *            selected.
   * @param showOnlyUsersWithAppInstalled <code>true</code> to list only users
   *            who have the app installed
   */
  public void selectFriends(boolean allowMultiUser, boolean showOnlyUsersWithAppInstalled) {

    FacebookSelectFriendsAction selectFriendsActions =
        new FacebookSelectFriendsAction(mActivity, showOnlyUsersWithAppInstalled, allowMultiUser,
            mFBRetrieveFriendsListener);

    new FacebookActionExecutor(mFBLoginListener).run(mActivity, selectFriendsActions);
  }
  
  /**
   * Start a Request through Facebook Dialog. Will open a New FacebookActivity
   * to fill the request with asked friends
   * 
   * @param title request title
   * @param description request description
   * @param data data be passed
   * @param facebookUserIDs Facebook user ids array
   */
  public void openRequestDialog(String title, String description,
      HashMap<String, String> data, String... facebookUserIDs) {

    FacebookSendRequestAction action =
        new FacebookSendRequestAction(mActivity, description, title, mFBRequestListener, data, facebookUserIDs);
    new FacebookActionExecutor(mFBLoginListener).run(mActivity, action);
  }

  @Override
  public void launchEmptyShareDialog() {
    // The Facebook app is opened directly with empty text; if the app is missing, a chooser is
    // shown instead.
    Intent share = new Intent();
    share.setPackage(FACEBOOK_APP_PACKAGE);
    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    share.putExtra(Intent.EXTRA_TEXT, "");
    share.setType("text/plain");
    try {
      mActivity.startActivity(share);
    } catch (ActivityNotFoundException e) {
      share.setPackage(null);
      mActivity.startActivity(Intent.createChooser(share, null));
    }
  }

  /**
   * Verify if the Facebook Application is installed
   * 
   * @return boolean True if app is installed, otherwise false.
   */
  public boolean isFacebookAppInstalled() {
    boolean isInstalled;
    ApplicationInfo appInfo;
    try {
      // The flags value 0 asks only for presence; a missing package throws, which counts as not
      // installed.
      appInfo = mActivity.getPackageManager().getApplicationInfo(FACEBOOK_APP_PACKAGE, 0);
      // The exception path sets the result, so the null check only guards the returned value.
      isInstalled = (appInfo != null);
    } catch (Exception e) {
      isInstalled = false;
    }

    return isInstalled;
  }

  /**
   * Logs out asynchronously; the {@link FacebookLogoutListener} will be
   * called.
   */
  public void doLogout() {
    // Without an active session nothing happens and the logout listener is never called.
    if (Session.getActiveSession() != null) {
      new FacebookLogoutAsyncTask(mFBLogoutListener).execute();
    }
  }

  /**
   * @param listener listener receiving the requests
   */
  public void getRequests(FacebookGetRequestsListener listener) {
    FacebookGetRequests facebookGetRequest = new FacebookGetRequests(listener);
    new FacebookActionExecutor(mFBLoginListener).run(mActivity, facebookGetRequest);
  }

  /**
   * @param requestId id of the request to delete
   */
  public void deleteRequest(String requestId) {
    FacebookDeleteRequest facebookDeleteRequest =
        new FacebookDeleteRequest(mFBDeleteRequestListener, requestId);
    // A delete runs straight on an async task without the login executor, so it needs an already
    // open session.
    new FacebookActionAsyncTask(facebookDeleteRequest).execute();
  }

  /**
   * Call this API to create an Open Graph story.
   * 
   * @param story the story to publish
   */
  public void createOpenGraphStory(final FacebookStory story) {
    FacebookCreateOGStoryAction createOGStoryAction =
        new FacebookCreateOGStoryAction(mFBCreateStoryListener, story);
    new FacebookActionExecutor(mFBLoginListener).run(mActivity, createOGStoryAction);
  }

  /**
   * Call this API to retrieve like count information from URL. Still return
   * using the listener.
   * 
   * @param url the URL for which we want like informations
   */
  public void retrieveLikeCountFromURL(String url) {
    FacebookRetrieveLikeCountAction retrieveLikeCountAction =
        new FacebookRetrieveLikeCountAction(mFBRetrieveLikeCountListener, url,
            FacebookRetrieveLikeCountAction.OBJECT_TYPE.URL);
    new FacebookActionExecutor(mFBLoginListener).run(mActivity, retrieveLikeCountAction);
  }

  /**
   * Call this API to retrieve like count information from POST_ID. Still return
   * using the listener.
   * 
   * @param id the ID for which we want like informations
   */
  public void retrieveLikeCountFromPostID(String id) {
    FacebookRetrieveLikeCountAction retrieveLikeCountAction =
        new FacebookRetrieveLikeCountAction(mFBRetrieveLikeCountListener, id,
            FacebookRetrieveLikeCountAction.OBJECT_TYPE.POST_ID);
    new FacebookActionExecutor(mFBLoginListener).run(mActivity, retrieveLikeCountAction);
  }

  /**
   * Like Post using its ID
   * 
   * @param id the post id you want to like
   */
  public void likePostID(String id) {
    FacebookLikeAction facebookLike =
        new FacebookLikeAction(mFBLikeListener, id, FacebookLikeAction.OBJECT_TYPE.ID);
    new FacebookActionExecutor(mFBLoginListener).run(mActivity, facebookLike);
  }

  /**
   * Like Post using its URL
   * 
   * @param url the URL of the object you want to like.
   */
  public void likeURL(String url) {
    FacebookLikeAction facebookLike =
        new FacebookLikeAction(mFBLikeListener, url, FacebookLikeAction.OBJECT_TYPE.URL);
    new FacebookActionExecutor(mFBLoginListener).run(mActivity, facebookLike);
  }

  /**
   * Return user login status
   * 
   * @return boolean isLoggedIn.
   */
  public boolean isUserLoggedIn() {
    // A session that is neither open nor closed, for example one still opening, still counts as
    // logged in here.
    return (Session.getActiveSession() != null) && !Session.getActiveSession().isClosed();
  }

  /**
   * This function is asynchronous function. In FacebookLoginListener will be
   * called.
   */
  public void doLogin() {
    // Login starts when there is no session, or it is closed, or it is not yet opened; an open
    // session does nothing, and the login listener is not called.
    if (Session.getActiveSession() == null) {
      new FacebookLogin(mActivity, mFBLoginListener).login();
    } else if (Session.getActiveSession().isClosed()) {
      new FacebookLogin(mActivity, mFBLoginListener).login();
    } else if (!Session.getActiveSession().isOpened()) {
      new FacebookLogin(mActivity, mFBLoginListener).login();
    }
  }
}
