/*
 * Shows a long-lasting toast stretched across the top of the screen, offset down by the action bar
 * height, holding a message and an optional image with optional backgrounds. The setters store the
 * message and resource IDs and return the same object so calls can be chained before show().
 * show() inflates a new layout on every call and keeps the resulting toast, so cancel() can
 * dismiss the most recent one. A resource ID of -1 means "not set" and leaves that part of the
 * layout unchanged. The context is held weakly, and show() does nothing when it has been cleared
 * or no message is set.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvidex.micoach.R;
import com.lorvidex.ui.widget.AdidasTextView;

import java.lang.ref.WeakReference;

/**
 * Displays a visual notification at the top-most part of the screen
 */
public class AdidasNotification {
    private String message;
    /**
     * Weak reference so the notification does not keep the context alive; show() returns silently
     * once it has been cleared.
     */
    WeakReference<Context> contextRef;
    private Toast toast;
    private int imageResource;
    private int imageBackgroundResource;
    private int backgroundResource;

    public AdidasNotification(Context context) {
        this.contextRef = new WeakReference<Context>(context);
        // -1 marks each resource as unset; show() applies a resource only when its ID is greater
        // than -1.
        imageResource = -1;
        imageBackgroundResource = -1;
        backgroundResource = -1;
    }

    public AdidasNotification(Context context, int imageResource, int imageBackgroundResource, int backgroundResource) {
        // This constructor stores the application context rather than the context passed in.
        this(context.getApplicationContext());
        this.imageResource = imageResource;
        this.imageBackgroundResource = imageBackgroundResource;
        this.backgroundResource = backgroundResource;
    }


    public void show() {
        Context context = contextRef.get();
        if (message == null || context == null)
            return;

        // A new toast is created on each call and replaces the stored one, so cancel() reaches
        // only the latest toast.
        toast = new Toast(context);
        View toastLayout = LayoutInflater.from(context).inflate(R.layout.notification_layout, null);
        AdidasTextView textView = (AdidasTextView) toastLayout.findViewById(R.id.notification_text);
        textView.setText(message);
        if (backgroundResource > -1)
            textView.setBackgroundResource(backgroundResource);

        ImageView imageView = (ImageView) toastLayout.findViewById(R.id.notification_image);
        boolean hasImage = imageResource > -1;
        if (hasImage)
            imageView.setImageResource(imageResource);

        // GONE rather than INVISIBLE, so a notification without an image leaves no empty space for
        // it.
        imageView.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        if (imageBackgroundResource > -1)
            imageView.setBackgroundResource(imageBackgroundResource);

        // FILL_HORIZONTAL spans the screen width, and the y offset equal to the action bar height
        // puts the toast directly under the bar.
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, getActionBarHeight(context));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
            // Clearing the field makes a second cancel() a no-op.
            toast = null;
        }
    }


    private static int getActionBarHeight(Context context) {
        int actionBarHeight = 0;

        TypedValue tv = new TypedValue();
        // If the theme does not define actionBarSize the offset stays 0; otherwise the dimension
        // is converted to pixels, e.g. 56dp at density 2 gives 112px.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources()
                    .getDisplayMetrics());
        }

        return actionBarHeight;
    }

    public AdidasNotification setImageResource(int imageResource) {
        this.imageResource = imageResource;
        return this;
    }

    public AdidasNotification setMessage(String message) {
        this.message = message;
        return this;
    }

    public AdidasNotification setImageBackgroundResource(int imageBackgroundResource) {
        this.imageBackgroundResource = imageBackgroundResource;
        return this;
    }

    public AdidasNotification setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
        return this;
    }
}
