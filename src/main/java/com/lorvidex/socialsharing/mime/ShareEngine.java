/*
 * Base class for sharing targets: subclasses say whether a MimeType set can be shared by dialog or
 * by API, and the share methods here check that a network is connected, then ask the MimeManager
 * singleton whether this engine's class is registered for the combined MimeTypes of the objects.
 * Failure on either step is signalled only by an exception, so these methods act as a precondition
 * check.
 */
package com.lorvidex.socialsharing.mime;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorvidex.socialsharing.exceptions.MimeUnsupportedException;
import com.lorvidex.socialsharing.exceptions.MultipleFilesUnsupportedException;
import com.lorvidex.socialsharing.exceptions.NoInternetConnectionAvailable;
import com.lorvidex.socialsharing.exceptions.ShareObjectNotFoundException;
import com.lorvidex.socialsharing.shareobjects.ShareObject;

import java.io.FileNotFoundException;
import java.util.EnumSet;

public abstract class ShareEngine {

    private Context context;

    protected ShareEngine(Context context){
        this.context = context;
    }

    public abstract boolean canWeShareWithShareDialog(EnumSet<MimeType> mimetypes);
    public abstract boolean canWeShareWithAPI(EnumSet<MimeType> mimetypes);

    public void share(ShareObject... objects) throws MimeUnsupportedException, MultipleFilesUnsupportedException,
            FileNotFoundException, ShareObjectNotFoundException, NoInternetConnectionAvailable {
        if(isNetworkAvailable()) {
            EnumSet<MimeType> mimes = MimeManager.concatMimeTypesForObjects(objects);

            // this.getClass() is the concrete class, so only a class listed exactly in MimeManager
            // passes; e.g. Twitter with a GALLERY object throws MimeUnsupportedException.
            MimeManager.getInstance().isMimeSupportedForEngine(this.getClass(), mimes);
        }else{
            throw new NoInternetConnectionAvailable();
        }
    }

    public void share(ShareOption option, ShareObject... objects) throws MimeUnsupportedException, MultipleFilesUnsupportedException, FileNotFoundException, ShareObjectNotFoundException, NoInternetConnectionAvailable {
        if(isNetworkAvailable()) {
            EnumSet<MimeType> mimes = MimeManager.concatMimeTypesForObjects(objects);

            MimeManager.getInstance().isMimeSupportedForEngine(this.getClass(), mimes);
        }else{
            throw new NoInternetConnectionAvailable();
        }
    }

    public void launchEmptyShareDialog(){

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // No active network yields null, which counts as unavailable, as does a network that is
        // not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
