/*
 * Posts tweets through twitter4j using the app's consumer key and secret plus the access token
 * held in the static fields. The static tokens are shared by all instances, and the Twitter engine
 * counts a user as logged in when both are non-null. accessToken must be set before any client is
 * built, because the constructor reads its token and secret. Each post method turns a
 * TwitterException into a TwitterUpdateStatusError carrying its message.
 */
package com.lorvidex.socialsharing.twitter;

import com.lorvidex.socialsharing.exceptions.TwitterUpdateStatusError;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterClient {
    private twitter4j.Twitter mTwitter = null;

    public static RequestToken requestToken = null;
    public static AccessToken accessToken = null;

    public TwitterClient(String consumerKey, String consumerSecret) {

        ConfigurationBuilder cb = new ConfigurationBuilder();
        // Also turns on twitter4j debug logging.
        cb.setDebugEnabled(true)
                .setOAuthConsumerKey(consumerKey)
                .setOAuthConsumerSecret(consumerSecret)
                .setOAuthAccessToken(accessToken.getToken())
                .setOAuthAccessTokenSecret(accessToken.getTokenSecret());

        TwitterFactory tf = new TwitterFactory(cb.build());
        mTwitter = tf.getInstance();

    }

    public void updateStatusWithText(String message) throws TwitterUpdateStatusError {
        // Appends a space and the current time in milliseconds, so posting the same message twice
        // gives different text.
        StatusUpdate su1 = new StatusUpdate(message + " " + System.currentTimeMillis());

        try {
            mTwitter.updateStatus(su1);
        } catch (TwitterException e) {
            throw new TwitterUpdateStatusError(e.getMessage());
        }
    }

    public void updateStatusWithTextAndImage(String message, String imagePath) throws TwitterUpdateStatusError {
        try {
            StatusUpdate su1 = new StatusUpdate(message + " " + System.currentTimeMillis());
            // Attaches the file at imagePath as the tweet's media.
            su1.setMedia(new File(imagePath));
            mTwitter.updateStatus(su1);
        } catch (TwitterException e) {
            throw new TwitterUpdateStatusError(e.getMessage());
        }
    }

    public void updateStatusWithImage(String imagePath) throws TwitterUpdateStatusError {
        try {
            // Posts with empty text and no timestamp, only the media.
            StatusUpdate su1 = new StatusUpdate("");
            su1.setMedia(new File(imagePath));
            mTwitter.updateStatus(su1);
        } catch (TwitterException e) {
            throw new TwitterUpdateStatusError(e.getMessage());
        }
    }

}
