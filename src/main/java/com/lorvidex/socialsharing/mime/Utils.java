package com.lorvidex.socialsharing.mime;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Log;

import com.lorvidex.socialsharing.shareobjects.ShareObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Different Utils methods which are cross-needed in the APIs
 *
 */
public class Utils {

    public static final String TAG = "SocialSharing";

    public static String getRealPathFromURI(Uri contentUri, Context context) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // loadInBackground runs the query on the calling thread, so this must not be called on the
        // main thread.
        CursorLoader loader = new CursorLoader(context, contentUri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index =
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Reads only the first row; an empty result leaves the cursor unpositioned.
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Returns the uri as is for media content; otherwise copies the resource or asset to a local file
     * and returns its uri.
     */
    public static Uri getUriFromFile(Activity mActivity, String path) throws FileNotFoundException {

        try {
            Uri uriParsed = Uri.parse(path);
            // Any authority other than "media" is copied to a local file; a uri with no authority
            // makes getAuthority return null and this line throw NullPointerException, which is
            // reported as FileNotFoundException.
            if (!uriParsed.getAuthority().equals("media")) {
                File file;
                if (path.startsWith("android.resource")) {
                    // Resource uris carry the numeric resource id, or the type and name, as their
                    // path.
                    file = Utils.createFileFromResource(mActivity, uriParsed);
                    uriParsed = Uri.fromFile(file);
                } else {
                    file = Utils.createFileFromAsset(mActivity, uriParsed);
                    uriParsed = Uri.fromFile(file);
                }
            }
            return uriParsed;
        } catch (RuntimeException exception) {
            throw new FileNotFoundException();
        } catch (Error error) {
            throw new FileNotFoundException();
        }
    }

    public static File createFileFromAsset(Context context, Uri uri) {
        AssetManager assetManager = context.getAssets();
        // Drops the leading slash, since AssetManager paths are relative to the assets root.
        String originalPath = uri.getPath().substring(1);
        String filename = uri.getLastPathSegment();
        InputStream in;
        FileOutputStream out;
        File file = null;

        try {
            in = assetManager.open(originalPath);
            // Writes into app-private storage under the last path segment, overwriting any earlier
            // file with that name.
            out = context.openFileOutput(filename, Context.MODE_WORLD_READABLE);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
            // Stays null if copying failed, so callers must handle a null file.
            file = context.getFileStreamPath(filename);
        } catch (IOException e) {
            Log.e(TAG, "Failed to copy asset file: " + filename, e);
        }

        return file;
    }

    //TODO: Check for security issues for saving files in the phone accessible by everyone
    public static File createFileFromResource(Context context, Uri uri) {
        String resourceId = uri.getLastPathSegment();
        InputStream in;
        FileOutputStream out;
        File file = null;

        try {
            // A uri in type/name form is looked up by name; otherwise the segment is the numeric id.
            List<String> segments = uri.getPathSegments();
            int id = segments.size() == 2
                    ? context.getResources().getIdentifier(resourceId, segments.get(0), uri.getAuthority())
                    : Integer.parseInt(resourceId);
            in = context.getResources().openRawResource(id);
            // The copy is always given an .mp4 extension whatever the resource contains, named
            // after the resource entry.
            String fileOutput = context.getResources().getResourceEntryName(id) + ".mp4";
            out = context.openFileOutput(fileOutput, Context.MODE_WORLD_READABLE);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
            file = context.getFileStreamPath(fileOutput);
        } catch (IOException e) {
            Log.e(TAG, "Failed to copy asset file: " + resourceId, e);
        }

        return file;
    }

    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 at end of stream; writing only the count read avoids stale buffer bytes
        // on the last chunk.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * @return true if there is more than one image or more than one video
     */
    public static boolean containsMultipleFiles(ShareObject... objects) {
        int imageCount = 0;
        int videoCount = 0;

        for (ShareObject object : objects) {
            if (object.getMimeType() == MimeType.IMAGE)
                imageCount++;
            else if (object.getMimeType() == MimeType.VIDEO)
                videoCount++;
        }

        // True when images exceed one or videos exceed one, e.g. 2 images and 0 videos gives true,
        // while 1 image and 1 video gives false.
        return !((imageCount <= 1) && (videoCount <= 1));
    }

    public static Bitmap getBitmapFromAsset(Context context, Uri path) throws IOException {

        AssetManager assetManager = context.getAssets();
        String originalPath = path.getPath().substring(1);
        // The stream is not closed after decoding; decodeStream returns null if the data is not an
        // image.
        InputStream istr = assetManager.open(originalPath);
        return BitmapFactory.decodeStream(istr);

    }
}
