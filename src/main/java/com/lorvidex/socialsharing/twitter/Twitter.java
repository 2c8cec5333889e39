package com.lorvidex.socialsharing.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lorvidex.socialsharing.asynctask.TwitterLoginAsyncTask;
import com.lorvidex.socialsharing.asynctask.TwitterUpdateStatus;
import com.lorvidex.socialsharing.exceptions.MimeUnsupportedException;
import com.lorvidex.socialsharing.exceptions.MultipleFilesUnsupportedException;
import com.lorvidex.socialsharing.exceptions.NoInternetConnectionAvailable;
import com.lorvidex.socialsharing.exceptions.ShareObjectNotFoundException;
import com.lorvidex.socialsharing.listener.TwitterLoginListener;
import com.lorvidex.socialsharing.listener.TwitterUpdateStatusListener;
import com.lorvidex.socialsharing.mime.MimeManager;
import com.lorvidex.socialsharing.mime.MimeType;
import com.lorvidex.socialsharing.mime.ShareEngine;
import com.lorvidex.socialsharing.mime.ShareOption;
import com.lorvidex.socialsharing.mime.Utils;
import com.lorvidex.socialsharing.shareobjects.ShareObject;

import java.io.FileNotFoundException;
import java.util.EnumSet;

/**
 * <p>Twitter Share Engine
 * 
 * <p>This class extends {@link ShareEngine} in a way it is possible for
 * the user to share data to Twitter through a Share Dialog or by Twitter API if he has a twitter account, allowing consumer 
 * applications to share data to Twitter without having the user to leave their App.
 */
public class Twitter extends ShareEngine implements TwitterLoginListener {
    private static final String TWITTER_APP_PACKAGE = "com.twitter.android";
    /**
     * These fields are static, so the most recently created engine's listener, activity and
     * objects are used by every instance, including the login callbacks.
     */
    private static TwitterUpdateStatusListener mListener;
    private static ShareObject[] mObjectsToShare;
    private static Activity mActivity;
    private static String twitterAppConsumerKey = "";
    private static String twitterAppConsumerSecret = "";
    private static String callbackUrl = "";
    /**
     * Public and static so the login flow can be guarded across instances; it is reset only when
     * login succeeds.
     */
    public static boolean isLogging = false;
    private Intent shareIntent;

    public static void setCallbackUrl(String mCallbackUrl) {
        callbackUrl = mCallbackUrl;
    }

    public static void setTwitterAppConsumerKey(String twitterAppConsumerKey) {
        Twitter.twitterAppConsumerKey = twitterAppConsumerKey;
    }

    public static void setTwitterAppConsumerSecret(String twitterAppConsumerSecret) {
        Twitter.twitterAppConsumerSecret = twitterAppConsumerSecret;
    }

    /**
     * <b>Twitter</b>
     * <p>Creates the engine bound to the given activity.
     *
     * @param activity The activity from which you will perform the share process
     * @param listener The listener that will be notified of the status update result
     */
    public Twitter(Activity activity, TwitterUpdateStatusListener listener) {
        super(activity);
        mListener = listener;
        mActivity = activity;
    }

    /**
     * isTwitterLogged
     * <p>This method will tell us if we have a twitter logged user already on the twitter sdk.
     *
     * @return true is the user is already logged
     */
    public boolean isTwitterLogged() {
        // Both tokens are static fields of TwitterClient, so the login state is shared by the
        // whole process.
        return TwitterClient.accessToken != null && TwitterClient.requestToken != null;
    }

    /**
     * <b>share</b>
     * <p>If the Twitter app is installed, the content is shared through its Share Dialog. Otherwise it is shared through
     * the Twitter API, requesting the login process first if no user is logged
     *
     * @param objects the Object to be shared. A tweet can only have <b>one text</b> and <b>only one media</b> or <b>just one Link</b>
     * @throws MimeUnsupportedException         This exception will be thrown if the MimeType of any of the ShareObject objects is not supported
     * @throws ShareObjectNotFoundException     Is one of the URLs/File Path resources for the shared objects are not found on the system
     * @throws NoInternetConnectionAvailable    No internet connectivity available to perform this operation. No network available.
     * @throws FileNotFoundException
     * @throws MultipleFilesUnsupportedException This exception will be thrown if the ShareObject objects contain multiple files
     */
    @Override
    public void share(ShareObject... objects)
            throws MimeUnsupportedException,
            MultipleFilesUnsupportedException,
            FileNotFoundException,
            ShareObjectNotFoundException,
            NoInternetConnectionAvailable {
        // Stored first so that onTwitterLoginSuccess can post these objects once the login
        // finishes.
        mObjectsToShare = objects;
        super.share(objects);

        if (isTwitterAppInstalled()) {
            shareWithNativeApp(objects);
        } else {
            shareWithTwitterAPI(objects);
        }
    }

