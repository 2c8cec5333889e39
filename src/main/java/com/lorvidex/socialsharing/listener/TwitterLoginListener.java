/*
 * Callback pair telling the caller whether a Twitter login succeeded.
 */
package com.lorvidex.socialsharing.listener;

public interface TwitterLoginListener {

    void onTwitterLoginSuccess();

    void onTwitterLoginError(Exception exception);
}
