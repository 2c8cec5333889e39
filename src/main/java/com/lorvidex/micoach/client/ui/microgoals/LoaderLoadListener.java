package com.lorvidex.micoach.client.ui.microgoals;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * Callback for handling loading actions.
 * 
 * @param <D> data type
 */
public interface LoaderLoadListener<D> extends LoaderManager.LoaderCallbacks<D>
{
    /**
     * Called on load started.
     * 
     * @param loader loader performing the loading
     */
    void onLoadStarted(Loader<D> loader);
}