    /**
     * <b>share</b>
     * <p>Shares the content with the forced option: {@link ShareOption#API} uses the Twitter API (requesting the login
     * process first if no user is logged), {@link ShareOption#SHARE_DIALOG} uses the Twitter app Share Dialog
     *
     * @param objects the Object to be shared. A tweet can only have <b>one text</b> and <b>only one media</b> or <b>just one Link</b>
     * @throws MimeUnsupportedException         This exception will be thrown if the MimeType of any of the ShareObject objects is not supported
     * @throws ShareObjectNotFoundException     Is one of the URLs/File Path resources for the shared objects are not found on the system
     * @throws NoInternetConnectionAvailable    No internet connectivity available to perform this operation. No network available.
     * @throws FileNotFoundException
     * @throws MultipleFilesUnsupportedException This exception will be thrown if the ShareObject objects contain multiple files
     */
    @Override
    public void share(ShareOption option, ShareObject... objects)
            throws MimeUnsupportedException,
            MultipleFilesUnsupportedException,
            FileNotFoundException,
            ShareObjectNotFoundException,
            NoInternetConnectionAvailable {
        mObjectsToShare = objects;
        super.share(option, objects);

        // Any other option value does nothing after the checks in super.share.
        if (option == ShareOption.API) {
            shareWithTwitterAPI(objects);
        } else if (option == ShareOption.SHARE_DIALOG) {
            shareWithNativeApp(objects);
        }
    }

    /**
     * <p>This will let you know if you can use Share Dialog
     *
     * @return true if it is able to share with the Share Dialog
     */
    @Override
    public boolean canWeShareWithShareDialog(EnumSet<MimeType> mimes) {
        return isTwitterAppInstalled();
    }

    /**
     * <p>This will find an available integrated API for this Social to share with
     *
     * @return true if it is able to share with the Social API
     */
    @Override
    public boolean canWeShareWithAPI(EnumSet<MimeType> mimes) {
        return true;
    }

    /**
     * Without a login the objects are not posted right away; they are posted later from
     * onTwitterLoginSuccess using mObjectsToShare.
     */
    private void shareWithTwitterAPI(ShareObject... objects) {
        if (isTwitterLogged()) {
            TwitterUpdateStatus mTwitterUpdateStatusAsyncTask = new TwitterUpdateStatus(mActivity, mListener, twitterAppConsumerSecret, twitterAppConsumerKey, objects);
            mTwitterUpdateStatusAsyncTask.execute();
        } else {
            // A null data Uri starts the login, while finishLoginProcces passes the Uri that
            // Twitter returns.
            TwitterLoginAsyncTask twitterLoginAsyncTask = new TwitterLoginAsyncTask(mActivity, this, null, twitterAppConsumerSecret, twitterAppConsumerKey, callbackUrl);
            twitterLoginAsyncTask.execute();
        }
    }

