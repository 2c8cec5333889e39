/*
 * Callback pair reporting whether a Twitter status update succeeded or failed.
 */
package com.lorvidex.socialsharing.listener;

public interface TwitterUpdateStatusListener {

    void onUpdateStatusSuccess();

    void onUpdateStatusError(Exception exception);
}
