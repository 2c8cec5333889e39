/*
 * Callback pair reporting a created story's id or its failure.
 */
package com.lorvidex.socialsharing.listener;

public interface FacebookCreateOGStoryListener {
    void onCreateOGStorySuccess(String storyId);

    void onCreateOGStoryError(Exception error);
}