    private void shareWithNativeApp(ShareObject[] objectsToShare) throws ShareObjectNotFoundException, MultipleFilesUnsupportedException, FileNotFoundException {
        // An intent supplied through setIntent is kept and reused, and the extras from earlier
        // shares stay on it.
        if (shareIntent == null)
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setPackage(TWITTER_APP_PACKAGE);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // collect the mime types of the objects to share
        EnumSet<MimeType> mimes = MimeManager.concatMimeTypesForObjects(objectsToShare);

        // The branch order matters: the mixed media sets are tested before the text-only and
        // link-only sets.
        if (Utils.containsMultipleFiles(objectsToShare)) {
            throw new MultipleFilesUnsupportedException();
        } else if (MimeManager.onlyContains(mimes, EnumSet.of(MimeType.IMAGE, MimeType.TEXT))) {
            shareIntent.setType("*/*");

            // Put Text and image separately
            ShareObject textObject = MimeManager.getSharedObjectByMime(MimeType.TEXT, objectsToShare);
            ShareObject imageObject = MimeManager.getSharedObjectByMime(MimeType.IMAGE, objectsToShare);

            // Throws NullPointerException when getSharedObjectByMime finds no object of the given
            // type, for example when only an image is given; the IMAGE-only branch below is
            // reached only if no earlier mixed branch matches.
            shareIntent.putExtra(Intent.EXTRA_TEXT, textObject.getContent());
            shareIntent.putExtra(Intent.EXTRA_STREAM, Utils.getUriFromFile(mActivity, imageObject.getContent()));
            mActivity.startActivity(Intent.createChooser(shareIntent, ""));
        } else if (MimeManager.onlyContains(mimes, EnumSet.of(MimeType.IMAGE, MimeType.LINK))) {
            shareIntent.setType("*/*");

            // Put Link and image separately
            ShareObject linkObject = MimeManager.getSharedObjectByMime(MimeType.LINK, objectsToShare);
            ShareObject imageObject = MimeManager.getSharedObjectByMime(MimeType.IMAGE, objectsToShare);

            shareIntent.putExtra(Intent.EXTRA_TEXT, linkObject.getContent());
            shareIntent.putExtra(Intent.EXTRA_STREAM, Utils.getUriFromFile(mActivity, imageObject.getContent()));
            mActivity.startActivity(Intent.createChooser(shareIntent, ""));
        } else if (MimeManager.onlyContains(mimes, EnumSet.of(MimeType.VIDEO, MimeType.TEXT))) {
            shareIntent.setType("*/*");

            // Put Text and video separately
            ShareObject textObject = MimeManager.getInstance().getSharedObjectByMime(MimeType.TEXT, objectsToShare);
            ShareObject videoObject = MimeManager.getInstance().getSharedObjectByMime(MimeType.VIDEO, objectsToShare);

            shareIntent.putExtra(Intent.EXTRA_TEXT, textObject.getContent());
            shareIntent.putExtra(Intent.EXTRA_STREAM, Utils.getUriFromFile(mActivity, videoObject.getContent()));
            mActivity.startActivity(Intent.createChooser(shareIntent, ""));
        } // Only content with TEXT or only content with LINK mime type
        else if (MimeManager.onlyContains(mimes, EnumSet.of(MimeType.TEXT)) || MimeManager.onlyContains(mimes, EnumSet.of(MimeType.LINK))) {
            // Only the first object is sent, so any further text or link objects are dropped.
            shareIntent.putExtra(Intent.EXTRA_TEXT, objectsToShare[0].getContent());
            shareIntent.setType("text/*");
            mActivity.startActivity(Intent.createChooser(shareIntent, ""));
        } // Content with TEXT+LINK mime types
        else if (MimeManager.onlyContains(mimes, EnumSet.of(MimeType.TEXT, MimeType.LINK))) {
            // Put Link and text separately
            ShareObject textObject = MimeManager.getInstance().getSharedObjectByMime(MimeType.TEXT, objectsToShare);
            ShareObject linkObject = MimeManager.getInstance().getSharedObjectByMime(MimeType.LINK, objectsToShare);
            // The text and link are joined with a single space into one tweet body.
            shareIntent.putExtra(Intent.EXTRA_TEXT, textObject.getContent() + " " + linkObject.getContent());
            shareIntent.setType("text/*");
            mActivity.startActivity(Intent.createChooser(shareIntent, ""));
        } else if (MimeManager.onlyContains(mimes, EnumSet.of(MimeType.IMAGE))) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Utils.getUriFromFile(mActivity, objectsToShare[0].getContent()));
            shareIntent.setType("image/*");
            mActivity.startActivity(Intent.createChooser(shareIntent, ""));
        }

    }

    /**
     * isTwitterAppInstalled
     * <p>It will return if app is installed and return the result
     *
     * @return return true if yes
     */
    public boolean isTwitterAppInstalled() {
        // getApplicationInfo throws NameNotFoundException when the package is absent, so reaching
        // the next line means the app is installed.
        boolean returnValue = false;
        try {
            mActivity.getPackageManager().getApplicationInfo(TWITTER_APP_PACKAGE, 0);
            returnValue = true;
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
        return returnValue;
    }

    /**
     * <b>finishLoginProcces</b>
     * <p>Completes the login with the data received from Twitter, unless a login is already in progress
     *
     * @param activity the activity from where this operation was requested
     * @param intent   the data received from Twitter
     */
    public void finishLoginProcces(Activity activity, Intent intent) {
        // Ignores repeated callbacks while a login task is already running.
        if (!isLogging) {
            isLogging = true;
            TwitterLoginAsyncTask twitterLoginAsyncTask = new TwitterLoginAsyncTask(activity, this, intent.getData(), twitterAppConsumerSecret, twitterAppConsumerKey, callbackUrl);
            twitterLoginAsyncTask.execute();
        }
    }

    @Override
    public void onTwitterLoginSuccess() {
        TwitterUpdateStatus mTwitterUpdateStatusAsyncTask = new TwitterUpdateStatus(mActivity, mListener, twitterAppConsumerSecret, twitterAppConsumerKey, mObjectsToShare);
        mTwitterUpdateStatusAsyncTask.execute();
        isLogging = false;
    }

    @Override
    public void onTwitterLoginError(Exception e) {
        isLogging = false;
        mListener.onUpdateStatusError(e);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void launchEmptyShareDialog() {
        Intent emptyShareIntent = new Intent(android.content.Intent.ACTION_SEND);
        emptyShareIntent.setPackage(TWITTER_APP_PACKAGE);
        emptyShareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emptyShareIntent.putExtra(Intent.EXTRA_TEXT, "");
        emptyShareIntent.setType("text/*");
        // Opens the Twitter composer with no text so the user can write the tweet.
        mActivity.startActivity(Intent.createChooser(emptyShareIntent, ""));
    }

    /**
     * Allows the build of custom Twitter intents, for embedded share process
     *
     * @param intent custom intent
     */
    public void setIntent(Intent intent) {
        shareIntent = intent;
    }
}
