/*
 * Loads the saved profile picture on a background thread and shows it in an ImageView.
 * doInBackground turns the path from UserProfileImage.getProfileImagePath into a file URI and
 * decodes that file. onPostExecute then runs on the UI thread and sets the bitmap only if decoding
 * worked and the view still exists.
 */
package com.lorvidex.micoach.ui.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lorvidex.micoach.client.service.net.communication.task.dto.UserProfileImage;
import com.lorvidex.micoach.client.store.service.FilePathProvider;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserProfileImageLoader extends AsyncTask<String, Void, Bitmap> {

    private static final String TAG = UserProfileImageLoader.class.getSimpleName();

    private static final Logger LOGGER = LoggerFactory.getLogger(UserProfileImageLoader.class);

    private FilePathProvider filePathProvider;

    /**
     * Held weakly so that a pending load does not keep the view, and its screen, from being
     * garbage collected.
     */
    private WeakReference<ImageView> imageViewReference;

    public UserProfileImageLoader(FilePathProvider filePathProvider, ImageView imageView) {
        this.filePathProvider = filePathProvider;
        this.imageViewReference = new WeakReference<ImageView>(imageView);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        File file;
        try {
            // The path is parsed as a URI, so it must be a well-formed absolute file URI. A syntax
            // error is logged and returns null, which onPostExecute ignores.
            file = new File(new URI(UserProfileImage.getProfileImagePath(filePathProvider)));
        } catch (URISyntaxException e) {
            LOGGER.error(TAG, e);
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        ImageView imageView = imageViewReference.get();
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

}
