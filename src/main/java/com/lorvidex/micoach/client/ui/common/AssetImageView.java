/*
 * Shows a PNG taken from the app's assets rather than from resources, picking a low, medium or
 * high density folder from the default display's density. The XML constructor reads the base file
 * name from the view's attributes and loads at once. The path is built as
 * images/<density>/<name>.png. An asset that cannot be opened or decoded is only logged, and the
 * view keeps its current image.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorvidex.micoach.R;

import de.akquinet.android.androlog.Log;

import java.io.IOException;
import java.io.InputStream;

public class AssetImageView extends ImageView {
    /**
     * Base file name, without folder or .png extension, used to build the asset path in loadImage.
     */
    private String kSourceBitmapName = null;

    private static String LOGID = "AssetImageView";

    private static final String kLDPI = "ldpi";

    private static final String kMDPI = "mdpi";

    private static final String kHDPI = "hdpi";

    public AssetImageView(Context context) {
        super(context);
        Log.d(LOGID, "AssetImageView(context) entry");
        if (kSourceBitmapName != null) {
            loadImage(context);
        }
    }

    public AssetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(LOGID, "AssetImageView(context, attrs) entry");
        TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.AssetImageView);

        // Index 0 of the AssetImageView styleable holds the base name; getString returns null when
        // the attribute is absent.
        kSourceBitmapName = a.getString(0);
        loadImage(context);
    }

    private void loadImage(Context context) {
        Log.d(LOGID, "AssetImageView:: loadImage called");

        // Density comes from the default display's metrics, not from the resources configuration.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        String res = null;

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Only low, medium and high density folders exist. Any other density uses the nearest
        // folder at or above it, and anything above medium uses the high density folder.
        if (metrics.densityDpi <= DisplayMetrics.DENSITY_LOW) {
            res = kLDPI;
        }
        else if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            res = kMDPI;
        }
        else {
            // For example, a 213 dpi screen lies above medium (160) and loads from the hdpi
            // folder.
            res = kHDPI;
        }

        AssetManager asset = context.getAssets();

        InputStream is = null;

        try

        {
            // With a name of logo on a 160 dpi screen, this opens images/mdpi/logo.png.
            String item = "images/" + res + "/" + kSourceBitmapName + ".png";
            Log.d(LOGID, "Item: " + item);

            is = asset.open(item);

        }
        catch (IOException e) {
            // On failure is stays null, so the branch below only logs and sets no bitmap.
            Log.d(LOGID, "AssetImageView(context) exception opening resource");
        }

        if (is == null) {
            Log.d(LOGID, "loadImage ... stream was null");
        }
        else {

            // decodeStream returns null when the data cannot be decoded as an image, which the
            // next check handles.
            Bitmap bitmap = BitmapFactory.decodeStream(is);

            if (bitmap == null) {
                Log.d(LOGID, "loadImage ... bitmap was null");
            }
            else {
                setImageBitmap(bitmap);
            }
        }
    }
}
